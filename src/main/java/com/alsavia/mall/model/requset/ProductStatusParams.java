/*
 * Changes one product's goods_state on the server by sending the id and new state given to the
 * constructor to Merchant/ajax_UpdateGoodsStatus2.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_UpdateGoodsStatus2")
public class ProductStatusParams extends xParams {

    /**
     * id : string
     * goods_state : int
     */

    private String id;
    private int goods_state;

    public ProductStatusParams(String id, int goods_state) {
        this.id = id;
        this.goods_state = goods_state;
    }
}
