/*
 * Requests Store/ajax_Home data for a location. Longitude, latitude and city are stored exactly as
 * given, and the two doubles get no range check.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example" ,path = "Store/ajax_Home")
public class QueryMallHomeParams extends xParams {

    public QueryMallHomeParams(double Longitude, double Latitude, String City) {
        this.Longitude = Longitude;
        this.Latitude = Latitude;
        this.City = City;
    }
    /**
     * Longitude : float
     * Latitude : float
     * City : string
     */

    private double Longitude;
    private double Latitude;
    private String City;
}
