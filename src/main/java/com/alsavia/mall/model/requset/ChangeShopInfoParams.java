/*
 * Carries a shop notice, an intro text and an image file for the shop-info change endpoint. All
 * three are stored exactly as passed.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

/**
 * 店铺信息
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_ChangeMoreInfo")
public class ChangeShopInfoParams extends xParams {
    private String shop_notice;
    private String intro;
    private File image;

    public ChangeShopInfoParams(String shop_notice, String intro, File image) {
        this.shop_notice = shop_notice;
        this.intro = intro;
        this.image = image;
    }
}
