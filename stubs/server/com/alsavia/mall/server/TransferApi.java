// Stand-in for the app's server (not the real API): transfers, GSCI conversion, withdrawal and bank cards.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Bonus/{Merchant|Consumer}/...: give fruit, flower and bean (recipient look-up, fee check, confirm
 * with SMS code and pay password, records), the balances the forms show (FruitInfo2, FlowerInfo,
 * BeanInfo), withdrawal (fee check, withdraw, history); GSCI/{Merchant|Consumer}/...: bean to GSCI
 * conversion and its records; bank/...: bank cards; General/ajax_bankData: the bank picker; and the
 * SMS validation the confirm dialog and the bank card page use (Sms/ajax_GetValidateN,
 * Sms/ajax_CheckValidateN).
 *
 * <p>Seed (seed-transfer.json): "wallets" one per account (uid, type 0 consumer / 1 merchant:
 * fruit, fruitFlower, beanFlower, beans, gsci as decimal text), "payPasswords" (uid, payPwd md5),
 * "bankCards", "withdrawals", "transfers", "gsciConversions", "banks". The Merchant paths act on
 * the merchant account of the logged-in user, the Consumer paths on the consumer account.
 *
 * <p>Fees: a transfer costs {@link #TRANSFER_FEE} of the amount (the sender gives the amount, the
 * recipient gets the rest), a conversion {@link #CONVERT_FEE}, a withdrawal {@link #WITHDRAW_FEE}
 * without an invoice and {@link #WITHDRAW_FEE_INVOICE} with one.
 */
public class TransferApi extends Api {

    /** An amount above the balance (the screens show it in a dialog). */
    public static final int NOT_ENOUGH = 51320;
    /** The recipient is the sender's own account (a blocking dialog in TransferUserView). */
    public static final int SELF = 272;
    /** The recipient's account is closed (a blocking dialog in TransferUserView). */
    public static final int CLOSED = 273;
    /** No user with that phone (TransferUserView offers to invite him). */
    public static final int NO_USER = 2;
    public static final int WRONG_PAY_PWD = 3;
    public static final int WRONG_SMS_CODE = 4;
    public static final int NO_PAY_PWD = 5;
    public static final int NO_BANK_CARD = 6;
    public static final int BAD_AMOUNT = 7;
    /** The SMS validation token of the bank card page is missing or used. */
    public static final int BAD_TOKEN = 8;

    static final BigDecimal TRANSFER_FEE = new BigDecimal("0.05");
    static final BigDecimal CONVERT_FEE = new BigDecimal("0.10");
    static final BigDecimal WITHDRAW_FEE = new BigDecimal("0.05");
    static final BigDecimal WITHDRAW_FEE_INVOICE = new BigDecimal("0.01");

    public TransferApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        for (String side : new String[]{"Merchant", "Consumer"}) {
            String b = "Bonus/" + side + "/";
            routes.add(b + "ajax_SendeeInfo2", this::sendee);
            routes.add(b + "FruitInfo2", this::fruitInfo);
            routes.add(b + "FlowerInfo", this::flowerInfo);
            routes.add(b + "BeanInfo", this::beanInfo);
            routes.add(b + "CheckTransferFruitFee", req -> transferFee(req, "fruit"));
            routes.add(b + "CheckTransferFlowerFee", req -> transferFee(req, "flower"));
            routes.add(b + "CheckTransferBeanFee", req -> transferFee(req, "bean"));
            routes.add(b + "ajax_ConfirmTransfer", req -> transfer(req, "fruit"));
            routes.add(b + "ConfirmTransferFlower", req -> transfer(req, "flower"));
            routes.add(b + "ConfirmTransferBean", req -> transfer(req, "bean"));
            routes.add(b + "TransferFruitList", req -> transferList(req, "fruit"));
            routes.add(b + "TransferFlowerList", req -> transferList(req, "flower"));
            routes.add(b + "TransferBeanList", req -> transferList(req, "bean"));
            routes.add(b + "ajax_CheckWithdrawFee", req -> withdraw(req, false));
            routes.add(b + "ajax_WithDraw", req -> withdraw(req, true));
            routes.add(b + "ajax_WithdrawList", this::withdrawList);
            routes.add("GSCI/" + side + "/GSCIConvertFee", req -> convert(req, false));
            routes.add("GSCI/" + side + "/ConvertGSCI", req -> convert(req, true));
            routes.add("GSCI/" + side + "/GSCIConvertList", this::convertList);
        }
        routes.add("bank/ajax_MerchantBankCardInfo", this::merchantCard);
        routes.add("bank/ajax_BankCardList", this::cardList);
        routes.add("bank/ajax_BindCard", this::bindCard);
        routes.add("General/ajax_bankData", req -> list(store.table("banks")));
        routes.add("Sms/ajax_GetValidateN", this::sendCode);
        routes.add("Sms/ajax_CheckValidateN", this::checkCode);
    }

    // ---- accounts ----

    /** 1 on the Merchant paths, 0 on the Consumer paths. */
    private static int side(Request req) {
        return req.path().toLowerCase(Locale.ROOT).contains("/merchant/") ? 1 : 0;
    }

    /** The logged-in user's account of the path's side (a merchant path needs a merchant). */
    private JSONObject wallet(Request req) throws ApiException {
        JSONObject user = side(req) == 1 ? requireMerchant(req) : requireUser(req);
        return wallet(user.getIntValue("uid"), side(req));
    }

    private JSONObject wallet(int uid, int type) {
        for (JSONObject w : store.findAll("wallets", "uid", uid)) {
            if (w.getIntValue("type") == type) {
                return w;
            }
        }
        JSONObject w = new JSONObject(true);
        w.put("uid", uid);
        w.put("type", type);
        for (String field : new String[]{"fruit", "fruitFlower", "beanFlower", "beans", "gsci"}) {
            w.put(field, "0.00");
        }
        store.table("wallets").add(w);
        return w;
    }

    private static BigDecimal money(JSONObject row, String field) {
        String v = row.getString(field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    private static void add(JSONObject row, String field, BigDecimal delta) {
        row.put(field, money(row, field).add(delta).setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    /** A positive amount parameter (absent or empty counts as 0). @throws ApiException BAD_AMOUNT */
    private static BigDecimal amount(Request req, String name, boolean mayBeZero) throws ApiException {
        String v = req.param(name);
        BigDecimal a;
        try {
            a = v == null || v.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiException(BAD_AMOUNT, "数量有误");
        }
        if (a.signum() < 0 || (!mayBeZero && a.signum() == 0)) {
            throw new ApiException(BAD_AMOUNT, "数量有误");
        }
        return a.setScale(2, RoundingMode.DOWN);
    }

    private static BigDecimal fee(BigDecimal amount, BigDecimal rate) {
        return amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
    }

    private static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** @throws ApiException NO_PAY_PWD when none is set, WRONG_PAY_PWD when the md5 differs */
    private void checkPayPwd(JSONObject user, String md5) throws ApiException {
        JSONObject row = store.find("payPasswords", "uid", user.getIntValue("uid"));
        if (row == null) {
            throw new ApiException(NO_PAY_PWD, "请先设置交易密码");
        }
        if (md5 == null || !md5.equalsIgnoreCase(row.getString("payPwd"))) {
            throw new ApiException(WRONG_PAY_PWD, "交易密码错误");
        }
    }

    // ---- balances ----

    /** FruitInfo2 → RspFruitInfo: the fruit of the account, all of it withdrawable and transferable. */
    private Object fruitInfo(Request req) throws ApiException {
        JSONObject w = wallet(req);
        JSONObject data = new JSONObject(true);
        data.put("remainBrokerageFruit", w.getString("fruit"));
        data.put("canWithdraw", w.getString("fruit"));
        data.put("canTransfer", w.getString("fruit"));
        data.put("transfer", text(sum("transfers", "fruit", w, true)));
        data.put("transferReceive", text(sum("transfers", "fruit", w, false)));
        BigDecimal withdrawn = BigDecimal.ZERO;
        for (JSONObject row : mine("withdrawals", w)) {
            if (row.getIntValue("status") != -100) {
                withdrawn = withdrawn.add(money(row, "buyback_money"));
            }
        }
        data.put("withdraw", text(withdrawn));
        return data;
    }

    /** FlowerInfo → RspFlowerInfo ("fruitFlower" with dividend, "beanFlower" without). */
    private Object flowerInfo(Request req) throws ApiException {
        JSONObject w = wallet(req);
        JSONObject data = new JSONObject(true);
        data.put("balance", text(money(w, "fruitFlower").add(money(w, "beanFlower"))));
        data.put("fruitFlower", w.getString("fruitFlower"));
        data.put("beanFlower", w.getString("beanFlower"));
        data.put("canTransfer", data.getString("balance"));
        data.put("transfer", text(sum("transfers", "flower", w, true)));
        data.put("transferReceive", text(sum("transfers", "flower", w, false)));
        return data;
    }

    /** BeanInfo → RspBeanInfo ("beans" the balance, "GSCP" the GSCI got by conversion). */
    private Object beanInfo(Request req) throws ApiException {
        JSONObject w = wallet(req);
        JSONObject data = new JSONObject(true);
        data.put("beans", w.getString("beans"));
        data.put("GSCP", w.getString("gsci"));
        data.put("transfer", text(sum("transfers", "bean", w, true)));
        data.put("transferReceive", text(sum("transfers", "bean", w, false)));
        return data;
    }

    /** The account's rows of a table (uid and type). */
    private List<JSONObject> mine(String table, JSONObject w) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll(table, "uid", w.getIntValue("uid"))) {
            if (row.getIntValue("type") == w.getIntValue("type")) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Sum of the amounts the account gave (sent) or got (net of the fee) of one kind. */
    private BigDecimal sum(String table, String kind, JSONObject w, boolean sent) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject t : store.table(table)) {
            String p = sent ? "from" : "to";
            if (kind.equals(t.getString("kind")) && t.getIntValue(p + "Uid") == w.getIntValue("uid")
                    && t.getIntValue(p + "Type") == w.getIntValue("type")) {
                total = total.add(sent ? money(t, "amount") : money(t, "amount").subtract(money(t, "fee")));
            }
        }
        return total;
    }

    // ---- transfers ----

    /**
     * ajax_SendeeInfo2 (phone, type) → ListInfo&lt;TransferUser&gt;: the consumer account of the
     * user with that phone and, for a merchant, his merchant account. NO_USER for an unknown phone,
     * CLOSED for a closed user, SELF when the only account found is the sender's own.
     */
    private Object sendee(Request req) throws ApiException {
        JSONObject me = wallet(req);
        JSONObject user = store.userByPhone(required(req, "phone"));
        if (user == null) {
            throw new ApiException(NO_USER, "该手机号未注册，邀请他注册吧");
        }
        if (user.getIntValue("status") != 1) {
            throw new ApiException(CLOSED, "该用户账户已停用，不能接收转让");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int type = 0; type <= user.getIntValue("isMerchant"); type++) {
            if (user.getIntValue("uid") == me.getIntValue("uid") && type == me.getIntValue("type")) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("payeeID", user.getString("uid"));
            row.put("payeeType", type);
            JSONObject shop = type == 1 ? store.find("shops", "user_id", user.getString("uid")) : null;
            row.put("title", type == 1 ? "商家" : "消费者");
            row.put("name", shop != null ? shop.getString("merchant_name") : user.getString("nickname"));
            rows.add(row);
        }
        if (rows.isEmpty()) {
            throw new ApiException(SELF, "不能转让给自己");
        }
        return list(rows);
    }

    /** What a transfer of the kind moves: field → amount, from the request. */
    private static String[] fields(String kind) {
        switch (kind) {
            case "flower":
                return new String[]{"fruitFlower", "allowanceFlower", "beanFlower", "sterileFlower"};
            case "bean":
                return new String[]{"beans", "bean"};
            default:
                return new String[]{"fruit", "amount"};
        }
    }

    private static String unit(String kind) {
        return "flower".equals(kind) ? "花" : "bean".equals(kind) ? "豆" : "果";
    }

    /** The recipient's account named by payeeID and payeeType. @throws ApiException NO_USER */
    private JSONObject payee(Request req, JSONObject me) throws ApiException {
        JSONObject user = store.userById(req.intParam("payeeID", 0));
        int type = req.intParam("payeeType", 0);
        if (user == null || (type == 1 && user.getIntValue("isMerchant") != 1)) {
            throw new ApiException(NO_USER, "收款人不存在");
        }
        if (user.getIntValue("uid") == me.getIntValue("uid") && type == me.getIntValue("type")) {
            throw new ApiException(SELF, "不能转让给自己");
        }
        return wallet(user.getIntValue("uid"), type);
    }

    /**
     * The checks of a transfer and its text: the amount of each field (above 0 in total, none above
     * the balance: NOT_ENOUGH) and the fee.
     */
    private JSONObject prepare(Request req, String kind, JSONObject me, JSONObject to) throws ApiException {
        String[] f = fields(kind);
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal fee = BigDecimal.ZERO;
        JSONObject amounts = new JSONObject(true);
        for (int i = 0; i < f.length; i += 2) {
            BigDecimal a = amount(req, f[i + 1], true);
            if (a.compareTo(money(me, f[i])) > 0) {
                throw new ApiException(NOT_ENOUGH, "余额不足，最多可转让 " + me.getString(f[i]));
            }
            amounts.put(f[i], a);
            total = total.add(a);
            fee = fee.add(fee(a, TRANSFER_FEE));
        }
        if (total.signum() == 0) {
            throw new ApiException(BAD_AMOUNT, "数量有误");
        }
        JSONObject user = store.userById(to.getIntValue("uid"));
        JSONObject plan = new JSONObject(true);
        plan.put("amounts", amounts);
        plan.put("total", total);
        plan.put("fee", fee);
        plan.put("message", "向 " + user.getString("nickname") + "（" + user.getString("phone") + "）转让 " + text(total)
                + unit(kind) + "，手续费 " + text(fee) + "，对方实收 " + text(total.subtract(fee)));
        return plan;
    }

    /** Check…Fee: {"message","extra"} for the confirm dialog. */
    private Object transferFee(Request req, String kind) throws ApiException {
        JSONObject me = wallet(req);
        JSONObject plan = prepare(req, kind, me, payee(req, me));
        JSONObject data = new JSONObject(true);
        data.put("message", plan.getString("message"));
        data.put("extra", "");
        return data;
    }

    /**
     * Confirm…: checks the SMS code sent to the sender's phone ("validate") and the pay password
     * ("payPwd", md5), then moves the amount: the sender gives it, the recipient gets it less the
     * fee. Answers {"message"}.
     */
    private Object transfer(Request req, String kind) throws ApiException {
        JSONObject me = wallet(req);
        JSONObject user = store.userById(me.getIntValue("uid"));
        JSONObject to = payee(req, me);
        JSONObject plan = prepare(req, kind, me, to);
        checkPayPwd(user, req.param("payPwd"));
        if (!store.useSmsCode(user.getString("phone"), req.param("validate"))) {
            throw new ApiException(WRONG_SMS_CODE, "验证码错误");
        }
        JSONObject amounts = plan.getJSONObject("amounts");
        for (String field : amounts.keySet()) {
            BigDecimal a = amounts.getBigDecimal(field);
            add(me, field, a.negate());
            add(to, field, a.subtract(fee(a, TRANSFER_FEE)));
        }
        JSONObject t = new JSONObject(true);
        t.put("id", store.nextId("transfers", "id"));
        t.put("kind", kind);
        t.put("fromUid", me.getIntValue("uid"));
        t.put("fromType", me.getIntValue("type"));
        t.put("toUid", to.getIntValue("uid"));
        t.put("toType", to.getIntValue("type"));
        t.put("amount", text(plan.getBigDecimal("total")));
        t.put("fee", text(plan.getBigDecimal("fee")));
        t.put("time", now());
        store.table("transfers").add(0, t);
        JSONObject data = new JSONObject(true);
        data.put("message", "转让成功：" + plan.getString("message"));
        return data;
    }

    /** Transfer…List: the account's transfers of the kind, given and got, newest first, paged. */
    private Object transferList(Request req, String kind) throws ApiException {
        JSONObject me = wallet(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : store.table("transfers")) {
            boolean sent = t.getIntValue("fromUid") == me.getIntValue("uid") && t.getIntValue("fromType") == me.getIntValue("type");
            boolean got = t.getIntValue("toUid") == me.getIntValue("uid") && t.getIntValue("toType") == me.getIntValue("type");
            if (!kind.equals(t.getString("kind")) || !(sent || got)) {
                continue;
            }
            JSONObject other = store.userById(t.getIntValue(sent ? "toUid" : "fromUid"));
            JSONObject row = new JSONObject(true);
            row.put("avatar", other.getString("avatar"));
            row.put("nickname", other.getString("nickname"));
            row.put("phone", other.getString("phone"));
            row.put("time", t.getString("time"));
            row.put("desc", (sent ? "转出" : "转入") + unit(kind) + "（手续费 " + t.getString("fee") + "）");
            row.put("extra", sent ? "-" + t.getString("amount") : "+" + text(money(t, "amount").subtract(money(t, "fee"))));
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return page(rows, req);
    }

    // ---- GSCI ----

    /**
     * GSCIConvertFee (bean) → TransferInfo: the text of the conversion; ConvertGSCI (bean, payPwd
     * md5) converts: the beans go, GSCI comes less the fee. NOT_ENOUGH above the balance.
     */
    private Object convert(Request req, boolean doIt) throws ApiException {
        JSONObject w = wallet(req);
        BigDecimal beans = amount(req, "bean", false);
        if (beans.compareTo(money(w, "beans")) > 0) {
            throw new ApiException(NOT_ENOUGH, "豆余额不足，最多可兑换 " + w.getString("beans"));
        }
        BigDecimal fee = fee(beans, CONVERT_FEE);
        JSONObject data = new JSONObject(true);
        data.put("message", "兑换 " + text(beans) + " 豆为供应积分，手续费 " + text(fee));
        data.put("extra", "实得供应积分 " + text(beans.subtract(fee)));
        if (doIt) {
            checkPayPwd(store.userById(w.getIntValue("uid")), req.param("payPwd"));
            add(w, "beans", beans.negate());
            add(w, "gsci", beans.subtract(fee));
            JSONObject row = new JSONObject(true);
            row.put("uid", w.getIntValue("uid"));
            row.put("type", w.getIntValue("type"));
            row.put("time", now());
            row.put("message", data.getString("message"));
            row.put("extra", "+" + text(beans.subtract(fee)));
            row.put("statusText", "已到账");
            store.table("gsciConversions").add(0, row);
        }
        return data;
    }

    private Object convertList(Request req) throws ApiException {
        return page(mine("gsciConversions", wallet(req)), req);
    }

    // ---- withdrawal ----

    /** The account's bank cards (a merchant's merchant card, a consumer's own). */
    private List<JSONObject> cards(JSONObject w) {
        return mine("bankCards", w);
    }

    private static JSONObject cardAnswer(JSONObject card) {
        JSONObject c = new JSONObject(true);
        for (String field : new String[]{"id", "bank_num", "bank_account_name", "open_bank", "open_bank_branch"}) {
            c.put(field, card.get(field));
        }
        return c;
    }

    /** bank/ajax_MerchantBankCardInfo → BankCardInfo of the merchant account, or null. */
    private Object merchantCard(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        List<JSONObject> cards = cards(wallet(user.getIntValue("uid"), 1));
        return cards.isEmpty() ? null : cardAnswer(cards.get(0));
    }

    /** bank/ajax_BankCardList → ListInfo&lt;BankCardInfo&gt; of the consumer account. */
    private Object cardList(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject card : cards(wallet(user.getIntValue("uid"), 0))) {
            rows.add(cardAnswer(card));
        }
        return list(rows);
    }

    /**
     * ajax_CheckWithdrawFee (bankID, amount, taxType) → {"message","extra"}; ajax_WithDraw (bankId,
     * money, tax_type, payPwd md5) takes the fruit and records the withdrawal (status 0, to be
     * checked). NO_BANK_CARD for a card not the account's, BAD_AMOUNT under 100 or not whole
     * hundreds, NOT_ENOUGH above the balance.
     */
    private Object withdraw(Request req, boolean doIt) throws ApiException {
        JSONObject w = wallet(req);
        String cardId = doIt ? req.param("bankId") : req.param("bankID");
        JSONObject card = null;
        for (JSONObject c : cards(w)) {
            if (c.getString("id").equals(cardId)) {
                card = c;
            }
        }
        if (card == null) {
            throw new ApiException(NO_BANK_CARD, "请先绑定银行卡");
        }
        int money = req.intParam(doIt ? "money" : "amount", 0);
        int taxType = req.intParam(doIt ? "tax_type" : "taxType", -1);
        if (money < 100 || money % 100 != 0) {
            throw new ApiException(BAD_AMOUNT, "提取数量须为100的整数倍");
        }
        BigDecimal amount = new BigDecimal(money);
        if (amount.compareTo(money(w, "fruit")) > 0) {
            throw new ApiException(NOT_ENOUGH, "可提取果实不足，最多 " + w.getString("fruit"));
        }
        BigDecimal fee = fee(amount, taxType == -1 ? WITHDRAW_FEE : WITHDRAW_FEE_INVOICE);
        JSONObject data = new JSONObject(true);
        data.put("message", "提取 " + text(amount) + " 果到 " + card.getString("open_bank") + " 尾号 "
                + card.getString("bank_num").substring(card.getString("bank_num").length() - 4));
        data.put("extra", "手续费 " + text(fee) + "，预计到账 " + text(amount.subtract(fee)));
        if (!doIt) {
            return data;
        }
        checkPayPwd(store.userById(w.getIntValue("uid")), req.param("payPwd"));
        add(w, "fruit", amount.negate());
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("withdrawals", "id"));
        row.put("uid", w.getIntValue("uid"));
        row.put("type", w.getIntValue("type"));
        row.put("status", 0);
        row.put("taxType", taxType);
        row.put("buyback_type", w.getIntValue("type"));
        row.put("fail_msg", "");
        for (String field : new String[]{"open_bank", "bank_num", "bank_account_name"}) {
            row.put(field, card.get(field));
        }
        row.put("taxpayerTypeText", taxType == -1 ? "个人" : "企业");
        row.put("taxpayerType", taxType == -1 ? -1 : 0);
        row.put("buyback_time", now());
        row.put("buyback_money", money);
        row.put("real_money", text(amount.subtract(fee)));
        row.put("tax_description", data.getString("extra"));
        store.table("withdrawals").add(0, row);
        return null;
    }

    /** ajax_WithdrawList (type "-1" all, else the buyback_type) → ListInfo&lt;WithdrawHistory&gt;, paged. */
    private Object withdrawList(Request req) throws ApiException {
        int type = req.intParam("type", -1);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : mine("withdrawals", wallet(req))) {
            if (type == -1 || row.getIntValue("buyback_type") == type) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.getString("buyback_time").compareTo(a.getString("buyback_time")));
        return page(rows, req);
    }

    /**
     * bank/ajax_BindCard (id, bank_num, open_bank, open_bank_branch, bank_account_name, id_card,
     * token, type 1 merchant / 0 consumer): needs the token of an SMS validation (BAD_TOKEN), then
     * binds a new card or changes the account's card. Answers a new validation token when the user
     * has no pay password yet (the app goes on to set one), else null.
     */
    private Object bindCard(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        JSONObject validation = store.find("smsValidations", "token", req.param("token"));
        if (validation == null || validation.getIntValue("uid") != user.getIntValue("uid")) {
            throw new ApiException(BAD_TOKEN, "验证已失效，请重新获取验证码");
        }
        store.table("smsValidations").remove(validation);
        JSONObject w = wallet(user.getIntValue("uid"), req.intParam("type", 0) == 1 ? 1 : 0);
        List<JSONObject> cards = cards(w);
        JSONObject card = cards.isEmpty() ? null : cards.get(0);
        if (card == null) {
            card = new JSONObject(true);
            card.put("id", String.valueOf(store.nextId("bankCards", "id")));
            card.put("uid", w.getIntValue("uid"));
            card.put("type", w.getIntValue("type"));
            store.table("bankCards").add(card);
        }
        card.put("bank_num", required(req, "bank_num"));
        card.put("open_bank", required(req, "open_bank"));
        card.put("open_bank_branch", required(req, "open_bank_branch"));
        card.put("bank_account_name", required(req, "bank_account_name"));
        card.put("id_card", req.param("id_card", ""));
        if (store.find("payPasswords", "uid", user.getIntValue("uid")) != null) {
            return null;
        }
        JSONObject token = new JSONObject(true);
        token.put("token", validationToken(user, 152));
        return token;
    }

    // ---- SMS validation ----

    /** Sms/ajax_GetValidateN (stype): a new code "sent" to the logged-in user's phone. */
    private Object sendCode(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        required(req, "stype");
        store.newSmsCode(user.getString("phone"));
        return null;
    }

    /**
     * Sms/ajax_CheckValidateN (validate, stype) → Token {"token"}: a validation token for the next
     * step (bank card, password), when the code is the last one sent. WRONG_SMS_CODE otherwise.
     */
    private Object checkCode(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        if (!store.useSmsCode(user.getString("phone"), req.param("validate"))) {
            throw new ApiException(WRONG_SMS_CODE, "验证码错误");
        }
        JSONObject token = new JSONObject(true);
        token.put("token", validationToken(user, req.intParam("stype", 0)));
        return token;
    }

    private String validationToken(JSONObject user, int stype) {
        JSONObject row = new JSONObject(true);
        row.put("token", UUID.randomUUID().toString());
        row.put("uid", user.getIntValue("uid"));
        row.put("stype", stype);
        store.table("smsValidations").add(row);
        return row.getString("token");
    }
}
