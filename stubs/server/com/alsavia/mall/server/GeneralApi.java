// Stand-in for the app's server (not the real API): the General/... endpoints.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

/**
 * General/...: the splash ad (more to come: uploads, feedback, bank data).
 */
public class GeneralApi extends Api {

    public GeneralApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("General/AdInfo", this::adInfo);
    }

    /**
     * The splash ad (MainActivity.loadAdInfo → AdInfo): the first enabled "splash" row of the
     * ads table as {"img":{"pic_url","width","height"},"url","jumpType"}; data null when there is
     * none (the app then keeps no ad).
     */
    private Object adInfo(Request req) {
        for (JSONObject ad : store.table("ads")) {
            if (!"splash".equals(ad.getString("position"))) {
                continue;
            }
            if (ad.containsKey("enabled") && !ad.getBooleanValue("enabled")) {
                continue;
            }
            JSONObject img = new JSONObject(true);
            img.put("pic_url", ad.getString("image"));
            img.put("width", ad.getIntValue("width"));
            img.put("height", ad.getIntValue("height"));
            JSONObject data = new JSONObject(true);
            data.put("img", img);
            data.put("url", ad.getString("url"));
            // the app switches on it, so never null: "0" does nothing
            data.put("jumpType", ad.getString("jumpType") == null ? "0" : ad.getString("jumpType"));
            return data;
        }
        return null;
    }
}
