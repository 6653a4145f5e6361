// Stand-in for the app's server (not the real API): the merchant's own goods (product management).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant/ajax_ProductList, ajax_GetGoodsInfo2, ajax_UpdateGoodsStatus2 over the "goods" table
 * (seed.json and seed-goods.json): a row belongs to its "user_id"; "goods_state" is the status as
 * R.array.product_status (0 draft, 1 on the shelf, 2 refused, 3 off the shelf, 4 in review, 5
 * banned). A row may carry "banner" and "detail" (picture URLs), "skus" ([{id,property,stock}]),
 * "desc", "kind", "rate" ({rate,servicePrice,orderPrice}) and "reasons_for_failure".
 */
public class GoodsApi extends Api {

    public GoodsApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Merchant/ajax_ProductList", this::productList);
        routes.add("Merchant/ajax_GetGoodsInfo2", this::goodsInfo);
        routes.add("Merchant/ajax_UpdateGoodsStatus2", this::updateStatus);
    }

    /** ProductListParams: status (-1 every status: the search), gkey (keyword in the name; empty = all), paged. */
    private Object productList(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        int status = req.intParam("status", 1);
        String gkey = req.param("gkey");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("goods", "user_id", user.getIntValue("uid"))) {
            if (status != -1 && row.getIntValue("goods_state") != status) continue;
            if (gkey != null && !gkey.isEmpty() && !row.getString("goods_name").contains(gkey)) continue;
            rows.add(row);
        }
        return page(rows, req);
    }

    /** EditProductParams (ID) → ProductDetail: the row with its category, pictures and SKUs. */
    private Object goodsInfo(Request req) throws ApiException {
        JSONObject row = own(req, required(req, "ID"));
        JSONObject data = Store.copy(row);
        JSONObject category = store.find("categories", "id", row.getString("category_id"));
        data.put("class_id", row.getString("category_id"));
        data.put("class_name", category == null ? "" : category.getString("name"));
        data.put("category", category);
        data.put("bannerImages", pictures(row.getJSONArray("banner"), row.getString("Img")));
        data.put("detailImages", pictures(row.getJSONArray("detail"), null));
        data.put("propertyList", row.containsKey("skus") ? row.getJSONArray("skus") : new JSONArray());
        ReportApi.putReportPrices(row, data);
        return data;
    }

    /** ProductStatusParams: id, goods_state 1 (on the shelf) or 3 (off) for goods on or off it. */
    private Object updateStatus(Request req) throws ApiException {
        JSONObject row = own(req, required(req, "id"));
        int to = req.intParam("goods_state", -1);
        int from = row.getIntValue("goods_state");
        if (!(from == 1 && to == 3) && !(from == 3 && to == 1)) {
            throw new ApiException(1, "该商品不能" + (to == 1 ? "上架" : "下架"));
        }
        row.put("goods_state", to);
        req.setMessage(to == 1 ? "上架成功" : "下架成功");
        return null;
    }

    /** The merchant's own goods row. @throws ApiException 1 when it is not his */
    private JSONObject own(Request req, String id) throws ApiException {
        JSONObject user = requireMerchant(req);
        JSONObject row = store.find("goods", "id", id);
        if (row == null || row.getIntValue("user_id") != user.getIntValue("uid")) {
            throw new ApiException(1, "商品不存在");
        }
        return row;
    }

    private static JSONArray pictures(JSONArray urls, String fallback) {
        JSONArray images = new JSONArray();
        if (urls == null && fallback != null) {
            urls = new JSONArray();
            urls.add(fallback);
        }
        for (int i = 0; urls != null && i < urls.size(); i++) {
            JSONObject image = new JSONObject();
            image.put("pic_url", urls.getString(i));
            images.add(image);
        }
        return images;
    }
}
