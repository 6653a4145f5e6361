// Stand-in for the app's server (not the real API): the Bonus/... endpoints (happy bean, flower, fruit, trees).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bonus/Consumer/... and Bonus/Merchant/...: the same endpoints for each side of a user (the app
 * picks the path by UserSession.isInBusiness()); Merchant paths need a merchant (211).
 *
 * <p>Tables (seed-bonus.json), each row keyed by "uid" and "side" ("Consumer"/"Merchant"):
 * <ul>
 * <li>bonusAccounts: the balances ("bean", "flower", "fruitFlower", "beanFlower", "fruit",
 * "brokerageFruit", "canTransferFlower", "canTransferFruit").</li>
 * <li>bonusRecords: dated records, "kind" bean/flower/fruit, "type" as the app's history screens
 * send it (btype), "text", "detail", signed "number", and "time" ("yyyy-MM-dd HH:mm:ss"). A seed
 * row may instead give "month" (0 this month, -1 the one before), "day" and "at" (HH:mm:ss): its
 * time is then fixed by the server's clock the first time it is read (a day after today becomes
 * today, so this month's records are never in the future).</li>
 * <li>bonusExpends: other expenditures ("btype", "time", "message", "extra").</li>
 * <li>bonusTrees (the tree being grown), bonusTreeRows (trees awarded), bonusDeadTrees.</li>
 * </ul>
 * The summaries are the balances plus, per type, the sum of the records; a month's calendar sums
 * the records of each day.
 */
public class BonusApi extends Api {

    private static final String[] SIDES = {"Consumer", "Merchant"};

    /** Bean summary fields by record type 1..4. */
    private static final String[] BEAN_FIELDS = {"grandTotal", "GSCP", "transferReceive", "transfer"};
    private static final String[] BEAN_TYPES = {"资助领取", "互动返还", "转账领取", "转账转出"};
    /** Flower summary fields by record type 1..8 (the types HappyFlowerHistoryActivity sends). */
    private static final String[] FLOWER_FIELDS = {"reportReceive", "recommendReceive", "bonusReceive",
            "transferReceive", "fruit", "exchange", "transfer", "beanTotal"};
    private static final String[] FLOWER_TYPES = {"报单领取", "推荐领取", "红包领取", "转赠收入", "果换花", "兑换",
            "转赠支出", "豆换花"};
    /** Fruit summary fields by record type 1..7. */
    private static final String[] FRUIT_FIELDS = {"subsidyReceive", "recommendReceive", "bonusReceive",
            "transferReceive", "withdraw", "pay", "transfer"};
    private static final String[] FRUIT_TYPES = {"补贴欢乐果", "推荐收款", "红包收款", "转账收款", "提现", "支付欢乐果",
            "转账支出"};

    /** The other expenditures the flower summary counts (OtherExpendActivity type 2). */
    private static final int FLOWER_EXPEND = 2;

    public BonusApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        for (String side : SIDES) {
            String p = "Bonus/" + side + "/";
            routes.add(p + "BeanInfo", r -> beanInfo(r, side));
            routes.add(p + "FlowerInfo", r -> flowerInfo(r, side));
            routes.add(p + "FruitInfo2", r -> fruitInfo(r, side));
            routes.add(p + "BeanCalender", r -> calender(r, side, "bean"));
            routes.add(p + "FlowerCalender", r -> calender(r, side, "flower"));
            routes.add(p + "FruitCalender", r -> calender(r, side, "fruit"));
            routes.add(p + "BeanDaily", r -> daily(r, side, "bean", BEAN_TYPES));
            routes.add(p + "FlowerDaily", r -> daily(r, side, "flower", FLOWER_TYPES));
            routes.add(p + "FruitDaily", r -> daily(r, side, "fruit", FRUIT_TYPES));
            routes.add(p + "RestsExpend", r -> restsExpend(r, side));
            routes.add(p + "ajax_TreeList", r -> treeList(r, side));
            routes.add(p + "ajax_DeadTree", r -> deadTrees(r, side));
        }
    }

    // ---- summaries ----

    /** HappyBeanActivity (RspBeanInfo): the balance "beans" and the sum of each record type. */
    private Object beanInfo(Request req, String side) throws ApiException {
        JSONObject user = owner(req, side);
        JSONObject data = balances(user, side, "beans", "bean");
        putTypeSums(data, user, side, "bean", BEAN_FIELDS);
        return data;
    }

    /** HappyFlowerActivity (RspFlowerInfo): balances, the sum of each type, other expenditures. */
    private Object flowerInfo(Request req, String side) throws ApiException {
        JSONObject user = owner(req, side);
        JSONObject data = balances(user, side, "balance", "flower", "fruitFlower", "fruitFlower",
                "beanFlower", "beanFlower", "canTransfer", "canTransferFlower");
        putTypeSums(data, user, side, "flower", FLOWER_FIELDS);
        BigDecimal expend = BigDecimal.ZERO;
        for (JSONObject row : rows("bonusExpends", user, side)) {
            if (row.getIntValue("btype") == FLOWER_EXPEND) {
                expend = expend.add(amount(row.getString("extra")));
            }
        }
        data.put("restsExpend", signed(expend));
        return data;
    }

    /** HappyFruitActivity (RspFruitInfo): balances and the sum of each type. */
    private Object fruitInfo(Request req, String side) throws ApiException {
        JSONObject user = owner(req, side);
        JSONObject data = balances(user, side, "canWithdraw", "fruit", "remainBrokerageFruit", "brokerageFruit",
                "canTransfer", "canTransferFruit");
        putTypeSums(data, user, side, "fruit", FRUIT_FIELDS);
        return data;
    }

    /** The answer's balances: pairs of (answer field, field of the user's account on that side). */
    private JSONObject balances(JSONObject user, String side, String... pairs) {
        JSONObject account = bonusAccount(user.getIntValue("uid"), side);
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], money(account.getBigDecimal(pairs[i + 1])));
        }
        return data;
    }

    private void putTypeSums(JSONObject data, JSONObject user, String side, String kind, String[] fields) {
        BigDecimal[] sums = new BigDecimal[fields.length];
        Arrays.fill(sums, BigDecimal.ZERO);
        for (JSONObject row : records(user, side, kind)) {
            int type = row.getIntValue("type");
            if (type >= 1 && type <= fields.length) {
                sums[type - 1] = sums[type - 1].add(amount(row.getString("number")));
            }
        }
        for (int i = 0; i < fields.length; i++) {
            data.put(fields[i], signed(sums[i]));
        }
    }

    // ---- histories ----

    /**
     * A month of one record type (GetCalenderParams: qtime "yyyy-MM", btype → RspCalender):
     * "calender" one entry per day of the month, the signed sum of that day's records or "" for a
     * day without any; "start" the weekday of day 1 (0 Sunday … 6 Saturday: the blank cells before
     * it); "total" the signed sum of the month.
     */
    private Object calender(Request req, String side, String kind) throws ApiException {
        JSONObject user = owner(req, side);
        YearMonth month;
        try {
            month = YearMonth.parse(required(req, "qtime").trim());
        } catch (DateTimeParseException e) {
            throw new ApiException(1, "日期格式错误");
        }
        int type = req.intParam("btype", 0);
        BigDecimal[] days = new BigDecimal[month.lengthOfMonth()];
        BigDecimal total = BigDecimal.ZERO;
        String prefix = month.toString();
        for (JSONObject row : records(user, side, kind)) {
            String time = row.getString("time");
            if (row.getIntValue("type") == type && time.startsWith(prefix)) {
                int day = Integer.parseInt(time.substring(8, 10));
                BigDecimal number = amount(row.getString("number"));
                days[day - 1] = days[day - 1] == null ? number : days[day - 1].add(number);
                total = total.add(number);
            }
        }
        List<String> calender = new ArrayList<>();
        for (BigDecimal day : days) {
            calender.add(day == null ? "" : signed(day));
        }
        JSONObject data = new JSONObject(true);
        data.put("total", signed(total));
        data.put("start", month.atDay(1).getDayOfWeek().getValue() % 7);
        data.put("calender", calender);
        return data;
    }

    /**
     * The records of one day and type (GetDailyParams: qtime "yyyy-MM-dd", btype →
     * ListInfo&lt;HappyHistory&gt;), newest first: "time", "type" (the type's name), "text",
     * "detail", "number".
     */
    private Object daily(Request req, String side, String kind, String[] typeNames) throws ApiException {
        JSONObject user = owner(req, side);
        String date = required(req, "qtime").trim();
        int type = req.intParam("btype", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : records(user, side, kind)) {
            if (row.getIntValue("type") == type && row.getString("time").startsWith(date + " ")) {
                JSONObject history = new JSONObject(true);
                history.put("time", row.getString("time"));
                history.put("type", type >= 1 && type <= typeNames.length ? typeNames[type - 1] : "");
                history.put("text", row.getString("text"));
                history.put("detail", row.getString("detail"));
                history.put("number", row.getString("number"));
                rows.add(history);
            }
        }
        rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return list(rows);
    }

    /** Other expenditures of one kind (RestsExpendParams: btype, offset, limit), newest first. */
    private Object restsExpend(Request req, String side) throws ApiException {
        JSONObject user = owner(req, side);
        int type = req.intParam("btype", 0);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : rows("bonusExpends", user, side)) {
            if (row.getIntValue("btype") == type) {
                JSONObject expend = new JSONObject(true);
                expend.put("time", row.getString("time"));
                expend.put("message", row.getString("message"));
                expend.put("extra", row.getString("extra"));
                rows.add(expend);
            }
        }
        rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        return page(rows, req);
    }

    // ---- trees ----

    /**
     * The tree being grown and a page of the trees awarded (PageParams → RspAwardingTree):
     * "flower" still needed, "createTime", "endTime", "list" {"rows":[page],"total"} newest first.
     */
    private Object treeList(Request req, String side) throws ApiException {
        JSONObject user = owner(req, side);
        List<JSONObject> trees = rows("bonusTrees", user, side);
        List<JSONObject> awarded = new ArrayList<>();
        for (JSONObject row : rows("bonusTreeRows", user, side)) {
            awarded.add(pick(row, "createTime", "endTime", "treeNum", "supplyTreeNum", "unionTreeNum"));
        }
        awarded.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        JSONObject data = new JSONObject(true);
        JSONObject tree = trees.isEmpty() ? new JSONObject() : trees.get(0);
        data.put("flower", tree.getDoubleValue("flower"));
        data.put("createTime", tree.getString("createTime"));
        data.put("endTime", tree.getString("endTime"));
        data.put("list", page(awarded, req));
        return data;
    }

    /** A page of dead trees by month (PageParams → ListInfo&lt;RspDeadTree&gt;). */
    private Object deadTrees(Request req, String side) throws ApiException {
        JSONObject user = owner(req, side);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : rows("bonusDeadTrees", user, side)) {
            rows.add(pick(row, "tree_num_1", "tree_num_2", "tree_num_zg_1", "tree_num_zg_2", "tree_num_lm_1",
                    "tree_num_lm_2", "create_time"));
        }
        return page(rows, req);
    }

    // ---- the store ----

    /** The logged-in user; a merchant for the Merchant side. */
    private JSONObject owner(Request req, String side) throws ApiException {
        return side.equals("Merchant") ? requireMerchant(req) : requireUser(req);
    }

    /** The user's account on that side (all zero when the user has none). */
    private List<JSONObject> rows(String table, JSONObject user, String side) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : store.findAll(table, "uid", user.getIntValue("uid"))) {
            if (side.equals(row.getString("side"))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The user's records of one kind on that side, each with its "time". */
    private List<JSONObject> records(JSONObject user, String side, String kind) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : rows("bonusRecords", user, side)) {
            if (kind.equals(row.getString("kind"))) {
                if (row.getString("time") == null) {
                    row.put("time", seedTime(row));
                }
                found.add(row);
            }
        }
        return found;
    }

    /** The time of a seed record given as "month", "day" and "at", by the server's clock. */
    private static String seedTime(JSONObject row) {
        LocalDate today = LocalDate.now();
        YearMonth month = YearMonth.from(today).plusMonths(row.getIntValue("month"));
        int last = month.equals(YearMonth.from(today)) ? today.getDayOfMonth() : month.lengthOfMonth();
        int day = Math.max(1, Math.min(row.getIntValue("day"), last));
        String at = row.getString("at");
        return month.atDay(day) + " " + (at == null ? "12:00:00" : at);
    }

    private static JSONObject pick(JSONObject row, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String field : fields) {
            out.put(field, row.get(field));
        }
        return out;
    }

    private static BigDecimal amount(String number) {
        if (number == null || number.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(number.trim());
    }

    /** "12.50" (a balance). */
    private static String money(BigDecimal value) {
        return (value == null ? BigDecimal.ZERO : value).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
    }

    /** "+12.50", "-3.00" or "0.00" (a sum of records). */
    private static String signed(BigDecimal value) {
        String text = money(value);
        return value.signum() > 0 ? "+" + text : text;
    }
}
