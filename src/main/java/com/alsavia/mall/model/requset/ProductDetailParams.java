/*
 * Sends a single product ID to Store/ajax_GoodsDetails. The ID is set once in the constructor and
 * cannot be changed afterwards.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Store/ajax_GoodsDetails")
public class ProductDetailParams extends xParams {

    public ProductDetailParams(String id) {
        this.ID = id;
    }

    private String ID;

}
