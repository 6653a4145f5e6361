// Stand-in for the app's server (not the real API): the Account/... endpoints.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Account/...: the home info with the app notice (more to come: login, register, logout).
 */
public class AccountApi extends Api {

    /** How many shops and cities the ranking names. */
    private static final int RANKING_SIZE = 10;

    public AccountApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Account/ajax_Index", this::index);
    }

    /**
     * Home info (MainActivity.loadNotice → HomeInfo): "notice" the app notice from the store
     * ({"version","content"}: NoticeDialog shows each version once, "-1" every time) and "ranking"
     * counted from the store (people, shops, the best-selling shops, their cities and provinces).
     */
    private Object index(Request req) {
        JSONObject data = new JSONObject(true);
        JSONObject notice = store.single("notice");
        data.put("notice", notice == null ? null : Store.copy(notice));
        data.put("ranking", ranking());
        return data;
    }

    private JSONObject ranking() {
        List<JSONObject> shops = new ArrayList<>(store.table("shops"));
        shops.sort((a, b) -> Integer.compare(b.getIntValue("sales_num"), a.getIntValue("sales_num")));
        List<String> names = new ArrayList<>();
        Set<String> cities = new LinkedHashSet<>();
        Set<String> provinces = new LinkedHashSet<>();
        for (JSONObject shop : shops) {
            if (names.size() < RANKING_SIZE) {
                names.add(shop.getString("merchant_name"));
            }
            String city = store.cityName(shop.getString("city_name"));
            if (city != null && !city.isEmpty() && cities.size() < RANKING_SIZE) {
                cities.add(city);
                JSONObject row = store.find("cities", "name", city);
                if (row != null && row.getString("province") != null) {
                    provinces.add(row.getString("province"));
                }
            }
        }
        JSONObject ranking = new JSONObject(true);
        ranking.put("people_num", String.valueOf(store.table("users").size()));
        ranking.put("store_num", String.valueOf(store.table("shops").size()));
        ranking.put("last_store_list", names);
        ranking.put("last_city_list", new ArrayList<>(cities));
        ranking.put("last_prov_list", new ArrayList<>(provinces));
        return ranking;
    }
}
