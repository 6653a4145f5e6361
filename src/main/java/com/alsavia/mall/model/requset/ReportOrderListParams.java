/*
 * Lists one page of Merchant/ajax_SubFormList entries filtered by type, status and tm, all held as
 * strings. PageParams turns the page number into an offset.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_SubFormList")
public class ReportOrderListParams extends PageParams {


    /**
     * type : string
     * status : string
     * tm : string
     */

    private String type;
    private String status;
    private String tm;

    public ReportOrderListParams(String type, String status, String tm, int pageId) {
        super(pageId);
        this.type = type;
        this.status = status;
        this.tm = tm;
    }


}
