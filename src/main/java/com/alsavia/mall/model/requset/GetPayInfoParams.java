package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 获取报单在线支付参数
 *
 * payType: 1 WeChat, 2 Alipay. discountState: 0 not chosen, 1 no GSCI deduction, 2 deduction.
 */
@HttpRequest(host = "https://api.mall.example", path = "Pay/ComonPay")
public class GetPayInfoParams extends xParams {
    private String orderId;
    private int payType;
    private int discountState;

    public GetPayInfoParams(String orderId, int payType, int discountState) {
        this.orderId = orderId;
        this.payType = payType;
        this.discountState = discountState;
    }
}
