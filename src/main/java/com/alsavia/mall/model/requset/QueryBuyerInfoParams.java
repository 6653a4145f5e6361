/*
 * Looks up buyer information by phone and goodsid. The request goes to whichever url the caller
 * passes to the superclass.
 */
package com.alsavia.mall.model.requset;

public class QueryBuyerInfoParams extends xParams {

    public QueryBuyerInfoParams(String url, String phone, String goodsid) {
        super(url);
        this.phone = phone;
        this.goodsid = goodsid;
    }

    /**
     * phone : string
     * goodsid : string
     */

    private String phone;
    private String goodsid;

}
