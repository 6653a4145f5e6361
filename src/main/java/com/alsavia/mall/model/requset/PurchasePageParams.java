/*
 * Pages through the purchase list using region, gkey and gtype filters. The page number goes first
 * to PageParams, which sets the offset. The three strings are then stored as given, null included.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_PurchaseList")
public class PurchasePageParams extends PageParams {
    /**
     * region : string
     * gkey : string
     * gtype : string
     */

    private String region;
    private String gkey;
    private String gtype;

    public PurchasePageParams(int pageId, String region, String gkey, String gtype) {
        super(pageId);
        this.region = region;
        this.gkey = gkey;
        this.gtype = gtype;
    }
}
