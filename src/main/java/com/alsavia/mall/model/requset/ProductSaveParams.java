/*
 * Saves a product's goods_state and JSON description. Callers can then attach banner and detail
 * images as numbered file parameters.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.model.Image;

import java.io.File;
import java.util.List;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_SaveGoodsInfo2")
public class ProductSaveParams extends xParams {

    private int goods_state;
    private String json;

    public ProductSaveParams(int goods_state, String json) {
        this.goods_state = goods_state;
        this.json = json;
    }

    public void addBannerList(List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            // Numbering starts at 1, so three images become top_Imgs1, top_Imgs2 and top_Imgs3. An
            // empty list adds nothing.
            addBodyParameter("top_Imgs" + (i + 1), new File(images.get(i).getPath()));
        }
    }

    public void addDetailList(List<Image> images) {
        for (int i = 0; i < images.size(); i++) {
            // Uses the same scheme with the details_Img prefix. Calling either method twice passes
            // the same names to addBodyParameter again.
            addBodyParameter("details_Img" + (i + 1), new File(images.get(i).getPath()));
        }
    }
}
