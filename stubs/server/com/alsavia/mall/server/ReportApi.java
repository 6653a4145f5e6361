// Stand-in for the app's server (not the real API): the merchant's report orders (Merchant/ajax_SubFormList ...).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A merchant's report orders ("report_orders" of seed-report.json), each with its uid, type
 * (0 supply, 1 own), status (9 wait settlement, 1 wait check, 2 checking, 0 wait pay, 8 check
 * failed, 4 complete, 5 wait merchant confirm) and age in days ("daysAgo", from which the apply
 * time is given).
 */
public class ReportApi extends Api {

    private static final long DAY = 24L * 3600 * 1000;

    public ReportApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Merchant/ajax_SubFormList", this::subFormList);
        routes.add("Merchant/ajax_SurePay", this::surePay);
    }

    /** The merchant's orders of a type, by status ("" = all) and days back (tm, "" = all). */
    private Object subFormList(Request req) throws ApiException {
        int uid = requireMerchant(req).getIntValue("uid");
        String type = req.param("type", "0");
        String status = req.param("status", "");
        int days = req.intParam("tm", 0);
        List<JSONObject> rows = new ArrayList<>();
        BigDecimal unpaid = BigDecimal.ZERO;
        BigDecimal unpaidInTime = BigDecimal.ZERO;
        for (JSONObject order : store.findAll("report_orders", "uid", uid)) {
            if (!type.equals(order.getString("type"))) {
                continue;
            }
            boolean inTime = days <= 0 || order.getIntValue("daysAgo") < days;
            if (order.getIntValue("status") == 0) {
                unpaid = unpaid.add(order.getBigDecimal("servicePrice"));
                if (inTime) {
                    unpaidInTime = unpaidInTime.add(order.getBigDecimal("servicePrice"));
                }
            }
            if (inTime && (status.isEmpty() || status.equals(order.getString("status")))) {
                rows.add(row(order));
            }
        }
        JSONObject data = page(rows, req);
        data.put("unpaid", unpaid.toPlainString());
        data.put("lastday", unpaidInTime.toPlainString());
        return data;
    }

    /** The merchant confirms a waiting-pay order paid: it goes to wait check (1). */
    private Object surePay(Request req) throws ApiException {
        JSONObject order = ownOrder(req);
        if (order.getIntValue("status") != 0) {
            throw new ApiException(2, "该订单不是待付款状态");
        }
        order.put("status", 1);
        req.setMessage("确认成功");
        return null;
    }

    private JSONObject ownOrder(Request req) throws ApiException {
        int uid = requireMerchant(req).getIntValue("uid");
        JSONObject order = store.find("report_orders", "id", required(req, "orderId"));
        if (order == null || order.getIntValue("uid") != uid) {
            throw new ApiException(3, "订单不存在");
        }
        return order;
    }

    private static JSONObject row(JSONObject order) {
        JSONObject row = Store.copy(order);
        row.put("statusMsg", statusMsg(order.getIntValue("status")));
        Date applied = new Date(System.currentTimeMillis() - order.getIntValue("daysAgo") * DAY);
        row.put("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(applied));
        return row;
    }

    private static String statusMsg(int status) {
        switch (status) {
            case 0: return "待付款";
            case 1: return "待审核";
            case 2: return "审核中";
            case 4: return "已完成";
            case 5: return "待商家确认";
            case 8: return "审核未通过";
            case 9: return "待结算";
            default: return "";
        }
    }
}
