/*
 * Carries one order id to the pay-confirmation endpoint set by @HttpRequest.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 确认支付
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_SurePay")
public class EnsurePayParams extends xParams {
    private String orderId;

    public EnsurePayParams(String orderId) {
        this.orderId = orderId;
    }
}
