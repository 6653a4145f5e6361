/*
 * Asks Merchant/ajax_PurchaseDetail for one purchase's details by ID and brands_id. Both values
 * are fixed at construction.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_PurchaseDetail")
public class PurchaseDetailParams extends xParams {

    private String ID;
    private int brands_id;

    public PurchaseDetailParams(String id, int brands_id) {
        ID = id;
        this.brands_id = brands_id;
    }

}
