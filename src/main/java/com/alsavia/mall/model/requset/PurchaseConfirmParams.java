/*
 * Confirms a purchase by id, with an itype code and a JSON payload. The fields are
 * package-private, unlike most of their sibling classes.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_PurchaseConfirm")
public class PurchaseConfirmParams extends  xParams {
    String id;
    int itype;
    String json;

    public PurchaseConfirmParams(String id, int itype, String json) {
        this.id = id;
        this.itype = itype;
        this.json = json;
    }
}
