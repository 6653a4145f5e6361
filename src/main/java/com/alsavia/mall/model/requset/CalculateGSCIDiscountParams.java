/*
 * Carries one order id for the GSCI discount calculation endpoint set by @HttpRequest.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 计算GSCI折扣
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/calculateGSCIDiscount")
public class CalculateGSCIDiscountParams extends xParams {
    String orderId;

    public CalculateGSCIDiscountParams(String id) {
        orderId = id;
    }
}
