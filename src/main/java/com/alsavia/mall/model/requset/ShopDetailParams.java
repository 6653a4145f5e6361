/*
 * Requests one shop's details by id. The private field is set only through the constructor.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example" ,path = "Store/ajax_StoreDetails")
public class ShopDetailParams extends xParams {

    public ShopDetailParams(String id) {
        this.id = id;
    }
    /**
     * id : string
     */

    private String id;
}
