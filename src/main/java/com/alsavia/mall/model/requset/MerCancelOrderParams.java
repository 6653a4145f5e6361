/*
 * Merchant's cancel request for one report order: the order id, set once in the constructor, is
 * its only value.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 商家取消报单
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_CancelUpOrder")
public class MerCancelOrderParams extends xParams {
    private String orderId;

    public MerCancelOrderParams(String orderId) {
        this.orderId = orderId;
    }
}
