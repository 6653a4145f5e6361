// Stand-in for the app's server (not the real API): base of the per-area endpoint classes.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One area of the API (General/…, Store/…, Account/…). A subclass lists its paths in
 * {@link #register(Routes)}, one line each, pointing at a method of its own:
 *
 * <pre>
 *   routes.add("Store/ajax_StoreList", this::storeList);
 *   ...
 *   private Object storeList(Request req) throws ApiException { ... return page(rows, req); }
 * </pre>
 *
 * and MallServer names each area once.
 */
public abstract class Api {

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    public abstract void register(Routes routes);

    // ---- login ----

    /**
     * The user whose session the request's headers carry (token, uid and uguid, as the app's
     * UserSession.addHeaders sends them), or null when there is no token header.
     *
     * @throws ApiException -91 (token invalid) when the token is unknown or doesn't belong to uid/uguid
     */
    protected JSONObject currentUser(Request req) throws ApiException {
        String token = req.header("token");
        if (token == null || token.isEmpty()) {
            return null;
        }
        Integer uid = store.sessionUid(token);
        JSONObject user = uid == null ? null : store.userById(uid);
        if (user == null || !String.valueOf(uid).equals(req.header("uid"))) {
            throw new ApiException(ApiException.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        String uguid = req.header("uguid");
        if (uguid != null && !uguid.equals(user.getString("guid"))) {
            throw new ApiException(ApiException.TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }

    /**
     * The logged-in user.
     *
     * @throws ApiException -100 (not logged in) without a token, -91 for a wrong one
     */
    protected JSONObject requireUser(Request req) throws ApiException {
        JSONObject user = currentUser(req);
        if (user == null) {
            throw new ApiException(ApiException.NOT_LOGGED_IN, "请先登录");
        }
        return user;
    }

    /**
     * The logged-in user, who must be a merchant ("isMerchant": 1).
     *
     * @throws ApiException 211 for a consumer, and as {@link #requireUser}
     */
    protected JSONObject requireMerchant(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        if (user.getIntValue("isMerchant") != 1) {
            throw new ApiException(ApiException.NEED_MERCHANT, "请先成为商家");
        }
        return user;
    }

    // ---- answers ----

    /** A list answer {"rows":[all],"total":n}. */
    protected static JSONObject list(List<?> rows) {
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        data.put("total", rows.size());
        return data;
    }

    /** One page of the rows, by the request's offset and limit: {"rows":[page],"total":all}. */
    protected static JSONObject page(List<?> rows, Request req) {
        int from = Math.min(req.offset(), rows.size());
        int to = Math.min(from + req.limit(), rows.size());
        JSONObject data = new JSONObject(true);
        data.put("rows", new ArrayList<>(rows.subList(from, to)));
        data.put("total", rows.size());
        return data;
    }

    /** A required parameter. @throws ApiException code 1 naming it when absent or empty */
    protected static String required(Request req, String name) throws ApiException {
        String value = req.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiException(1, "缺少参数 " + name);
        }
        return value;
    }

    /** Whether the user has set a pay password (users "payPwd", md5). */
    protected static boolean hasPayPwd(JSONObject user) {
        String pwd = user.getString("payPwd");
        return pwd != null && !pwd.isEmpty();
    }

    /** The user's bonusAccounts row of the side ("Consumer"/"Merchant"): every balance lives there; made (all zero) when there is none. */
    protected JSONObject bonusAccount(int uid, String side) {
        for (JSONObject a : store.findAll("bonusAccounts", "uid", uid)) {
            if (side.equals(a.getString("side"))) {
                return a;
            }
        }
        JSONObject a = new JSONObject(true);
        a.put("uid", uid);
        a.put("side", side);
        for (String field : new String[]{"bean", "flower", "fruitFlower", "beanFlower", "fruit", "brokerageFruit",
                "canTransferFlower", "canTransferFruit", "gsci"}) {
            a.put(field, "0.00");
        }
        store.table("bonusAccounts").add(a);
        return a;
    }
}
