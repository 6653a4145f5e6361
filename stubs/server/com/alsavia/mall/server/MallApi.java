// Stand-in for the app's server (not the real API): the mall browsing endpoints (shop lists, shop pages, goods, collecting, purchase orders).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Mall browsing: shop and goods lists, the category tree, a shop's page (details, goods, comments),
 * a product's details, collecting a product or a shop, and a merchant's purchase detail and order.
 *
 * <p>Tables (seed.json and seed-mall.json): shops, goods, categories (parentId "0" for a top one),
 * goodsInfo (a goods' detail fields: desc, pictures, online payment, wholesale price), goodsStocks
 * (SKUs: goods_id, property, stock), comments (shop_id, goods_id, uid, score, content, images,
 * reply), collections (uid, ctype 1 product / 2 shop, target, time), purchaseGoods (seed-goods.json,
 * shared with PurchaseApi's lists: a supplier's goods by ID and brands_id, SKUs inline) and
 * purchaseOrders (written by Merchant/ajax_Order).
 */
public class MallApi extends StoreApi {

    /** The city the lists name for "every city" (the purchase tool opens its list with it). */
    static final String ALL_CITIES = "全部";
    /** The shop page's first two goods lists. */
    static final String HOT = "1";
    static final String DISCOUNT = "2";
    /** Ajax_StoreDetails for a shop that doesn't exist. */
    static final int SHOP_NOT_EXIST = 341;

    public MallApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Store/ajax_StoreList", this::storeList);
        routes.add("Store/ajax_SearchProduct", this::searchProduct);
        routes.add("Store/ajax_GoodsCategoryList", this::categoryList);
        routes.add("Store/ajax_StoreDetails", this::storeDetails);
        routes.add("Store/ajax_GoodsList", this::goodsList);
        routes.add("Store/ajax_CommentList", this::commentList);
        routes.add("Store/ajax_Collection", this::collection);
        routes.add("Store/ajax_GoodsDetails", this::goodsDetails);
        routes.add("Merchant/ajax_PurchaseDetail", this::purchaseDetail);
        routes.add("Merchant/ajax_Order", this::purchaseOrder);
    }

    // ---- lists ----

    /**
     * Shops (QueryShopListParams: keyword, longitude, latitude, city, stype, dis, paged) nearest
     * first with their distance from the request's point: of the city ("" or 全部: every city), of
     * the store type stype (empty: every type), whose name, scope or intro holds the keyword, and
     * within dis kilometres when dis is given (the map sends the width it shows, in km).
     */
    private Object storeList(Request req) {
        double longitude = req.doubleParam("longitude", Double.NaN);
        double latitude = req.doubleParam("latitude", Double.NaN);
        String stype = req.param("stype", "");
        double within = req.doubleParam("dis", 0) * 1000;
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject shop : store.table("shops")) {
            if (!inCity(shop, req.param("city")) || !stype.isEmpty() && !stype.equals(shop.getString("type"))
                    || !holds(req.param("keyword"), shop, "merchant_name", "business_scope", "intro")) {
                continue;
            }
            JSONObject card = shopCard(shop, longitude, latitude);
            if (within > 0 && !Double.isNaN(latitude) && card.getDoubleValue("distance") > within) {
                continue;
            }
            rows.add(card);
        }
        rows.sort(Comparator.comparingDouble(s -> s.getDoubleValue("distance")));
        return page(rows, req);
    }

    /**
     * Goods on sale (QueryGoodsListParams: keyword, purchase, longitude, latitude, city, type,
     * paged) as GoodsInfo cards, of shops nearest first: wholesale goods when purchase is 1, retail
     * goods otherwise; of the city ("" or 全部: every city); of the type, a store type (the shop's)
     * or a category (the goods' or its parent), empty for every type; whose name holds the keyword.
     */
    private Object searchProduct(Request req) {
        boolean wholesale = req.intParam("purchase", 0) == 1;
        String type = req.param("type", "");
        double longitude = req.doubleParam("longitude", Double.NaN);
        double latitude = req.doubleParam("latitude", Double.NaN);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : store.table("goods")) {
            JSONObject shop = store.find("shops", "user_id", goods.get("user_id"));
            if (shop == null || goods.getIntValue("goods_state") != 1 || isWholesale(goods) != wholesale
                    || !inCity(shop, req.param("city")) || !holds(req.param("keyword"), goods, "goods_name")
                    || !type.isEmpty() && !ofType(goods, shop, type)) {
                continue;
            }
            JSONObject card = new JSONObject(true);
            card.put("id", goods.getString("id"));
            card.put("goods_name", goods.getString("goods_name"));
            card.put("Img", goods.getString("Img"));
            card.put("sale_price", wholesale ? info(goods).getString("purchase_price") : goods.getString("sale_price"));
            card.put("merchant_name", shop.getString("merchant_name"));
            card.put("city_name", shop.getString("city_name"));
            card.put("distance", shopCard(shop, longitude, latitude).getDoubleValue("distance"));
            rows.add(card);
        }
        rows.sort(Comparator.comparingDouble(s -> s.getDoubleValue("distance")));
        return page(rows, req);
    }

    /**
     * The category tree (GetProductCategoryParams showAll → ListInfo&lt;ProductCategory&gt;): top
     * categories, each with "subCategory". showAll 1 lists every category; 0 (the product form)
     * leaves out those marked "listOnly" (shop lists with no goods of their own).
     */
    private Object categoryList(Request req) {
        boolean all = req.intParam("showAll", 1) == 1;
        List<JSONObject> tops = new ArrayList<>();
        for (JSONObject row : store.findAll("categories", "parentId", "0")) {
            if (!all && row.getBooleanValue("listOnly")) {
                continue;
            }
            JSONObject top = category(row);
            List<JSONObject> subs = new ArrayList<>();
            for (JSONObject sub : store.findAll("categories", "parentId", row.getString("id"))) {
                subs.add(category(sub));
            }
            top.put("subCategory", subs);
            tops.add(top);
        }
        return list(tops);
    }

    // ---- the shop page ----

    /**
     * A shop's page (ShopDetailParams id → RspShopDetail): "details" the shop card with
     * "isCollect" for the logged-in user, "typelist" its goods lists (hot, discount, then the
     * categories of its goods). Code 341 for a shop that doesn't exist.
     */
    private Object storeDetails(Request req) throws ApiException {
        JSONObject shop = store.find("shops", "user_id", req.param("id"));
        if (shop == null) {
            throw new ApiException(SHOP_NOT_EXIST, "商家不存在");
        }
        JSONObject details = shopCard(shop, Double.NaN, Double.NaN);
        details.put("isCollect", collected(req, 2, shop.getString("user_id")) ? 1 : 0);
        List<JSONObject> types = new ArrayList<>();
        types.add(type(HOT, "热销"));
        types.add(type(DISCOUNT, "优惠"));
        Set<String> seen = new LinkedHashSet<>();
        for (JSONObject goods : onSale(shop.getString("user_id"))) {
            JSONObject category = store.find("categories", "id", goods.get("category_id"));
            if (category != null && seen.add(category.getString("id"))) {
                types.add(type(category.getString("id"), category.getString("name")));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("details", details);
        data.put("typelist", types);
        return data;
    }

    /**
     * A shop's goods on sale (ShopProductParams id, type, paged → ListInfo&lt;ProductInfo&gt;): type
     * 1 the best-selling first, 2 those sold under their market price, else the goods of that
     * category.
     */
    private Object goodsList(Request req) {
        String type = req.param("type", HOT);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : onSale(req.param("id"))) {
            if (HOT.equals(type) || DISCOUNT.equals(type) && price(goods, "sale_price") < price(goods, "market_price")
                    || type.equals(goods.getString("category_id"))) {
                rows.add(Store.copy(goods));
            }
        }
        if (HOT.equals(type)) {
            rows.sort((a, b) -> Integer.compare(b.getIntValue("sumsaleqty"), a.getIntValue("sumsaleqty")));
        }
        return page(rows, req);
    }

    /**
     * A shop's comments, newest first (ShopCommentListParams id, paged → RspShopCommentList): the
     * goods' name, the pictures as one comma-separated text, the reply, and the commenting user's
     * nickname and avatar.
     */
    private Object commentList(Request req) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : store.findAll("comments", "shop_id", req.param("id"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("content", c.getString("content"));
            row.put("createTime", c.getString("createTime"));
            row.put("score", c.getIntValue("score"));
            row.put("goodsId", c.getString("goods_id"));
            JSONObject goods = store.find("goods", "id", c.get("goods_id"));
            row.put("goodsName", goods == null ? "" : goods.getString("goods_name"));
            List<String> images = c.getJSONArray("images") == null ? new ArrayList<>()
                    : c.getJSONArray("images").toJavaList(String.class);
            row.put("images", String.join(",", images));
            row.put("replyState", c.get("reply") == null ? 0 : 1);
            row.put("reply", c.get("reply"));
            JSONObject user = store.userById(c.getIntValue("uid"));
            JSONObject userInfo = new JSONObject(true);
            userInfo.put("nickname", user == null ? "" : user.getString("nickname"));
            userInfo.put("avatar", user == null ? "" : user.getString("avatar"));
            row.put("userInfo", userInfo);
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("createTime").compareTo(a.getString("createTime")));
        return page(rows, req);
    }

    // ---- collecting ----

    /**
     * Collects or uncollects (CollectionParams ID, action add/delete, ctype 1 a product, 2 a shop)
     * for the logged-in user; -100 without a login. Adding what is collected already, or deleting
     * what isn't, changes nothing.
     */
    private Object collection(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        int ctype = req.intParam("ctype", 0);
        String target = required(req, "ID");
        String action = required(req, "action");
        if (ctype == 1 ? store.find("goods", "id", target) == null
                : ctype != 2 || store.find("shops", "user_id", target) == null) {
            throw new ApiException(1, ctype == 2 ? "商家不存在" : "商品不存在");
        }
        JSONObject row = collection(user.getIntValue("uid"), ctype, target);
        if ("add".equals(action)) {
            if (row == null) {
                row = new JSONObject(true);
                row.put("id", store.nextId("collections", "id"));
                row.put("uid", user.getIntValue("uid"));
                row.put("ctype", ctype);
                row.put("target", target);
                row.put("time", now());
                store.table("collections").add(row);
            }
        } else if ("delete".equals(action)) {
            store.table("collections").remove(row);
        } else {
            throw new ApiException(1, "参数错误 action");
        }
        return null;
    }

    // ---- product details ----

    /**
     * A product (ProductDetailParams ID → ProductDetail): the goods with its detail fields, SKUs
     * ("propertyList"), pictures, its shop (storeid, merchant_name, merchant_type, merchant_tel,
     * the shop's place), its category, and "isCollect" for the logged-in user.
     */
    private Object goodsDetails(Request req) throws ApiException {
        JSONObject goods = store.find("goods", "id", req.param("ID"));
        JSONObject shop = goods == null ? null : store.find("shops", "user_id", goods.get("user_id"));
        if (shop == null) {
            throw new ApiException(1, "商品不存在");
        }
        JSONObject detail = Store.copy(goods);
        detail.putAll(info(goods));
        detail.remove("goods_id");
        detail.put("image", picture(goods.getString("Img")));
        List<JSONObject> stocks = new ArrayList<>();
        for (JSONObject stock : store.findAll("goodsStocks", "goods_id", goods.getString("id"))) {
            stocks.add(stock(stock));
        }
        detail.put("propertyList", stocks);
        detail.put("bannerImages", pictures(info(goods).getJSONArray("banners"), goods.getString("Img")));
        detail.put("detailImages", pictures(info(goods).getJSONArray("details"), null));
        detail.remove("banners");
        detail.remove("details");
        detail.put("storeid", shop.getString("user_id"));
        detail.put("merchant_name", shop.getString("merchant_name"));
        detail.put("merchant_type", shop.getIntValue("merchant_type"));
        detail.put("merchant_tel", shop.getString("merchant_tel"));
        detail.put("latitude", shop.getDoubleValue("latitude"));
        detail.put("longitude", shop.getDoubleValue("longitude"));
        JSONObject category = store.find("categories", "id", goods.get("category_id"));
        detail.put("class_id", goods.getString("category_id"));
        detail.put("class_name", category == null ? "" : category.getString("name"));
        detail.put("isCollect", collected(req, 1, goods.getString("id")));
        return detail;
    }

    /**
     * A supplier's product for a merchant (PurchaseDetailParams ID, brands_id → ProductDetail):
     * prices, supplier, the purchase rules (minPurchase, stepper), SKUs and pictures. 211 for a
     * consumer; code 1 for a product that the channel doesn't have.
     */
    private Object purchaseDetail(Request req) throws ApiException {
        requireMerchant(req);
        JSONObject goods = purchaseGoods(req);
        JSONObject detail = Store.copy(goods);
        detail.put("image", picture(goods.getString("Img")));
        List<JSONObject> stocks = new ArrayList<>();
        for (Object stock : goods.getJSONArray("propertyList")) {
            stocks.add(stock((JSONObject) stock));
        }
        detail.put("propertyList", stocks);
        detail.put("bannerImages", pictures(goods.getJSONArray("banners"), goods.getString("Img")));
        detail.put("detailImages", pictures(goods.getJSONArray("details"), null));
        detail.remove("banners");
        detail.remove("details");
        return detail;
    }

    /**
     * A merchant's purchase order (PurchaseParams ID, brands_id, count, property = the SKU's id):
     * the count must be at least the minimum, on the minimum + k × stepper grid and within the
     * SKU's stock; the stock goes down and the order is kept in purchaseOrders.
     */
    private Object purchaseOrder(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        JSONObject goods = purchaseGoods(req);
        JSONObject sku = null;
        for (Object stock : goods.getJSONArray("propertyList")) {
            if (((JSONObject) stock).getString("id").equals(req.param("property"))) {
                sku = (JSONObject) stock;
            }
        }
        if (sku == null) {
            throw new ApiException(1, "请选择规格");
        }
        int count = req.intParam("count", 0);
        int min = Math.max(1, goods.getIntValue("minPurchase"));
        int stepper = Math.max(1, goods.getIntValue("stepper"));
        if (count < min || (count - min) % stepper != 0) {
            throw new ApiException(1, "进货数量须为起订量" + min + "加" + stepper + "的整数倍");
        }
        if (count > sku.getIntValue("stock")) {
            throw new ApiException(1, "库存不足");
        }
        sku.put("stock", sku.getIntValue("stock") - count);
        goods.put("stockqty", goods.getIntValue("stockqty") - count);
        JSONObject order = new JSONObject(true);
        order.put("id", store.nextId("purchaseOrders", "id"));
        order.put("uid", user.getIntValue("uid"));
        order.put("goods_id", goods.getString("id"));
        order.put("brands_id", goods.getIntValue("brands_id"));
        order.put("property", sku.getString("id"));
        order.put("count", count);
        order.put("price", goods.getString("purchase_price"));
        order.put("time", now());
        store.table("purchaseOrders").add(order);
        return null;
    }

    // ---- helpers ----

    private JSONObject purchaseGoods(Request req) throws ApiException {
        for (JSONObject goods : store.findAll("purchaseGoods", "id", req.param("ID"))) {
            if (goods.getString("brands_id").equals(req.param("brands_id"))) {
                return goods;
            }
        }
        throw new ApiException(1, "商品不存在");
    }

    private boolean inCity(JSONObject shop, String city) {
        return city == null || city.trim().isEmpty() || ALL_CITIES.equals(city.trim())
                || store.sameCity(shop.getString("city_name"), city);
    }

    private static boolean holds(String keyword, JSONObject row, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        for (String field : fields) {
            String value = row.getString(field);
            if (value != null && value.contains(keyword.trim())) {
                return true;
            }
        }
        return false;
    }

    private boolean ofType(JSONObject goods, JSONObject shop, String type) {
        JSONObject category = store.find("categories", "id", goods.get("category_id"));
        return type.equals(shop.getString("type")) || type.equals(goods.getString("category_id"))
                || category != null && type.equals(category.getString("parentId"));
    }

    private boolean isWholesale(JSONObject goods) {
        return info(goods).getIntValue("wholesale") == 1;
    }

    /** The goods' detail fields (goodsInfo), or none. */
    private JSONObject info(JSONObject goods) {
        JSONObject info = store.find("goodsInfo", "goods_id", goods.get("id"));
        return info == null ? new JSONObject() : info;
    }

    private List<JSONObject> onSale(String shopId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject goods : store.findAll("goods", "user_id", shopId)) {
            if (goods.getIntValue("goods_state") == 1) {
                rows.add(goods);
            }
        }
        return rows;
    }

    private boolean collected(Request req, int ctype, String target) throws ApiException {
        JSONObject user = currentUser(req);
        return user != null && collection(user.getIntValue("uid"), ctype, target) != null;
    }

    private JSONObject collection(int uid, int ctype, String target) {
        for (JSONObject row : store.findAll("collections", "uid", uid)) {
            if (row.getIntValue("ctype") == ctype && target.equals(row.getString("target"))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject category(JSONObject row) {
        JSONObject category = Store.copy(row);
        category.remove("parentId");
        category.remove("level");
        category.remove("listOnly");
        return category;
    }

    private static JSONObject type(String id, String name) {
        JSONObject type = new JSONObject(true);
        type.put("id", id);
        type.put("name", name);
        return type;
    }

    private static JSONObject stock(JSONObject row) {
        JSONObject stock = new JSONObject(true);
        stock.put("id", row.getString("id"));
        stock.put("property", row.getString("property"));
        stock.put("stock", row.getIntValue("stock"));
        return stock;
    }

    private static JSONObject picture(String url) {
        JSONObject picture = new JSONObject(true);
        picture.put("pic_url", url);
        return picture;
    }

    /** The pictures as Image records; the fallback alone when there are none. */
    private static List<JSONObject> pictures(JSONArray urls, String fallback) {
        List<JSONObject> pictures = new ArrayList<>();
        if (urls != null) {
            for (Object url : urls) {
                pictures.add(picture(String.valueOf(url)));
            }
        }
        if (pictures.isEmpty() && fallback != null) {
            pictures.add(picture(fallback));
        }
        return pictures;
    }

    private static double price(JSONObject row, String field) {
        try {
            return Double.parseDouble(row.getString(field));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
