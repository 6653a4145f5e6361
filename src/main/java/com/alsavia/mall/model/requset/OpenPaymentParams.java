package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example/yjfApi", path = "Details")
public class OpenPaymentParams extends xParams {

    private String uid;
    private String shopID;
    private String productID;
    private String productName;
    private String propertyID;
    private String propertyName;
    private int num;

    public OpenPaymentParams(String uid, String shopID, String productID, String productName, String propertyID, String propertyName, int num) {
        this.uid = uid;
        this.shopID = shopID;
        this.productID = productID;
        this.productName = productName;
        this.propertyID = propertyID;
        this.propertyName = propertyName;
        this.num = num;
    }

}
