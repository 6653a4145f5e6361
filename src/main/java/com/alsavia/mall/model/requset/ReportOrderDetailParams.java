/*
 * Fetches Merchant/ajax_SubFormDetail data for one id and an integer pay_type. Both are fixed at
 * construction.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_SubFormDetail")
public class ReportOrderDetailParams extends xParams {

    /**
     * id : string
     * pay_type : int
     */

    private String id;
    private int pay_type;

    public ReportOrderDetailParams(String id, int pay_type) {
        this.id = id;
        this.pay_type = pay_type;
    }
}
