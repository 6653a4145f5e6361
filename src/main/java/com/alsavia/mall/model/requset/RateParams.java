/*
 * Asks Merchant/ajax_GetRateInfo for rate information about a category, given a rate and a sale
 * price as doubles. All three values are fixed at construction.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_GetRateInfo")
public class RateParams extends xParams {
    /**
     * categoryId : string
     * rate : float
     * salePrice : float
     */

    private String categoryId;
    private double rate;
    private double salePrice;

    public RateParams(String categoryId, double rate, double salePrice) {
        this.categoryId = categoryId;
        this.rate = rate;
        this.salePrice = salePrice;
    }
}
