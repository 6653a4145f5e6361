// Stand-in for the app's server (not the real API): a consumer's collection lists and their deletion.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Consumer/...: the logged-in user's collected products and shops (the "collections" table: id,
 * uid, ctype 1 a product / 2 a shop, target the goods id or the shop's user_id, time), newest
 * first and paged, and deleting some of them by id.
 */
public class CollectApi extends Api {

    /** How many goods of a collected shop its row recommends. */
    private static final int RECOMMENDS = 3;

    public CollectApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Consumer/ajax_CollectionList", this::productList);
        routes.add("Consumer/ajax_StoreCollectionList", this::shopList);
        routes.add("Consumer/ajax_DelCollection", req -> delete(req, 1));
        routes.add("Consumer/ajax_DelStoreCollection", req -> delete(req, 2));
    }

    /** Collected products as CollectProduct: {"id" the collection's, "merID" the goods', "name", "image", "price"}. */
    private Object productList(Request req) throws ApiException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : collections(requireUser(req), 1)) {
            JSONObject goods = store.find("goods", "id", c.get("target"));
            if (goods != null) {
                JSONObject row = new JSONObject(true);
                row.put("id", c.getString("id"));
                row.put("merID", goods.getString("id"));
                row.put("name", goods.getString("goods_name"));
                row.put("image", goods.getString("Img"));
                row.put("price", goods.getString("sale_price"));
                rows.add(row);
            }
        }
        return page(rows, req);
    }

    /**
     * Collected shops as CollectShop: {"id" the collection's, "productID" the shop's user_id,
     * "merType", "name", "image", "recommendList" a few of its goods on sale {"id","image","price"}}.
     */
    private Object shopList(Request req) throws ApiException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : collections(requireUser(req), 2)) {
            JSONObject shop = store.find("shops", "user_id", c.get("target"));
            if (shop == null) {
                continue;
            }
            List<JSONObject> recommends = new ArrayList<>();
            for (JSONObject goods : store.findAll("goods", "user_id", shop.get("user_id"))) {
                if (goods.getIntValue("goods_state") == 1 && recommends.size() < RECOMMENDS) {
                    JSONObject r = new JSONObject(true);
                    r.put("id", goods.getString("id"));
                    r.put("image", goods.getString("Img"));
                    r.put("price", goods.getString("sale_price"));
                    recommends.add(r);
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("productID", shop.getString("user_id"));
            row.put("merType", shop.getIntValue("merchant_type"));
            row.put("name", shop.getString("merchant_name"));
            row.put("image", shop.getString("door_head"));
            row.put("recommendList", recommends);
            rows.add(row);
        }
        return page(rows, req);
    }

    /**
     * Deletes the user's collections of the kind named by "ids" (",3,7" as CollectionDelete(Shop)Params
     * join them); ids that aren't the user's are left alone.
     */
    private Object delete(Request req, int ctype) throws ApiException {
        JSONObject user = requireUser(req);
        List<String> ids = Arrays.asList(required(req, "ids").split(","));
        store.table("collections").removeIf(c -> c.getIntValue("uid") == user.getIntValue("uid")
                && c.getIntValue("ctype") == ctype && ids.contains(c.getString("id")));
        return null;
    }

    private List<JSONObject> collections(JSONObject user, int ctype) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : store.findAll("collections", "uid", user.getIntValue("uid"))) {
            if (c.getIntValue("ctype") == ctype) {
                rows.add(c);
            }
        }
        rows.sort(Comparator.comparing((JSONObject c) -> c.getString("time")).reversed());
        return rows;
    }
}
