// Stand-in for the app's server (not the real API): the ThirdOrder/... endpoints.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ThirdOrder/...: a user hands in the number of an order placed on a partner shop (ThirdOrder/Create)
 * and sees what was handed in (ThirdOrder/List). A number is looked up in the partner orders the
 * seed lists ("third_platform_orders"); a submitted order starts under review (status 0).
 */
public class ThirdOrderApi extends Api {

    public ThirdOrderApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("ThirdOrder/Create", this::create);
        routes.add("ThirdOrder/List", this::list);
    }

    private Object create(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        String orderNo = required(req, "orderNo").trim();
        if (store.find("third_orders", "orderNo", orderNo) != null) {
            throw new ApiException(3, "该订单已提交");
        }
        JSONObject placed = store.find("third_platform_orders", "orderNo", orderNo);
        if (placed == null) {
            throw new ApiException(2, "未找到该订单号");
        }
        JSONObject order = Store.copy(placed);
        order.put("uid", user.getIntValue("uid"));
        order.put("status", 0);
        order.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.table("third_orders").add(0, order);
        req.setMessage("提交成功，等待审核");
        return null;
    }

    private Object list(Request req) throws ApiException {
        int uid = requireUser(req).getIntValue("uid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : store.findAll("third_orders", "uid", uid)) {
            rows.add(order);
        }
        return page(rows, req);
    }
}
