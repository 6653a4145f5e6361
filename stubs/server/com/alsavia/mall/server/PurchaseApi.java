// Stand-in for the app's server (not the real API): the merchant's purchases from suppliers.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Merchant/ajax_PurchaseList, ajax_PurchaseBrandsList, ajax_OrderList, ajax_PurchaseConfirm.
 *
 * <p>Tables (seed-goods.json):
 * <ul>
 * <li>purchaseGoods: suppliers' goods, the rows MallApi's Merchant/ajax_PurchaseDetail and
 * ajax_Order read ("id", "brands_id" the channel, "goods_name", "Img", "purchase_price",
 * "stockqty", SKUs …) plus "gtype" (the store type, storeTypes of seed.json, whose tag the
 * purchase search picks), "location" (the city) and
 * "hasPerm" (false: the merchant may not see the purchase price). The lists answer them in the
 * shape of the app's Purchase (title, image, location, purchasePrice "0.00" without the
 * permission, inventory).</li>
 * <li>purchaseHistory: the merchant's purchases ("uid", "historyID", "title", "status" 0..3 as
 * R.array.purchase_status, "time" "yyyy-MM-dd HH:mm:ss", "packs" [{name,total,left}] …).</li>
 * </ul>
 * A receipt takes each pack's "count" off its "left"; when nothing is left the purchase is done (2).
 */
public class PurchaseApi extends Api {

    public PurchaseApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Merchant/ajax_PurchaseList", this::purchaseList);
        routes.add("Merchant/ajax_PurchaseBrandsList", this::brandsList);
        routes.add("Merchant/ajax_OrderList", this::orderList);
        routes.add("Merchant/ajax_PurchaseConfirm", this::confirm);
    }

    /** PurchasePageParams: region (city), gkey (keyword in the name), gtype (store type); empty = all. */
    private Object purchaseList(Request req) throws ApiException {
        requireMerchant(req);
        String region = req.param("region");
        String gkey = req.param("gkey");
        String gtype = req.param("gtype");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.table("purchaseGoods")) {
            if (!empty(region) && !store.sameCity(region, row.getString("location"))) continue;
            if (!empty(gkey) && !row.getString("goods_name").contains(gkey)) continue;
            if (!empty(gtype) && !gtype.equals(row.getString("gtype"))) continue;
            rows.add(row);
        }
        return page(purchases(rows), req);
    }

    /** ChannelPageParams: one supplier's goods by "brands_id". */
    private Object brandsList(Request req) throws ApiException {
        requireMerchant(req);
        return page(purchases(store.findAll("purchaseGoods", "brands_id", req.intParam("brands_id", 0))), req);
    }

    /** Supplier goods as the app's Purchase rows. */
    private static List<JSONObject> purchases(List<JSONObject> goods) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : goods) {
            JSONObject purchase = new JSONObject(true);
            purchase.put("id", row.getString("id"));
            purchase.put("brands_id", row.getIntValue("brands_id"));
            purchase.put("title", row.getString("goods_name"));
            purchase.put("image", row.getString("Img"));
            purchase.put("location", row.getString("location"));
            purchase.put("purchasePrice", row.getBooleanValue("hasPerm") ? row.getString("purchase_price") : "0.00");
            purchase.put("inventory", row.getString("stockqty"));
            purchase.put("hasPerm", row.getBooleanValue("hasPerm"));
            rows.add(purchase);
        }
        return rows;
    }

    /** PurchaseHistoryParams: status (-1 all), datetime ("yyyy-M-d", empty = every day), newest first. */
    private Object orderList(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        int status = req.intParam("status", -1);
        LocalDate day = date(req.param("datetime"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("purchaseHistory", "uid", user.getIntValue("uid"))) {
            if (status != -1 && row.getIntValue("status") != status) continue;
            if (day != null && !row.getString("time").startsWith(day.toString())) continue;
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return page(rows, req);
    }

    /**
     * PurchaseConfirmParams: id, itype (0 every pack's whole "left", 1 the "count" of each pack in
     * json), json [{name,count,…}]. Code 1 when the purchase is not waiting for receipt or a count
     * is more than is left.
     */
    private Object confirm(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        JSONObject history = null;
        for (JSONObject row : store.findAll("purchaseHistory", "uid", user.getIntValue("uid"))) {
            if (row.getString("historyID").equals(required(req, "id"))) history = row;
        }
        if (history == null || history.getIntValue("status") != 1) {
            throw new ApiException(1, "该进货单不能确认收货");
        }
        JSONArray packs = history.getJSONArray("packs");
        JSONArray sent = empty(req.param("json")) ? new JSONArray() : JSON.parseArray(req.param("json"));
        int[] taken = new int[packs.size()];
        for (int i = 0; i < packs.size(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            int left = pack.getIntValue("left");
            taken[i] = req.intParam("itype", 0) == 0 ? left : countOf(sent, pack.getString("name"));
            if (taken[i] < 0 || taken[i] > left) {
                throw new ApiException(1, pack.getString("name") + " 最多可收 " + left);
            }
        }
        boolean done = true;
        for (int i = 0; i < packs.size(); i++) {
            JSONObject pack = packs.getJSONObject(i);
            pack.put("left", pack.getIntValue("left") - taken[i]);
            done &= pack.getIntValue("left") == 0;
        }
        if (done) history.put("status", 2);
        return null;
    }

    private static int countOf(JSONArray sent, String name) {
        for (int i = 0; i < sent.size(); i++) {
            if (name.equals(sent.getJSONObject(i).getString("name"))) return sent.getJSONObject(i).getIntValue("count");
        }
        return 0;
    }

    private static LocalDate date(String text) throws ApiException {
        if (empty(text)) return null;
        String[] p = text.split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            throw new ApiException(1, "日期格式错误");
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
