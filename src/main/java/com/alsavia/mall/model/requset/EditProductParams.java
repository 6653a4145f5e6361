/*
 * Carries a product ID, always kept as a String, for fetching edit-page goods info.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 获得商品编辑页面信息
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_GetGoodsInfo2")
public class EditProductParams extends xParams {
    private String ID;

    @Deprecated
    public EditProductParams(int ID){
        // Converts the int with String.valueOf, so 42 becomes "42".
        this.ID = String.valueOf(ID);
    }

    public EditProductParams(String ID) {
        this.ID = ID;
    }
}
