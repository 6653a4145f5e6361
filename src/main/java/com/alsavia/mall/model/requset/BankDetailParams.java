/*
 * Carries one int id for a request to the bank-card info endpoint set by @HttpRequest.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "bank/ajax_BankCardInfo")
public class BankDetailParams extends xParams {

    int id;

    public BankDetailParams(int id) {
        this.id = id;
    }

}
