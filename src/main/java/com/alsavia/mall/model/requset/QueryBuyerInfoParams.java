package com.alsavia.mall.model.requset;

public class QueryBuyerInfoParams extends xParams {

    public QueryBuyerInfoParams(String orderId, String phone, String goodsid) {
        super(orderId);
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
