/*
 * Adds a brands_id to the paging that PageParams handles. The page index goes to the superclass
 * constructor.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 商品列表参数
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_PurchaseBrandsList")
public class ChannelPageParams extends PageParams {
    private String brands_id;

    public ChannelPageParams(int pageIndex, String brands_id) {
        super(pageIndex);
        this.brands_id = brands_id;
    }
}
