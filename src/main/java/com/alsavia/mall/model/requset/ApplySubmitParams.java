/*
 * Carries one int onlinepay value for submitting a merchant application to the endpoint set by
 * @HttpRequest.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 商家申请提交参数
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_ExamineInfo")
public class ApplySubmitParams extends xParams {
    private int onlinepay;

    public ApplySubmitParams(int onlinepay) {
        this.onlinepay = onlinepay;
    }
}
