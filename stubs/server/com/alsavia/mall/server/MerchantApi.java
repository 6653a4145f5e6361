// Stand-in for the app's server (not the real API): the merchant centre's Merchant/... endpoints.
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The merchant centre: its home (Merchant/GetInfo), the shop manager, verification (status, base
 * info, medicine qualification photos, the online-pay permit through General/UploadImage, the
 * industries of Store/ajax_BusinessType), the comments on the merchant's goods and the invoice
 * information. Tables of seed-merchant.json, one record per merchant uid: "merchantCentre" (the
 * bonus values, order counts and statuses GetInfo answers, and the merchant notice),
 * "merchantVerify" (statuses baseInfo / medicine / onlinePay, "msg", the base info form "base" and
 * "medPhotos"), "merchantInvoice" (the InvoiceInfo form); "merchantComments" holds the comments
 * (RspShopCommentList's shape plus merchantUid and read). The shop itself is the "shops" row.
 *
 * <p>Verification statuses: 0 to complete, 1 refused, 2 in review, 3 passed, 100 read only;
 * online pay: 0 not open, 1 to open (permit first), 2 permit sent (open the page), 100 open.
 */
public class MerchantApi extends Api {

    public MerchantApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Merchant/GetInfo", this::info);
        routes.add("Merchant/ajax_GetMoreInfo", this::shopInfo);
        routes.add("Merchant/ajax_ChangeMoreInfo", this::changeShopInfo);
        routes.add("Merchant/ajax_VerifyStatus", this::verifyStatus);
        routes.add("General/UploadImage", this::uploadImage);
        routes.add("Merchant/ajax_GetBaseInfo", this::baseInfo);
        routes.add("Merchant/ajax_UpdateBaseInfo", this::updateBaseInfo);
        routes.add("Store/ajax_BusinessType", req -> list(store.table("storeTypes")));
        routes.add("Merchant/ajax_GetMedPicInfo", this::medPhotos);
        routes.add("Merchant/ajax_ExamineMedPicInfo", this::examineMedPhotos);
        routes.add("Merchant/ajax_CommentList", this::commentList);
        routes.add("Merchant/ajax_Identify", this::markAllRead);
        routes.add("Merchant/ajax_Reply", this::reply);
        routes.add("Merchant/ajax_CommentDetails", this::commentDetails);
        routes.add("Merchant/ajax_GetCredInfo", this::credInfo);
        routes.add("Merchant/ajax_UpdateCredInfo", this::updateCredInfo);
    }

    // ---- centre ----

    /** The merchant centre (RspUserInfo): the shop's name and door picture, the centre record, the comment count. */
    private Object info(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        JSONObject info = Store.copy(record("merchantCentre", user));
        info.remove("uid");
        JSONObject shop = shop(user);
        info.put("head_pic", shop.getString("door_head"));
        info.put("nickname", shop.getString("merchant_name"));
        info.put("qrcode", user.getString("qrCode"));
        info.put("commentNum", comments(user.getIntValue("uid")).size());
        info.put("isPayPwd", hasPayPwd(user) ? 1 : 0);
        JSONObject account = bonusAccount(user.getIntValue("uid"), "Merchant");
        info.put("withdrawFruit", account.getString("fruit"));
        info.put("flower", account.getString("flower"));
        // the withdraw account: 1 not set while no card is bound (binding one sets 2, in review)
        if (store.findAll("bankCards", "uid", user.getIntValue("uid")).stream()
                .noneMatch(card -> "Merchant".equals(card.getString("side")))) {
            info.put("repurchaseStatus", 1);
        }
        return info;
    }

    // ---- shop manager ----

    private Object shopInfo(Request req) throws ApiException {
        return shop(requireMerchant(req));
    }

    /** ChangeShopInfoParams: shop_notice, intro and an optional new door picture "image". */
    private Object changeShopInfo(Request req) throws ApiException {
        JSONObject shop = shop(requireMerchant(req));
        shop.put("shop_notice", req.param("shop_notice", ""));
        shop.put("intro", required(req, "intro"));
        Request.Upload image = req.file("image");
        if (image != null) {
            shop.put("door_head", image.url);
        }
        throw done("保存成功");
    }

    // ---- verification ----

    private Object verifyStatus(Request req) throws ApiException {
        JSONObject verify = record("merchantVerify", requireMerchant(req));
        JSONObject data = new JSONObject(true);
        data.put("baseInfo", verify.getIntValue("baseInfo"));
        data.put("medicine", verify.getIntValue("medicine"));
        data.put("onlinePay", verify.getIntValue("onlinePay"));
        data.put("msg", verify.getString("msg"));
        return data;
    }

    /** ImageUploadParams (image, imgType): "openPermit" is the online-pay account permit, which lets the account open. */
    private Object uploadImage(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        Request.Upload image = req.file("image");
        if (image == null) {
            throw new ApiException(1, "请选择图片");
        }
        if ("openPermit".equals(req.param("imgType"))) {
            JSONObject verify = record("merchantVerify", user);
            verify.getJSONObject("base").put("openPermitURL", image.url);
            verify.put("onlinePay", 2);
        }
        throw done(image.url);
    }

    private Object baseInfo(Request req) throws ApiException {
        return record("merchantVerify", requireMerchant(req)).getJSONObject("base");
    }

    /**
     * BaseInfoParams: the form as JSON text "json" (without picture URLs) and the pictures as
     * files (businessLicense, idCardA, idCardB, photo1.., openPermit). The base info goes to review.
     */
    private Object updateBaseInfo(Request req) throws ApiException {
        JSONObject verify = record("merchantVerify", requireMerchant(req));
        if (verify.getIntValue("baseInfo") == 100 || verify.getIntValue("baseInfo") == 2) {
            throw new ApiException(1, "资料不可修改");
        }
        Object json = req.jsonParam("json");
        if (!(json instanceof JSONObject)) {
            throw new ApiException(1, "缺少参数 json");
        }
        JSONObject base = verify.getJSONObject("base");
        for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
            if (e.getValue() != null) {
                base.put(e.getKey(), e.getValue());
            }
        }
        putUpload(req, "businessLicense", base, "businessLicenseURL");
        putUpload(req, "idCardA", base, "idCardAURL");
        putUpload(req, "idCardB", base, "idCardBURL");
        putUpload(req, "openPermit", base, "openPermitURL");
        JSONArray photos = new JSONArray();
        for (int i = 1; req.file("photo" + i) != null; i++) {
            JSONObject photo = new JSONObject(true);
            photo.put("pic_url", req.file("photo" + i).url);
            photos.add(photo);
        }
        if (!photos.isEmpty()) {
            base.put("photos", photos);
        }
        verify.put("baseInfo", 2);
        verify.put("msg", "");
        throw done("提交成功，请等待审核");
    }

    private Object medPhotos(Request req) throws ApiException {
        return record("merchantVerify", requireMerchant(req)).getJSONObject("medPhotos");
    }

    /** MedPhotoParams: the certificates as files GSPL, PTL (both needed), BLMD, FDL, PLMI, RTBL. */
    private Object examineMedPhotos(Request req) throws ApiException {
        JSONObject verify = record("merchantVerify", requireMerchant(req));
        JSONObject photos = verify.getJSONObject("medPhotos");
        for (String key : new String[]{"GSPL", "PTL", "BLMD", "FDL", "PLMI", "RTBL"}) {
            putUpload(req, key, photos, key);
        }
        if (photos.getString("GSPL").isEmpty() || photos.getString("PTL").isEmpty()) {
            throw new ApiException(1, "请上传GSP证书和药品经营许可证");
        }
        verify.put("medicine", 2);
        throw done("提交成功，请等待审核");
    }

    // ---- comments ----

    /**
     * MerCommentListParams (status 0 all, 1 unread, 2 unreplied; offset, limit): a page of
     * Comment rows, newest first, with overall (mean score out of 10), favorable (percent scoring
     * 8 or more), not_see and not_reply.
     */
    private Object commentList(Request req) throws ApiException {
        List<JSONObject> all = comments(requireMerchant(req).getIntValue("uid"));
        int status = req.intParam("status", 0);
        List<JSONObject> rows = new ArrayList<>();
        int noRead = 0;
        int noReply = 0;
        int good = 0;
        double sum = 0;
        for (JSONObject c : all) {
            boolean unread = c.getIntValue("read") == 0;
            boolean unreplied = c.getIntValue("replyState") == 0;
            noRead += unread ? 1 : 0;
            noReply += unreplied ? 1 : 0;
            good += c.getIntValue("score") >= 8 ? 1 : 0;
            sum += c.getIntValue("score");
            if (status == 0 || status == 1 && unread || status == 2 && unreplied) {
                rows.add(row(c));
            }
        }
        rows.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
        JSONObject data = page(rows, req);
        data.put("overall", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10.0);
        data.put("favorable", all.isEmpty() ? 0 : Math.round(good * 100.0 / all.size()));
        data.put("not_see", noRead);
        data.put("not_reply", noReply);
        return data;
    }

    private Object markAllRead(Request req) throws ApiException {
        for (JSONObject c : comments(requireMerchant(req).getIntValue("uid"))) {
            c.put("read", 1);
        }
        return null;
    }

    /** ReplyCommentParams (id, content): replies to one comment, or with an empty id to every unreplied one. */
    private Object reply(Request req) throws ApiException {
        JSONObject user = requireMerchant(req);
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            throw new ApiException(1, "请输入回复内容");
        }
        String id = req.param("id", "");
        List<JSONObject> targets = new ArrayList<>();
        for (JSONObject c : comments(user.getIntValue("uid"))) {
            if (id.isEmpty() ? c.getIntValue("replyState") == 0 : id.equals(c.getString("id"))) {
                targets.add(c);
            }
        }
        if (!id.isEmpty() && targets.isEmpty()) {
            throw new ApiException(1, "评论不存在");
        }
        for (JSONObject c : targets) {
            JSONObject reply = new JSONObject(true);
            reply.put("name", shop(user).getString("merchant_name"));
            reply.put("replyContent", content);
            c.put("reply", reply);
            c.put("replyState", 1);
            c.put("read", 1);
        }
        return null;
    }

    /** MerCommentDetailParams (id): the comment (RspShopCommentList), which is then read. */
    private Object commentDetails(Request req) throws ApiException {
        String id = required(req, "id");
        for (JSONObject c : comments(requireMerchant(req).getIntValue("uid"))) {
            if (id.equals(c.getString("id"))) {
                c.put("read", 1);
                JSONObject detail = Store.copy(c);
                detail.remove("merchantUid");
                return detail;
            }
        }
        throw new ApiException(1, "评论不存在");
    }

    /**
     * The merchant's comments: the seed's, and those consumers wrote on the merchant's report
     * orders ("comment" of a consumerOrders row, when that table is there).
     */
    private List<JSONObject> comments(int uid) {
        List<JSONObject> found = store.findAll("merchantComments", "merchantUid", uid);
        for (JSONObject order : store.findAll("consumerOrders", "merchantUid", uid)) {
            if (order.get("comment") instanceof JSONObject) {
                found.add(order.getJSONObject("comment"));
            }
        }
        return found;
    }

    /** A comment as the list's Comment reads it. */
    private static JSONObject row(JSONObject c) {
        JSONObject row = new JSONObject(true);
        JSONObject user = c.getJSONObject("userInfo");
        row.put("id", c.getString("id"));
        row.put("avatar", user == null ? "" : user.getString("avatar"));
        row.put("nickname", user == null ? "" : user.getString("nickname"));
        row.put("time", c.getString("createTime"));
        row.put("star", c.getIntValue("score"));
        row.put("comment", c.getString("content"));
        row.put("goodsId", c.getString("goodsId"));
        row.put("goodsName", c.getString("goodsName"));
        row.put("reply", c.getIntValue("replyState") != 0);
        return row;
    }

    // ---- invoice information ----

    private Object credInfo(Request req) throws ApiException {
        JSONObject info = Store.copy(invoice(requireMerchant(req)));
        info.remove("uid");
        return info;
    }

    /**
     * UpdateCredInfoParams: the form as JSON text "json" and the general taxpayer certificate
     * "normalCertifyPicture". Refused while the form isn't editable; otherwise it goes to review
     * (passType 2) and stays read only until then.
     */
    private Object updateCredInfo(Request req) throws ApiException {
        JSONObject info = invoice(requireMerchant(req));
        if (info.getIntValue("editable") != 0) {
            throw new ApiException(1, "发票信息审核中，不可修改");
        }
        Object json = req.jsonParam("json");
        if (!(json instanceof JSONObject)) {
            throw new ApiException(1, "缺少参数 json");
        }
        for (Map.Entry<String, Object> e : ((JSONObject) json).entrySet()) {
            if (!e.getKey().equals("editable") && !e.getKey().equals("passType") && e.getValue() != null) {
                info.put(e.getKey(), e.getValue());
            }
        }
        putUpload(req, "normalCertifyPicture", info, "normalCertifyUrl");
        if (info.getIntValue("taxType") == 1 && info.getString("normalCertifyUrl").isEmpty()) {
            throw new ApiException(1, "请上传一般纳税人证明");
        }
        info.put("passType", 2);
        info.put("editable", 1);
        throw done("提交成功");
    }

    /** The merchant's invoice form, made empty and editable on first use. */
    private JSONObject invoice(JSONObject user) {
        JSONObject info = store.find("merchantInvoice", "uid", user.getIntValue("uid"));
        if (info == null) {
            info = new JSONObject(true);
            info.put("uid", user.getIntValue("uid"));
            info.put("merName", shop(user).getString("merchant_name"));
            info.put("taxType", -1);
            info.put("editable", 0);
            info.put("normalCertifyUrl", "");
            store.table("merchantInvoice").add(info);
        }
        return info;
    }

    // ---- helpers ----

    /** The merchant's record in a table of seed-merchant.json. @throws ApiException 1 when the seed has none */
    private JSONObject record(String table, JSONObject user) throws ApiException {
        JSONObject row = store.find(table, "uid", user.getIntValue("uid"));
        if (row == null) {
            throw new ApiException(1, "商家资料不存在");
        }
        return row;
    }

    private JSONObject shop(JSONObject user) {
        JSONObject shop = store.find("shops", "user_id", user.getString("uid"));
        if (shop == null) {
            shop = new JSONObject(true);
            shop.put("user_id", user.getString("uid"));
            shop.put("merchant_name", user.getString("nickname"));
            shop.put("door_head", user.getString("avatar"));
            shop.put("img_list", new JSONArray());
            store.table("shops").add(shop);
        }
        return shop;
    }

    private static void putUpload(Request req, String part, JSONObject into, String field) {
        Request.Upload upload = req.file(part);
        if (upload != null) {
            into.put(field, upload.url);
        }
    }

    /** Code 0 with a message for the app's toast (the screens show the server's msg). */
    private static ApiException done(String msg) {
        return new ApiException(0, msg);
    }
}
