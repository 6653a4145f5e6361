/*
 * Carries a single type string to the bank-data endpoint set by @HttpRequest.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 获得银行支行数据, 或者返回支行数据
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "General/ajax_bankData")
public class BankDataParams extends xParams {
    String type;

    public BankDataParams(String type) {
        this.type = type;
    }
}
