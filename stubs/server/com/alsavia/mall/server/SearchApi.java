// Stand-in for the app's server (not the real API): the endpoints of the search screens (bank picker).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The search screens' endpoints: General/ajax_bankData (the bank picker). Until the mall area's
 * endpoints are in, it also answers Store/ajax_SearchProduct (goods near me) and Store/ajax_StoreList
 * (shops around a point of the map) where no other area registered them.
 */
public class SearchApi extends Api {

    public SearchApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("General/ajax_bankData", this::bankData);
        // the mall area owns these two: answered here only while it doesn't
        if (routes.find("Store/ajax_SearchProduct") == null) {
            routes.add("Store/ajax_SearchProduct", this::searchProduct);
        }
        if (routes.find("Store/ajax_StoreList") == null) {
            routes.add("Store/ajax_StoreList", this::storeList);
        }
    }

    /**
     * The banks an account of the type can be opened at (BankDataParams type "0" a consumer's, "1"
     * a business account → ListInfo&lt;Bank&gt;), A–Z by "initial", each letter led by a heading
     * row (realBank false, the letter as its name): {"code","name","initial","realBank"}.
     */
    private Object bankData(Request req) {
        String type = req.param("type", "0");
        List<JSONObject> banks = new ArrayList<>();
        for (JSONObject bank : store.table("banks")) {
            if (Arrays.asList(bank.getString("types").split(",")).contains(type)) {
                banks.add(bank);
            }
        }
        banks.sort(Comparator.comparing((JSONObject b) -> b.getString("initial")).thenComparing(b -> b.getString("code")));
        List<JSONObject> rows = new ArrayList<>();
        String letter = "";
        for (JSONObject bank : banks) {
            String initial = bank.getString("initial").substring(0, 1);
            if (!initial.equals(letter)) {
                letter = initial;
                rows.add(bankRow("", letter, letter, false));
            }
            rows.add(bankRow(bank.getString("code"), bank.getString("name"), bank.getString("initial"), true));
        }
        return list(rows);
    }

    private static JSONObject bankRow(String code, String name, String initial, boolean real) {
        JSONObject row = new JSONObject(true);
        row.put("code", code);
        row.put("name", name);
        row.put("initial", initial);
        row.put("realBank", real);
        return row;
    }

    // ---- until the mall area's endpoints are in ----

    /**
     * Goods on sale whose name holds the keyword (QueryGoodsListParams keyword, longitude, latitude,
     * paged) as GoodsInfo cards, of the nearest shops first.
     */
    private Object searchProduct(Request req) {
        String keyword = req.param("keyword", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : store.table("goods")) {
            JSONObject shop = store.find("shops", "user_id", goods.get("user_id"));
            if (shop == null || goods.getIntValue("goods_state") != 1 || !goods.getString("goods_name").contains(keyword)) {
                continue;
            }
            JSONObject card = new JSONObject(true);
            card.put("id", goods.getString("id"));
            card.put("goods_name", goods.getString("goods_name"));
            card.put("Img", goods.getString("Img"));
            card.put("sale_price", goods.getString("sale_price"));
            card.put("merchant_name", shop.getString("merchant_name"));
            card.put("city_name", shop.getString("city_name"));
            card.put("distance", distance(shop, req));
            rows.add(card);
        }
        rows.sort(Comparator.comparingDouble(g -> g.getDoubleValue("distance")));
        return page(rows, req);
    }

    /**
     * The city's shops (QueryShopListParams longitude, latitude, city, dis in km, paged) within dis
     * of the point, nearest first, with "distance" in metres.
     */
    private Object storeList(Request req) {
        double within = req.doubleParam("dis", 0) * 1000;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject shop : store.table("shops")) {
            double distance = distance(shop, req);
            if (store.sameCity(shop.getString("city_name"), req.param("city", "")) && (within <= 0 || distance <= within)) {
                JSONObject card = Store.copy(shop);
                card.put("distance", distance);
                rows.add(card);
            }
        }
        rows.sort(Comparator.comparingDouble(s -> s.getDoubleValue("distance")));
        return page(rows, req);
    }

    private static double distance(JSONObject shop, Request req) {
        return Math.round(Store.distance(req.doubleParam("latitude", 0), req.doubleParam("longitude", 0),
                shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude")));
    }
}
