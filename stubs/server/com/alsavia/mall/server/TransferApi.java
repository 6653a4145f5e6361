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

/**
 * Bonus/{Merchant|Consumer}/...: give fruit, flower and bean (recipient look-up, fee check, confirm
 * with SMS code and pay password, records), withdrawal (fee check, withdraw, history);
 * GSCI/{Merchant|Consumer}/...: bean to GSCI conversion and its records; bank/...: bank cards.
 * The balances the forms show (FruitInfo2, FlowerInfo, BeanInfo) are BonusApi's, the bank picker
 * (General/ajax_bankData) SearchApi's, the SMS codes and validation tokens (Sms/ajax_GetValidateN,
 * Sms/ajax_CheckValidateN, table "validations") and the pay password ("payPwd" of users) UserApi's.
 *
 * <p>Balances: the rows of "bonusAccounts" (uid, side "Consumer"/"Merchant"): a fruit transfer and a
 * withdrawal move "fruit", a flower transfer "fruitFlower" and "beanFlower" (and their sum "flower"),
 * a bean transfer "bean", a conversion "bean" to "gsci"; the transferable parts (canTransferFruit,
 * canTransferFlower) never stay above what is left. A recipient without a row gets one. Seed
 * (seed-transfer.json): "bankCards", "withdrawals", "transfers", "gsciConversions", keyed by uid and
 * side (a transfer by fromUid/fromSide and toUid/toSide), and the accounts of users seed-bonus.json has
 * none for. The Merchant paths act on the merchant account of the logged-in user, the Consumer paths
 * on the consumer account.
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
    public static final int NO_PAY_PWD = 5;
    public static final int NO_BANK_CARD = 6;
    public static final int BAD_AMOUNT = 7;

    static final BigDecimal TRANSFER_FEE = new BigDecimal("0.05");
    static final BigDecimal CONVERT_FEE = new BigDecimal("0.10");
    static final BigDecimal WITHDRAW_FEE = new BigDecimal("0.05");
    static final BigDecimal WITHDRAW_FEE_INVOICE = new BigDecimal("0.01");

    /** The SMS codes and validation tokens. */
    private final UserApi sms;

    public TransferApi(Store store) {
        super(store);
        sms = new UserApi(store);
    }

    @Override
    public void register(Routes routes) {
        for (String side : new String[]{"Merchant", "Consumer"}) {
            String b = "Bonus/" + side + "/";
            routes.add(b + "ajax_SendeeInfo2", this::sendee);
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
    }

    // ---- accounts ----

    /** "Merchant" on the Merchant paths, "Consumer" on the Consumer paths. */
    private static String side(Request req) {
        return req.path().toLowerCase(Locale.ROOT).contains("/merchant/") ? "Merchant" : "Consumer";
    }

    /** The side of the app's payeeType / type: 1 merchant, else consumer. */
    private static String side(int type) {
        return type == 1 ? "Merchant" : "Consumer";
    }

    /** The logged-in user's account of the path's side (a merchant path needs a merchant). */
    private JSONObject account(Request req) throws ApiException {
        JSONObject user = side(req).equals("Merchant") ? requireMerchant(req) : requireUser(req);
        return bonusAccount(user.getIntValue("uid"), side(req));
    }

    /**
     * Moves a balance of the account by delta: a flower kind moves the sum "flower" too; the
     * transferable part of fruit or flower is cut to what is left.
     */
    private static void move(JSONObject account, String field, BigDecimal delta) {
        add(account, field, delta);
        String total = field.endsWith("Flower") ? "flower" : field;
        if (!total.equals(field)) {
            add(account, total, delta);
        }
        String part = total.equals("fruit") ? "canTransferFruit" : total.equals("flower") ? "canTransferFlower" : null;
        if (part != null && money(account, part).compareTo(money(account, total)) > 0) {
            account.put(part, account.getString(total));
        }
    }

    /** A dated bonusRecords row of the account (BonusApi's history screens sum them by type). */
    private void record(JSONObject account, String kind, int type, String text, BigDecimal number) {
        JSONObject r = new JSONObject(true);
        r.put("id", store.nextId("bonusRecords", "id"));
        r.put("uid", account.getIntValue("uid"));
        r.put("side", account.getString("side"));
        r.put("kind", kind);
        r.put("type", type);
        r.put("text", text);
        r.put("number", (number.signum() < 0 ? "" : "+") + text(number));
        r.put("time", now());
        store.table("bonusRecords").add(r);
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

    /** The user's "payPwd" (md5). @throws ApiException NO_PAY_PWD when none is set, WRONG_PAY_PWD when it differs */
    private static void checkPayPwd(JSONObject user, String md5) throws ApiException {
        if (!hasPayPwd(user)) {
            throw new ApiException(NO_PAY_PWD, "请先设置交易密码");
        }
        if (md5 == null || !md5.equalsIgnoreCase(user.getString("payPwd"))) {
            throw new ApiException(WRONG_PAY_PWD, "交易密码错误");
        }
    }

    // ---- records ----

    /** The account's rows of a table (uid and side). */
    private List<JSONObject> mine(String table, JSONObject account) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll(table, "uid", account.getIntValue("uid"))) {
            if (account.getString("side").equals(row.getString("side"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Whether the transfer was given (from) or got (to) by the account. */
    private static boolean party(JSONObject t, String p, JSONObject account) {
        return t.getIntValue(p + "Uid") == account.getIntValue("uid") && account.getString("side").equals(t.getString(p + "Side"));
    }

    // ---- transfers ----

    /**
     * ajax_SendeeInfo2 (phone, type) → ListInfo&lt;TransferUser&gt;: the consumer account of the
     * user with that phone and, for a merchant, his merchant account. NO_USER for an unknown phone,
     * CLOSED for a closed user, SELF when the only account found is the sender's own.
     */
    private Object sendee(Request req) throws ApiException {
        JSONObject me = account(req);
        JSONObject user = store.userByPhone(required(req, "phone"));
        if (user == null) {
            throw new ApiException(NO_USER, "该手机号未注册，邀请他注册吧");
        }
        if (user.getIntValue("status") != 1) {
            throw new ApiException(CLOSED, "该用户账户已停用，不能接收转让");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (int type = 0; type <= user.getIntValue("isMerchant"); type++) {
            if (user.getIntValue("uid") == me.getIntValue("uid") && side(type).equals(me.getString("side"))) {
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
                return new String[]{"bean", "bean"};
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
        if (user.getIntValue("uid") == me.getIntValue("uid") && side(type).equals(me.getString("side"))) {
            throw new ApiException(SELF, "不能转让给自己");
        }
        return bonusAccount(user.getIntValue("uid"), side(type));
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
        JSONObject me = account(req);
        JSONObject plan = prepare(req, kind, me, payee(req, me));
        JSONObject data = new JSONObject(true);
        data.put("message", plan.getString("message"));
        data.put("extra", "");
        return data;
    }

    /**
     * Confirm…: checks the pay password ("payPwd", md5) and the SMS code the confirm dialog had sent
     * to the sender's phone ("validate"; Sms/ajax_GetValidateN stype 171 fruit, 172 flower, 173
     * bean), then moves the amount: the sender gives it, the recipient gets it less the
     * fee. Answers {"message"}.
     */
    private Object transfer(Request req, String kind) throws ApiException {
        JSONObject me = account(req);
        JSONObject user = store.userById(me.getIntValue("uid"));
        JSONObject to = payee(req, me);
        JSONObject plan = prepare(req, kind, me, to);
        checkPayPwd(user, req.param("payPwd"));
        int stype = "flower".equals(kind) ? 172 : "bean".equals(kind) ? 173 : 171;
        sms.useCode(user.getString("phone"), stype, req.param("validate"));
        JSONObject amounts = plan.getJSONObject("amounts");
        // the record types of the history screens: given, got (bean 4/3, fruit and flower 7/4)
        int given = "bean".equals(kind) ? 4 : 7;
        int got = "bean".equals(kind) ? 3 : 4;
        for (String field : amounts.keySet()) {
            BigDecimal a = amounts.getBigDecimal(field);
            move(me, field, a.negate());
            move(to, field, a.subtract(fee(a, TRANSFER_FEE)));
            record(me, kind, given, "转给 " + store.userById(to.getIntValue("uid")).getString("nickname"), a.negate());
            record(to, kind, got, "来自 " + user.getString("nickname"), a.subtract(fee(a, TRANSFER_FEE)));
        }
        JSONObject t = new JSONObject(true);
        t.put("id", store.nextId("transfers", "id"));
        t.put("kind", kind);
        t.put("fromUid", me.getIntValue("uid"));
        t.put("fromSide", me.getString("side"));
        t.put("toUid", to.getIntValue("uid"));
        t.put("toSide", to.getString("side"));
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
        JSONObject me = account(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : store.table("transfers")) {
            boolean sent = party(t, "from", me);
            boolean got = party(t, "to", me);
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
        JSONObject w = account(req);
        BigDecimal beans = amount(req, "bean", false);
        if (beans.compareTo(money(w, "bean")) > 0) {
            throw new ApiException(NOT_ENOUGH, "豆余额不足，最多可兑换 " + w.getString("bean"));
        }
        BigDecimal fee = fee(beans, CONVERT_FEE);
        JSONObject data = new JSONObject(true);
        data.put("message", "兑换 " + text(beans) + " 豆为供应积分，手续费 " + text(fee));
        data.put("extra", "实得供应积分 " + text(beans.subtract(fee)));
        if (doIt) {
            checkPayPwd(store.userById(w.getIntValue("uid")), req.param("payPwd"));
            move(w, "bean", beans.negate());
            move(w, "gsci", beans.subtract(fee));
            JSONObject row = new JSONObject(true);
            row.put("uid", w.getIntValue("uid"));
            row.put("side", w.getString("side"));
            row.put("time", now());
            row.put("message", data.getString("message"));
            row.put("extra", "+" + text(beans.subtract(fee)));
            row.put("statusText", "已到账");
            store.table("gsciConversions").add(0, row);
        }
        return data;
    }

    private Object convertList(Request req) throws ApiException {
        return page(mine("gsciConversions", account(req)), req);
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
        List<JSONObject> cards = cards(bonusAccount(user.getIntValue("uid"), "Merchant"));
        return cards.isEmpty() ? null : cardAnswer(cards.get(0));
    }

    /** bank/ajax_BankCardList → ListInfo&lt;BankCardInfo&gt; of the consumer account. */
    private Object cardList(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject card : cards(bonusAccount(user.getIntValue("uid"), "Consumer"))) {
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
        JSONObject w = account(req);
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
        move(w, "fruit", amount.negate());
        record(w, "fruit", 5, "提现", amount.negate());
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("withdrawals", "id"));
        row.put("uid", w.getIntValue("uid"));
        row.put("side", w.getString("side"));
        row.put("status", 0);
        row.put("taxType", taxType);
        row.put("buyback_type", w.getString("side").equals("Merchant") ? 1 : 0);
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
        for (JSONObject row : mine("withdrawals", account(req))) {
            if (type == -1 || row.getIntValue("buyback_type") == type) {
                rows.add(row);
            }
        }
        rows.sort((a, b) -> b.getString("buyback_time").compareTo(a.getString("buyback_time")));
        return page(rows, req);
    }

    /**
     * bank/ajax_BindCard (id, bank_num, open_bank, open_bank_branch, bank_account_name, id_card,
     * token, type 1 merchant / 0 consumer): needs the token of the SMS validation of the bank card
     * page (UserApi's, stype 153 consumer / 154 merchant), then binds a new card or changes the
     * account's card (a merchant's goes under review). Answers a validation token for the pay
     * password (stype 152) when the user has none yet (the app goes on to set one), else null.
     */
    private Object bindCard(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        int type = req.intParam("type", 0) == 1 ? 1 : 0;
        sms.useValidation(user, req.param("token"), type == 1 ? 154 : 153);
        JSONObject w = bonusAccount(user.getIntValue("uid"), side(type));
        List<JSONObject> cards = cards(w);
        JSONObject card = cards.isEmpty() ? null : cards.get(0);
        if (card == null) {
            card = new JSONObject(true);
            card.put("id", String.valueOf(store.nextId("bankCards", "id")));
            card.put("uid", w.getIntValue("uid"));
            card.put("side", w.getString("side"));
            store.table("bankCards").add(card);
        }
        card.put("bank_num", required(req, "bank_num"));
        card.put("open_bank", required(req, "open_bank"));
        card.put("open_bank_branch", required(req, "open_bank_branch"));
        card.put("bank_account_name", required(req, "bank_account_name"));
        card.put("id_card", req.param("id_card", ""));
        if (type == 1) {
            // a merchant's new or changed withdraw account is under review (Merchant/GetInfo's repurchaseStatus)
            store.find("merchantCentre", "uid", user.getIntValue("uid")).put("repurchaseStatus", 2);
        }
        if (hasPayPwd(user)) {
            return null;
        }
        JSONObject token = new JSONObject(true);
        token.put("token", sms.validation(user, UserApi.PWD_PAY));
        return token;
    }
}
