// Stand-in for the app's server (not the real API): the merchant's own goods (product management).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Merchant/ajax_ProductList, ajax_GetGoodsInfo2, ajax_UpdateGoodsStatus2, ajax_SaveGoodsInfo2 and
 * ajax_GetRateInfo over the "goods" table (seed.json and seed-goods.json): a row belongs to its
 * "user_id"; "goods_state" is the status as the manager's tabs and the product form read it (1 on
 * the shelf, 2 refused, 3 off the shelf, 4 draft, 5 in review). A row may carry "banner" and
 * "detail" (picture URLs), "skus" ([{id,property,stock}]), "desc", "kind", "goods_type", "rate"
 * ({rate,servicePrice,orderPrice}) and "reasons_for_failure". The service fee's rate lies within
 * the category's "serviceMin".."serviceMax" (categories of seed.json).
 */
public class GoodsApi extends Api {

    /** The stock the app sends for "unlimited" (StockDialog, a product without stock). */
    static final int UNLIMITED = 999999999;

    public GoodsApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Merchant/ajax_ProductList", this::productList);
        routes.add("Merchant/ajax_GetGoodsInfo2", this::goodsInfo);
        routes.add("Merchant/ajax_UpdateGoodsStatus2", this::updateStatus);
        routes.add("Merchant/ajax_SaveGoodsInfo2", this::save);
        routes.add("Merchant/ajax_GetRateInfo", this::rateInfo);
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

    /**
     * ProductSaveParams: goods_state the form's mode (0 a new product submitted, 1 a refused or
     * draft one submitted, 3 saved as a draft, 2 the stock alone of goods of type 1 on or off the
     * shelf), json the ProductDetail, top_Imgs1.. and details_Img1.. the pictures. A submitted
     * product waits for review (5), a saved one is a draft (4); a new one takes the next id.
     * Code 1 for a product that may not change so, or a form without name, category, sale price,
     * service fee, description, stock or pictures.
     */
    private Object save(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        int mode = req.intParam("goods_state", -1);
        JSONObject form = JSON.parseObject(required(req, "json"));
        JSONObject row = new JSONObject(true);
        if (empty(form.getString("id"))) {
            if (mode != 0 && mode != 3) throw new ApiException(1, "商品不存在");
        } else {
            row = own(req, form.getString("id"));
            int state = row.getIntValue("goods_state");
            boolean allowed = mode == 2 ? (state == 1 || state == 3) && row.getIntValue("goods_type") == 1
                    : state == 2 || state == 4;
            if (!allowed) throw new ApiException(1, "该商品不能修改");
        }
        JSONArray skus = new JSONArray();
        long stock = 0;
        JSONArray sent = form.getJSONArray("propertyList");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject sku = new JSONObject(true);
            sku.put("id", String.valueOf(i + 1));
            sku.put("property", sent.getJSONObject(i).getString("property"));
            sku.put("stock", sent.getJSONObject(i).getIntValue("stock"));
            stock += sku.getIntValue("stock");
            skus.add(sku);
        }
        if (skus.isEmpty()) throw new ApiException(1, "请填写库存及规格");
        if (mode == 2) {
            row.put("skus", skus);
            row.put("stockqty", (int) Math.min(stock, UNLIMITED));
            req.setMessage("库存已修改");
            return null;
        }
        JSONObject category = form.getJSONObject("category");
        JSONArray banner = uploads(req, "top_Imgs");
        JSONArray detail = uploads(req, "details_Img");
        if (empty(form.getString("goods_name")) || category == null || empty(form.getString("sale_price"))
                || form.getJSONObject("rate") == null || empty(form.getString("desc"))
                || banner.isEmpty() || detail.isEmpty()) {
            throw new ApiException(1, "请填写完整的商品信息");
        }
        for (String field : new String[] {"goods_name", "sale_price", "market_price", "declare_price",
                "purchase_price", "minPurchase", "stepper", "desc", "kind", "rate"}) {
            if (form.containsKey(field)) row.put(field, form.get(field));
        }
        row.put("skus", skus);
        row.put("stockqty", (int) Math.min(stock, UNLIMITED));
        row.put("category_id", category.getString("id"));
        row.put("banner", banner);
        row.put("detail", detail);
        row.put("Img", banner.getString(0));
        row.put("goods_state", mode == 3 ? 4 : 5);
        row.remove("reasons_for_failure");
        if (!row.containsKey("id")) {
            row.put("id", String.valueOf(store.nextId("goods", "id")));
            row.put("user_id", user.getString("uid"));
            row.put("sumsaleqty", 0);
            store.table("goods").add(row);
        }
        req.setMessage(mode == 3 ? "已保存为草稿" : "已提交审核");
        return null;
    }

    /**
     * RateParams: categoryId, rate (percent), salePrice → RateInfo: the service fee (rate % of the
     * sale price, two decimals) and the order price (the sale price). Code 1 for a rate outside
     * the category's bounds.
     */
    private Object rateInfo(Request req) throws ApiException {
        requireMerchant(req);
        JSONObject category = store.find("categories", "id", required(req, "categoryId"));
        double rate = req.doubleParam("rate", -1);
        double salePrice = req.doubleParam("salePrice", 0);
        if (category == null || rate < category.getDoubleValue("serviceMin")
                || rate > category.getDoubleValue("serviceMax")) {
            throw new ApiException(1, "服务费比例超出范围");
        }
        JSONObject info = new JSONObject(true);
        info.put("rate", rate);
        info.put("servicePrice", Math.round(salePrice * rate) / 100.0);
        info.put("orderPrice", salePrice);
        return info;
    }

    /** The URLs of the pictures sent as prefix1, prefix2 … in order. */
    private static JSONArray uploads(Request req, String prefix) {
        JSONArray urls = new JSONArray();
        for (int i = 1; req.file(prefix + i) != null; i++) {
            urls.add(req.file(prefix + i).url);
        }
        return urls;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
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
