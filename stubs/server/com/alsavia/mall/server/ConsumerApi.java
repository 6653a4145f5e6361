// Stand-in for the app's server (not the real API): the consumer centre, consumer report orders and feedback.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Consumer/...: the user centre (Consumer/Home) and the consumer's report orders: list by status,
 * detail with split orders and comment, cancel, confirm receipt (YjfApi/PayConfirm), comment with
 * pictures; and General/Feedback. Tables (seed-consumer.json): "consumerCentre" (per uid: fruit,
 * flower, merchant apply status, role), "consumerOrders" (per order: uid, merchantUid, status,
 * cancelStatus, money, goods, optional "splitOrderInfo" and "comment"), "feedback".
 *
 * <p>Order statuses: 0 wait check, 4 to pay, 6 wait merchant confirm, 5 to confirm receipt,
 * 2 to comment, 3 complete, -1 cancelled.
 */
public class ConsumerApi extends Api {

    public ConsumerApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Consumer/Home", this::home);
        routes.add("Consumer/ajax_OrderList", this::orderList);
        routes.add("Consumer/ajax_OrderDetails", this::orderDetails);
        routes.add("Consumer/ajax_ChangeOrderStatus", this::cancelOrder);
        routes.add("YjfApi/PayConfirm", this::confirmReceive);
        routes.add("Consumer/ajax_OrderComment", this::comment);
        routes.add("General/Feedback", this::feedback);
    }

    /**
     * The user centre (UserCenterFragment → RspUserInfo): the user's header, the order counters
     * (waitCheck: status 0, checking: status 4 "to pay"), the bonus values and the merchant apply
     * status (100 for a merchant).
     */
    private Object home(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        int uid = user.getIntValue("uid");
        JSONObject centre = store.find("consumerCentre", "uid", uid);
        JSONObject info = new JSONObject(true);
        info.put("Id", uid);
        info.put("avatar", user.getString("avatar"));
        info.put("nickname", user.getString("nickname"));
        info.put("sex", user.getString("sex"));
        info.put("qrCode", user.getString("qrCode"));
        info.put("isPayPwd", hasPayPwd(user) ? 1 : 0);
        JSONObject account = bonusAccount(uid, "Consumer");
        info.put("withdrawFruit", account.getString("fruit"));
        info.put("totalFruit", centre == null ? "0.00" : centre.getString("totalFruit"));
        info.put("flower", account.getString("flower"));
        info.put("status", user.getIntValue("isMerchant") == 1 ? 100 : centre == null ? 0 : centre.getIntValue("status"));
        info.put("role", centre == null ? 0 : centre.getIntValue("role"));
        info.put("onlinePayStatus", centre == null ? 0 : centre.getIntValue("onlinePayStatus"));
        info.put("waitCheck", ordersOf(uid, "0").size());
        info.put("checking", ordersOf(uid, "4").size());
        return info;
    }

    /** The user's orders, newest first, of one status ("" for all): UserOrderListParams. */
    private Object orderList(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : ordersOf(user.getIntValue("uid"), req.param("status", "").trim())) {
            rows.add(orderCard(order));
        }
        return page(rows, req);
    }

    /** One order with its split orders and comment (UserOrderDetailParams → RspUserOrderDetail). */
    private Object orderDetails(Request req) throws ApiException {
        JSONObject order = ownOrder(req, required(req, "id"));
        JSONObject data = new JSONObject(true);
        data.put("order", orderCard(order));
        data.put("comment", order.get("comment"));
        data.put("splitOrderInfo", order.get("splitOrderInfo"));
        return data;
    }

    /**
     * Cancels an order (UserCancelOrderParams: id and the status the app saw). An unpaid order (4)
     * or one the merchant hasn't confirmed (6) is cancelled at once; one waiting for receipt (5)
     * waits for the merchant (cancelStatus 1).
     */
    private Object cancelOrder(Request req) throws ApiException {
        JSONObject order = ownOrder(req, required(req, "id"));
        int status = order.getIntValue("status");
        if (order.getIntValue("cancelStatus") != 0 || !String.valueOf(status).equals(req.param("status"))) {
            throw new ApiException(1, "订单状态已变更，请刷新");
        }
        if (status == 4 || status == 6) {
            order.put("status", -1);
            return done("订单已取消");
        }
        if (status == 5) {
            order.put("cancelStatus", 1);
            return done("已提交取消申请，等待商家确认");
        }
        throw new ApiException(1, "该订单不能取消");
    }

    /** Confirms receipt of an order waiting for it (UserConfirmReceiveParams: OrderNum): to comment. */
    private Object confirmReceive(Request req) throws ApiException {
        JSONObject order = ownOrder(req, required(req, "OrderNum"));
        if (order.getIntValue("status") != 5 || order.getIntValue("cancelStatus") != 0) {
            throw new ApiException(1, "该订单不能确认收货");
        }
        order.put("status", 2);
        return done("确认收货成功");
    }

    /**
     * Rates and comments an order waiting for it (SubmitCommentParams: id, merchant 1..10,
     * content, anony 1 anonymous, file parts imgs1..imgs9): the order completes and keeps the
     * comment, its pictures as the uploads' URLs joined by ",".
     */
    private Object comment(Request req) throws ApiException {
        JSONObject order = ownOrder(req, required(req, "id"));
        String content = req.param("content", "").trim();
        int score = req.intParam("merchant", 0);
        if (content.isEmpty() || score <= 0) {
            throw new ApiException(1, "请评分并填写评价内容");
        }
        if (order.getIntValue("status") != 2) {
            throw new ApiException(1, "该订单不能评价");
        }
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            Request.Upload upload = req.file("imgs" + i);
            if (upload != null) {
                images.add(upload.url);
            }
        }
        JSONObject user = store.userById(order.getIntValue("uid"));
        boolean anonymous = req.intParam("anony", 2) == 1;
        JSONObject userInfo = new JSONObject(true);
        userInfo.put("avatar", anonymous ? "" : user.getString("avatar"));
        userInfo.put("nickname", anonymous ? "匿名用户" : user.getString("nickname"));
        JSONObject comment = new JSONObject(true);
        comment.put("id", order.getString("id"));
        comment.put("content", content);
        comment.put("createTime", now());
        comment.put("score", score);
        comment.put("goodsId", order.getString("goodsId"));
        comment.put("goodsName", order.getString("goodsName"));
        comment.put("images", String.join(",", images));
        comment.put("replyState", 0);
        comment.put("reply", null);
        comment.put("userInfo", userInfo);
        order.put("comment", comment);
        order.put("status", 3);
        return null;
    }

    /** Free-text feedback (FeedbackParams: content), kept with the sender when logged in. */
    private Object feedback(Request req) throws ApiException {
        JSONObject user = currentUser(req);
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("feedback", "id"));
        row.put("uid", user == null ? 0 : user.getIntValue("uid"));
        row.put("content", required(req, "content"));
        row.put("time", now());
        store.table("feedback").add(row);
        return null;
    }

    // ---- helpers ----

    /** Answers code 0 with a message (the app toasts msg after these writes). */
    private static Object done(String msg) throws ApiException {
        throw new ApiException(0, msg);
    }

    private List<JSONObject> ordersOf(int uid, String status) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject order : store.findAll("consumerOrders", "uid", uid)) {
            if (status.isEmpty() || status.equals(order.getString("status"))) {
                rows.add(order);
            }
        }
        rows.sort((a, b) -> b.getString("billTime").compareTo(a.getString("billTime")));
        return rows;
    }

    /** @throws ApiException 1 when the logged-in user has no order with this id */
    private JSONObject ownOrder(Request req, String id) throws ApiException {
        JSONObject user = requireUser(req);
        JSONObject order = store.find("consumerOrders", "id", id);
        if (order == null || order.getIntValue("uid") != user.getIntValue("uid")) {
            throw new ApiException(1, "订单不存在");
        }
        return order;
    }

    /** The order as UserReportOrderList reads it: with the shop's name and phone and the status text. */
    private JSONObject orderCard(JSONObject order) {
        JSONObject card = Store.copy(order);
        card.remove("uid");
        card.remove("comment");
        card.remove("splitOrderInfo");
        JSONObject shop = store.find("shops", "user_id", order.getString("merchantUid"));
        card.put("storeName", shop == null ? "" : shop.getString("merchant_name"));
        card.put("merchantTel", shop == null ? "" : shop.getString("merchant_tel"));
        card.put("statusMsg", statusText(order.getIntValue("status"), order.getIntValue("cancelStatus")));
        return card;
    }

    private static String statusText(int status, int cancelStatus) {
        if (cancelStatus != 0) {
            return "取消中";
        }
        switch (status) {
            case 0:
                return "待审核";
            case 2:
                return "待评价";
            case 3:
                return "已完成";
            case 4:
                return "待付款";
            case 5:
                return "待确认收货";
            case 6:
                return "待商家确认";
            case -1:
                return "已取消";
            default:
                return "";
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
