/*
 * Carries an order id and a bill password for GSCI payment. The password is stored only as its MD5
 * hash.
 */
package com.alsavia.mall.model.requset;

import org.xutils.common.util.MD5;
import org.xutils.http.annotation.HttpRequest;

/**
 * 支付GSCI参数
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/execGSCIDiscount")
public class ExecGSCIDiscountParams extends xParams {
    private String orderId;
    private String billPwd;

    public ExecGSCIDiscountParams(String id, String pwd) {
        orderId = id;
        billPwd = MD5.md5(pwd);
    }
}
