/*
 * Builds a delete-collection request whose single ids string joins the ids of the given collected
 * products.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.model.consumer.CollectProduct;

import java.util.List;

import org.xutils.http.annotation.HttpRequest;

/**
 * 删除收藏
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Consumer/ajax_DelCollection")
public class CollectionDeleteParams extends xParams {

    private String ids;

    public CollectionDeleteParams(List<CollectProduct> model) {
        // Each id is prefixed with a comma, so products with ids 3 and 7 give ",3,7". A null or
        // empty list leaves ids as "".
        ids = "";
        if (model != null && model.size() > 0) {
            for (CollectProduct product : model) {
                ids += "," + product.getId();
            }
        }
    }
}
