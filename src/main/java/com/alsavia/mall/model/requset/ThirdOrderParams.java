/*
 * Submits an order number from another platform; that number, set in the constructor, is its only
 * value.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 提交第三方平台订单号
 */
@HttpRequest(host = "https://api.mall.example", path = "ThirdOrder/Create")
public class ThirdOrderParams extends xParams {
    private String orderNo;

    public ThirdOrderParams(String orderNo) {
        this.orderNo = orderNo;
    }
}
