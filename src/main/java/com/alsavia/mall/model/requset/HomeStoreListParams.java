/*
 * Builds a nearby-stores page request from longitude, latitude and city. The page index is passed
 * on to PageParams.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 获取首页店铺列表
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Store/ajax_NearByProduct")
public class HomeStoreListParams extends PageParams{

    private double longitude;
    private double latitude;
    private String city;

    /**
     * Longitude comes before latitude here, so swapping the two doubles compiles but queries the
     * wrong place.
     */
    public HomeStoreListParams(double longitude, double latitude, String city, int pageIndex) {
        super(pageIndex);
        this.longitude = longitude;
        this.latitude = latitude;
        this.city = city;
    }
}
