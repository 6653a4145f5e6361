/*
 * Requests one page of the merchant's order list, filtered by an integer status and a datetime
 * string. Paging is handled by PageParams.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_OrderList")
public class PurchaseHistoryParams extends PageParams {


    /**
     * status : int
     * datetime : string
     */

    private int status;
    private String datetime;

    public PurchaseHistoryParams(int status, String datetime, int pageId) {
        super(pageId);
        this.status = status;
        this.datetime = datetime;
    }


}
