/*
 * Sends one order identifier, which the constructor takes as OrderId but which is sent under the
 * field name OrderNum.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "YjfApi/PayConfirm")
public class UserConfirmReceiveParams extends xParams {
    private String OrderNum;

    public UserConfirmReceiveParams(String OrderId) {
        this.OrderNum = OrderId;
    }
}
