/*
 * Builds a delete-shop-collection request whose single ids string joins the ids of the given
 * collected shops.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.model.consumer.CollectShop;

import java.util.List;

import org.xutils.http.annotation.HttpRequest;

/**
 * 删除收藏商店
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Consumer/ajax_DelStoreCollection")
public class CollectionDeleteShopParams extends xParams {

    private String ids;

    public CollectionDeleteShopParams(List<CollectShop> model) {
        // Each id gets a leading comma, so shops with ids 4 and 9 give ",4,9". A null or empty
        // list leaves ids as "".
        ids = "";
        if (model != null && model.size() > 0) {
            for (CollectShop shop : model) {
                ids += "," + shop.getId();
            }
        }
    }
}
