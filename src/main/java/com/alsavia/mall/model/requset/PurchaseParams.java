/*
 * Orders count units of one item identified by ID and brands_id, with a property string chosen by
 * the caller. All four values are fixed at construction.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_Order")
public class PurchaseParams extends xParams {

    /**
     * ID : string
     * brands_id : int
     * count : int
     * property : string
     */
    private String ID;
    private int brands_id;
    private int count;
    private String property;

    public PurchaseParams(String id, int brands_id, int count, String property) {
        ID = id;
        this.brands_id = brands_id;
        this.count = count;
        this.property = property;
    }


}
