// Stand-in for the app's server (not the real API): the Store/... endpoints (mall, shops, goods).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Store/...: store types and the mall home (more to come: shop lists, shop details, goods).
 */
public class StoreApi extends Api {

    public StoreApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Store/ajax_StoreType", this::storeType);
        routes.add("Store/ajax_Home", this::home);
    }

    /**
     * The store (business) types, all of them (MainActivity.loadStoreTypes →
     * ListInfo&lt;BusinessCategory&gt;: "id", "name", "icon").
     */
    private Object storeType(Request req) {
        return list(storeTypes());
    }

    /**
     * The mall home for a place (QueryMallHomeParams: Longitude, Latitude, City → RspMall):
     * "ad" the banners of that city (and those for every city, city ""), "typelist" the store
     * types, "storeinfo" the city's shops nearest first. Without a City, every banner and shop.
     */
    private Object home(Request req) {
        String city = req.param("City");
        boolean anyCity = city == null || city.trim().isEmpty();
        double longitude = req.doubleParam("Longitude", Double.NaN);
        double latitude = req.doubleParam("Latitude", Double.NaN);

        List<JSONObject> banners = new ArrayList<>();
        for (JSONObject banner : store.table("banners")) {
            String bannerCity = banner.getString("city");
            if (anyCity || bannerCity == null || bannerCity.isEmpty() || store.sameCity(bannerCity, city)) {
                banners.add(Store.copy(banner));
            }
        }
        banners.sort(Comparator.comparingInt(b -> b.getIntValue("sort")));

        List<JSONObject> shops = new ArrayList<>();
        for (JSONObject shop : store.table("shops")) {
            if (anyCity || store.sameCity(shop.getString("city_name"), city)) {
                shops.add(shopCard(shop, longitude, latitude));
            }
        }
        shops.sort(Comparator.comparingDouble(s -> s.getDoubleValue("distance")));

        JSONObject data = new JSONObject(true);
        data.put("ad", banners);
        data.put("typelist", storeTypes());
        data.put("storeinfo", shops);
        return data;
    }

    // ---- shared by the shop endpoints ----

    protected List<JSONObject> storeTypes() {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject type : store.table("storeTypes")) {
            rows.add(Store.copy(type));
        }
        return rows;
    }

    /**
     * A shop as the app's ShopInfo / RspShopInfo read it (snake_case keys: user_id, merchant_name,
     * door_head, city_name…): the shop's record plus "goods_num" (its goods on sale) and
     * "distance" (metres from the point; 0 without one).
     */
    protected JSONObject shopCard(JSONObject shop, double longitude, double latitude) {
        JSONObject card = Store.copy(shop);
        int goods = 0;
        for (JSONObject g : store.findAll("goods", "user_id", shop.get("user_id"))) {
            if (g.getIntValue("goods_state") == 1) {
                goods++;
            }
        }
        card.put("goods_num", goods);
        double distance = 0;
        if (!Double.isNaN(longitude) && !Double.isNaN(latitude)) {
            distance = Math.round(Store.distance(latitude, longitude,
                    shop.getDoubleValue("latitude"), shop.getDoubleValue("longitude")));
        }
        card.put("distance", distance);
        return card;
    }
}
