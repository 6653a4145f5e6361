// Stand-in for the app's server (not the real API): the merchant's report orders (Merchant/ajax_SubFormList ...).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A merchant's report orders ("report_orders" of seed-report.json), each with its uid, type
 * (0 supply, 1 own), status (9 wait settlement, 1 wait check, 2 checking, 0 wait pay, 8 check
 * failed, 4 complete, 5 wait merchant confirm) and age in days ("daysAgo", from which the apply
 * time is given). A row may carry "cancelStatus" (1 the buyer asks to cancel, 2 the merchant
 * agreed: the platform checks), "commentId" (the buyer's comment, a merchantComments row),
 * "gsciDeduction" (the GSCI taken off its service fee) and "invoicePictures".
 *
 * <p>GSCI balances are the "gsci" field (absent = 0) of the merchant's bonusAccounts row (side
 * "Merchant"). The tax status of the detail is 1 (no invoice information) until the merchant has
 * a merchantInvoice row, then 2. Online payments asked for are kept in "reportPayments"; nothing
 * here marks one paid (only the payment provider could).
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
        routes.add("Merchant/ajax_SubFormDetail", this::detail);
        routes.add("Merchant/ajax_CancelUpOrder", this::cancel);
        routes.add("Merchant/ajax_IsDeliverGoods", this::deliver);
        routes.add("Merchant/updateInvoicePicture", this::invoicePictures);
        routes.add("Merchant/ajax_ConsumerInfo2", this::consumerInfo);
        routes.add("Merchant/ajax_GoodsList2", this::reportGoods);
        routes.add("Merchant/ajax_SubmitForm", this::submit);
        routes.add("Merchant/calculateGSCIDiscount", this::calculateGsci);
        routes.add("Merchant/execGSCIDiscount", this::execGsci);
        routes.add("Pay/ComonPay", this::payInfo);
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
        waitingPay(req).put("status", 1);
        req.setMessage("确认成功");
        return null;
    }

    /** ReportOrderDetailParams (id) → RspReportOrderDetail: the order, its comment, tax status and payment. */
    private Object detail(Request req) throws ApiException {
        JSONObject order = ownOrder(req, "id");
        JSONObject data = new JSONObject(true);
        JSONObject row = row(order);
        if (row.getString("uporderGuid") == null) {
            row.put("uporderGuid", "UP" + order.getString("id"));
        }
        data.put("order", row);
        JSONObject comment = store.find("merchantComments", "id", order.getString("commentId"));
        if (comment != null) {
            JSONObject evaluate = Store.copy(comment);
            evaluate.remove("merchantUid");
            data.put("evaluate", evaluate);
        }
        data.put("tax_status", store.find("merchantInvoice", "uid", order.getIntValue("uid")) == null ? 1 : 2);
        BigDecimal deducted = amount(order.getString("gsciDeduction"));
        BigDecimal due = due(order);
        JSONObject payment = new JSONObject(true);
        payment.put("stillNeedMoney", money(due));
        payment.put("GSCIStatus", deducted.signum() > 0 ? 1 : 0);
        payment.put("GSCIHint", "使用GSCI抵扣服务费");
        payment.put("GSCIPay", deducted.signum() > 0 ? "已抵扣¥" + money(deducted) : "");
        payment.put("GSCIInfo", "GSCI抵扣¥" + money(deducted) + "，还需支付¥" + money(due));
        payment.put("offlineEnable", 1);
        payment.put("yijiPayHint", "请在网页端使用易极付支付");
        data.put("payment", payment);
        return data;
    }

    /** MerCancelOrderParams (orderId): the merchant agrees to the buyer's cancel request; the platform checks it then. */
    private Object cancel(Request req) throws ApiException {
        ownOrderWith(req, "cancelStatus", 1, "该订单没有取消申请").put("cancelStatus", 2);
        req.setMessage("已同意取消，等待平台审核");
        return null;
    }

    /**
     * MerConfirmSendParams (orderId, invoice_type, paperInvoicePhoto): an order waiting for the
     * merchant (5) is sent and goes to wait check; invoice type 1 needs the paper invoice photo.
     */
    private Object deliver(Request req) throws ApiException {
        JSONObject order = ownOrderWith(req, "status", 5, "该订单不是待商家确认状态");
        if (req.intParam("invoice_type", 0) == 1) {
            Request.Upload photo = req.file("paperInvoicePhoto");
            if (photo == null) {
                throw new ApiException(1, "请上传发票照片");
            }
            order.put("invoicePictures", new JSONArray(java.util.Collections.singletonList(photo.url)));
        }
        order.put("status", 1);
        req.setMessage("发货成功");
        return null;
    }

    /**
     * UpdateInvoicePictureParams (id, paperInvoicePhoto1..n): the order's invoice pictures again,
     * up to its invoiceCount; a failed check (8) goes back to wait check.
     */
    private Object invoicePictures(Request req) throws ApiException {
        JSONObject order = ownOrder(req, "id");
        JSONArray urls = new JSONArray();
        for (Request.Upload file : req.files()) {
            if (file.name.toLowerCase().startsWith("paperinvoicephoto")) {
                urls.add(file.url);
            }
        }
        if (urls.isEmpty()) {
            throw new ApiException(1, "请选择发票照片");
        }
        if (urls.size() > order.getIntValue("invoiceCount")) {
            throw new ApiException(1, "发票照片最多" + order.getIntValue("invoiceCount") + "张");
        }
        order.put("invoicePictures", urls);
        if (order.getIntValue("status") == 8) {
            order.put("status", 1);
            order.remove("failMessage");
        }
        req.setMessage("上传成功");
        return null;
    }

    /** QueryBuyerInfoParams (phone, goodsid): the registered buyer of the merchant's goods (RspConsumerInfo). */
    private Object consumerInfo(Request req) throws ApiException {
        JSONObject merchant = requireMerchant(req);
        reportable(merchant, required(req, "goodsid"));
        JSONObject buyer = store.userByPhone(required(req, "phone"));
        if (buyer == null) {
            throw new ApiException(1, "该用户未注册");
        }
        if (buyer.getIntValue("uid") == merchant.getIntValue("uid")) {
            throw new ApiException(TransferApi.SELF, "不能给自己报单");
        }
        JSONObject info = new JSONObject(true);
        info.put("avatar", buyer.getString("avatar"));
        info.put("name", buyer.getString("nickname"));
        return info;
    }

    /** ProductListParams (status, gkey): the merchant's goods of that status that have a service-fee rate (paged). */
    private Object reportGoods(Request req) throws ApiException {
        JSONObject merchant = requireMerchant(req);
        int status = req.intParam("status", 1);
        String gkey = req.param("gkey", "");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : store.findAll("goods", "user_id", merchant.getIntValue("uid"))) {
            if (goods.getIntValue("goods_state") == status && goods.get("rate") != null
                    && goods.getString("goods_name").contains(gkey)) {
                JSONObject row = Store.copy(goods);
                putReportPrices(goods, row);
                rows.add(row);
            }
        }
        return page(rows, req);
    }

    /** The report prices of a goods row, under ProductInfo's names, from its service-fee "rate". */
    static void putReportPrices(JSONObject goods, JSONObject into) {
        JSONObject rate = goods.getJSONObject("rate");
        if (rate != null) {
            into.put("declare_price", rate.getString("orderPrice"));
            into.put("pay_service", rate.getString("servicePrice"));
        }
    }

    /**
     * ReportOrderParams: buyer phone, goodsid, goodsAttr ([{modelid, num, imei}]), token (one order
     * per token), invoice_type and its fields, goodsPhotoN / paperInvoicePhotoN. A new order
     * waiting for payment → ReportResult (id).
     */
    private Object submit(Request req) throws ApiException {
        JSONObject merchant = requireMerchant(req);
        JSONObject goods = reportable(merchant, required(req, "goodsid"));
        JSONObject buyer = store.userByPhone(required(req, "phone"));
        if (buyer == null) {
            throw new ApiException(1, "该用户未注册");
        }
        String token = required(req, "token");
        if (store.find("report_orders", "token", token) != null) {
            throw new ApiException(1, "请勿重复提交");
        }
        Object attrs = req.jsonParam("goodsAttr");
        int count = 0;
        for (Object o : attrs instanceof JSONArray ? (JSONArray) attrs : new JSONArray()) {
            JSONObject attr = (JSONObject) o;
            boolean known = false;
            JSONArray skus = goods.getJSONArray("skus");
            for (int i = 0; skus != null && i < skus.size(); i++) {
                known |= skus.getJSONObject(i).getString("id").equals(attr.getString("modelid"));
            }
            if (!known) {
                throw new ApiException(1, "商品规格不存在");
            }
            count += attr.getIntValue("num");
        }
        if (count <= 0) {
            throw new ApiException(1, "请选择商品数量");
        }
        JSONObject rate = goods.getJSONObject("rate");
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(store.nextId("report_orders", "id")));
        order.put("uid", merchant.getIntValue("uid"));
        order.put("type", goods.getIntValue("goods_type"));
        order.put("status", 0);
        order.put("daysAgo", 0);
        order.put("goodsName", goods.getString("goods_name"));
        order.put("goodsCount", count);
        order.put("orderPrice", money(rate.getBigDecimal("orderPrice").multiply(BigDecimal.valueOf(count))));
        order.put("servicePrice", money(rate.getBigDecimal("servicePrice").multiply(BigDecimal.valueOf(count))));
        order.put("payerAccount", buyer.getString("phone"));
        order.put("pictureUrl", goods.getString("Img"));
        order.put("invoiceType", req.intParam("invoice_type", 0));
        order.put("invoiceCount", 0);
        order.put("isOnline", 1);
        order.put("isDistribution", 0);
        order.put("goodsAttr", attrs);
        order.put("token", token);
        store.table("report_orders").add(order);
        JSONObject result = new JSONObject(true);
        result.put("id", order.getString("id"));
        req.setMessage("报单成功");
        return result;
    }

    /** CalculateGSCIDiscountParams (orderId): the deduction the merchant's GSCI balance allows, capped by the fee. */
    private Object calculateGsci(Request req) throws ApiException {
        JSONObject order = waitingPay(req);
        BigDecimal due = due(order);
        BigDecimal deduction = gsci(order).min(due);
        if (deduction.signum() <= 0) {
            throw new ApiException(2, "GSCI余额不足");
        }
        JSONObject data = new JSONObject(true);
        data.put("message", "GSCI抵扣¥" + money(deduction));
        data.put("actualPay", money(due.subtract(deduction)));
        return data;
    }

    /**
     * ExecGSCIDiscountParams (orderId, billPwd = md5 of the pay password, the user's "payPwd"):
     * takes the deduction off the balance and the order's fee; a fee paid in full is paid.
     */
    private Object execGsci(Request req) throws ApiException {
        JSONObject order = waitingPay(req);
        JSONObject user = store.userById(order.getIntValue("uid"));
        if (!hasPayPwd(user)) {
            throw new ApiException(3, "请先设置支付密码");
        }
        if (!user.getString("payPwd").equalsIgnoreCase(req.param("billPwd", ""))) {
            throw new ApiException(4, "支付密码错误");
        }
        BigDecimal balance = gsci(order);
        BigDecimal deduction = balance.min(due(order));
        if (deduction.signum() <= 0) {
            throw new ApiException(2, "GSCI余额不足");
        }
        account(order).put("gsci", money(balance.subtract(deduction)));
        order.put("gsciDeduction", money(amount(order.getString("gsciDeduction")).add(deduction)));
        if (due(order).signum() == 0) {
            order.put("status", 1);
        }
        return "抵扣¥" + money(deduction);
    }

    /**
     * GetPayInfoParams (orderId, payType 1 WeChat / 2 Alipay, discountState): the provider's
     * order for what is still due → PayInfo (payData: WeChat's JSON, Alipay's order string).
     */
    private Object payInfo(Request req) throws ApiException {
        JSONObject order = waitingPay(req);
        int payType = req.intParam("payType", 0);
        if (payType != 1 && payType != 2) {
            throw new ApiException(1, "不支持的支付方式");
        }
        String tradeNo = "RP" + order.getString("id") + "-" + (store.table("reportPayments").size() + 1);
        String due = money(due(order));
        JSONObject payment = new JSONObject(true);
        payment.put("tradeNo", tradeNo);
        payment.put("orderId", order.getString("id"));
        payment.put("payType", payType);
        payment.put("amount", due);
        payment.put("paid", 0);
        store.table("reportPayments").add(payment);
        String payData;
        if (payType == 1) {
            JSONObject wx = new JSONObject(true);
            wx.put("appid", "YOUR_WECHAT_APP_ID");
            wx.put("partnerid", "1900000109");
            wx.put("prepayid", "wx" + tradeNo);
            wx.put("package", "Sign=WXPay");
            wx.put("noncestr", Integer.toHexString(tradeNo.hashCode()));
            wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.put("sign", Integer.toHexString(wx.toJSONString().hashCode()).toUpperCase());
            payData = wx.toJSONString();
        } else {
            payData = "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + tradeNo
                    + "&total_amount=" + due + "&subject=" + order.getString("goodsName");
        }
        JSONObject data = new JSONObject(true);
        data.put("payData", payData);
        return data;
    }

    /** The merchant's goods on the shelf with a service-fee rate. @throws ApiException 1 otherwise */
    private JSONObject reportable(JSONObject merchant, String goodsId) throws ApiException {
        JSONObject goods = store.find("goods", "id", goodsId);
        if (goods == null || goods.getIntValue("user_id") != merchant.getIntValue("uid") || goods.get("rate") == null) {
            throw new ApiException(1, "该商品不能报单");
        }
        return goods;
    }

    /** The merchant's own order named by orderId, waiting for payment. */
    private JSONObject waitingPay(Request req) throws ApiException {
        return ownOrderWith(req, "status", 0, "该订单不是待付款状态");
    }

    /** The merchant's own order named by orderId, whose field has the value. @throws ApiException 2 with the message otherwise */
    private JSONObject ownOrderWith(Request req, String field, int value, String otherwise) throws ApiException {
        JSONObject order = ownOrder(req, "orderId");
        if (order.getIntValue(field) != value) {
            throw new ApiException(2, otherwise);
        }
        return order;
    }

    /** The service fee still due: the fee less the GSCI already taken off. */
    private static BigDecimal due(JSONObject order) {
        return order.getBigDecimal("servicePrice").subtract(amount(order.getString("gsciDeduction")));
    }

    /** The order merchant's bonusAccounts row of side Merchant (made when he has none). */
    private JSONObject account(JSONObject order) {
        for (JSONObject row : store.findAll("bonusAccounts", "uid", order.getIntValue("uid"))) {
            if ("Merchant".equals(row.getString("side"))) {
                return row;
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("uid", order.getIntValue("uid"));
        row.put("side", "Merchant");
        store.table("bonusAccounts").add(row);
        return row;
    }

    /** The merchant's GSCI balance ("gsci" of his Merchant account, absent = 0). */
    private BigDecimal gsci(JSONObject order) {
        return amount(account(order).getString("gsci"));
    }

    private static BigDecimal amount(String text) {
        return text == null || text.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.trim());
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private JSONObject ownOrder(Request req, String param) throws ApiException {
        int uid = requireMerchant(req).getIntValue("uid");
        JSONObject order = store.find("report_orders", "id", required(req, param));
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
