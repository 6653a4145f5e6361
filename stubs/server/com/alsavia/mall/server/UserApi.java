// Stand-in for the app's server (not the real API): the account area (login, SMS codes, register, passwords, profile, recommend history).
package com.alsavia.mall.server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Account/ajax_Login, ajax_SMSLogin, ajax_Register, ajax_Forgot, ajax_Loginout; Sms/ajax_GetValidate
 * (types 131 register, 132 forgot, 162 login), Sms/ajax_GetValidateN and ajax_CheckValidateN (151
 * login password, 152 pay password, 153/154 bank card: a validation token); Consumer/ajax_UpdatePwd,
 * Consumer/ajax_UpdateInfo; Consumer/ajax_RecommendList and Merchant/RecommendList.
 *
 * <p>Passwords arrive and are kept as md5 ("pwd", "payPwd" of users). A user made by an SMS login
 * has no password yet: a password login answers -103. After {@link #MAX_FAILS} wrong passwords a
 * login needs the SMS code of type 162 as well (-104 until it comes). A code "sent" is random and
 * kept per phone with its type (table "smsSent"), used up by the first check. Recommendations are
 * the table "recommends": {id, introducer (uid), side "consumer"/"merchant" (the inviter's QR in
 * or out of business), type 1 consumer / 2 merchant invite, nickname, phone, time}.
 */
public class UserApi extends Api {

    static final int SMS_REGISTER = 131;
    static final int SMS_FORGOT = 132;
    static final int SMS_LOGIN = 162;
    static final int PWD_LOGIN = 151;
    static final int PWD_PAY = 152;
    static final int MAX_FAILS = 3;

    public UserApi(Store store) {
        super(store);
    }

    @Override
    public void register(Routes routes) {
        routes.add("Account/ajax_Login", this::login);
        routes.add("Account/ajax_SMSLogin", this::smsLogin);
        routes.add("Account/ajax_Register", this::registerUser);
        routes.add("Account/ajax_Forgot", this::forgot);
        routes.add("Account/ajax_Loginout", this::logout);
        routes.add("Sms/ajax_GetValidate", this::sendCode);
        routes.add("Sms/ajax_GetValidateN", this::sendCodeN);
        routes.add("Sms/ajax_CheckValidateN", this::checkCodeN);
        routes.add("Consumer/ajax_UpdatePwd", this::updatePwd);
        routes.add("Consumer/ajax_UpdateInfo", this::updateInfo);
        routes.add("Consumer/ajax_RecommendList", req -> recommends(req, requireUser(req), "consumer"));
        routes.add("Merchant/RecommendList", req -> recommends(req, requireMerchant(req), "merchant"));
    }

    // ---- login ----

    /** name, pwd (md5), validate (the login SMS code, once asked for) → {token, uid, uguid}. */
    private Object login(Request req) throws ApiException {
        JSONObject user = store.userByPhone(required(req, "name"));
        if (user == null) {
            throw new ApiException(1, "账号不存在");
        }
        String pwd = user.getString("pwd");
        if (pwd == null || pwd.isEmpty()) {
            throw new ApiException(-103, "您还未设置登录密码，请用短信验证码登录");
        }
        int fails = user.getIntValue("loginFails");
        if (fails >= MAX_FAILS) {
            String code = req.param("validate");
            if (code == null || code.isEmpty()) {
                throw new ApiException(-104, "请输入短信验证码");
            }
            useCode(user.getString("phone"), SMS_LOGIN, code);
        }
        if (!pwd.equalsIgnoreCase(req.param("pwd", ""))) {
            user.put("loginFails", fails + 1);
            if (fails + 1 >= MAX_FAILS) {
                throw new ApiException(-104, "密码错误次数过多，请输入短信验证码");
            }
            throw new ApiException(2, "密码错误");
        }
        user.remove("loginFails");
        return token(user);
    }

    /** phone, validate (type 162), introducer, qrcodeType: logs in, or makes the user first. */
    private Object smsLogin(Request req) throws ApiException {
        String phone = required(req, "phone");
        useCode(phone, SMS_LOGIN, required(req, "validate"));
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            user = newUser(phone, "", req);
        }
        return token(user);
    }

    /** phone, pwd (md5), validate (type 131), introducer, qrcodeType → the new user's token. */
    private Object registerUser(Request req) throws ApiException {
        String phone = required(req, "phone");
        String pwd = required(req, "pwd");
        if (store.userByPhone(phone) != null) {
            throw new ApiException(3, "该手机号已注册");
        }
        useCode(phone, SMS_REGISTER, required(req, "validate"));
        return token(newUser(phone, pwd, req));
    }

    /** phone, validate (type 132), pwd (md5): a new login password; every session ends. */
    private Object forgot(Request req) throws ApiException {
        String phone = required(req, "phone");
        JSONObject user = store.userByPhone(phone);
        if (user == null) {
            throw new ApiException(1, "账号不存在");
        }
        useCode(phone, SMS_FORGOT, required(req, "validate"));
        user.put("pwd", required(req, "pwd"));
        user.remove("loginFails");
        store.logoutAll(user.getIntValue("uid"));
        return null;
    }

    private Object logout(Request req) {
        store.logout(req.header("token"));
        return null;
    }

    private JSONObject token(JSONObject user) {
        JSONObject token = new JSONObject(true);
        token.put("token", store.login(user));
        token.put("uid", user.getIntValue("uid"));
        token.put("uguid", user.getString("guid"));
        return token;
    }

    /** A consumer with the phone (and md5 password, "" for none), recorded under its introducer. */
    private JSONObject newUser(String phone, String pwd, Request req) throws ApiException {
        JSONObject introducer = null;
        String invite = req.param("introducer");
        if (invite != null && !invite.isEmpty()) {
            introducer = store.userByPhone(invite);
            if (introducer == null) {
                introducer = store.find("users", "qrCode", invite);
            }
            if (introducer == null) {
                throw new ApiException(4, "推荐人不存在");
            }
        }
        JSONObject user = new JSONObject(true);
        int uid = store.nextId("users", "uid");
        user.put("uid", uid);
        user.put("guid", UUID.randomUUID().toString());
        user.put("phone", phone);
        user.put("pwd", pwd);
        String masked = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        user.put("nickname", masked);
        user.put("sex", "");
        user.put("avatar", "");
        user.put("isMerchant", 0);
        user.put("qrCode", phone);
        user.put("status", 1);
        store.table("users").add(user);
        if (introducer != null) {
            String qrType = req.param("qrcodeType", "");
            JSONObject row = new JSONObject(true);
            row.put("id", store.nextId("recommends", "id"));
            row.put("introducer", introducer.getIntValue("uid"));
            row.put("side", qrType.equals("3") || qrType.equals("4") ? "merchant" : "consumer");
            row.put("type", qrType.equals("2") || qrType.equals("4") ? 2 : 1);
            row.put("nickname", user.getString("nickname"));
            row.put("phone", masked);
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
            store.table("recommends").add(0, row);
        }
        return user;
    }

    // ---- SMS codes ----

    /** phone, type: 131 needs a new phone, 132 a known one; 162 answers whether the phone is known. */
    private Object sendCode(Request req) throws ApiException {
        String phone = required(req, "phone");
        int type = req.intParam("type", 0);
        boolean known = store.userByPhone(phone) != null;
        if (type == SMS_REGISTER && known) {
            throw new ApiException(3, "该手机号已注册");
        }
        if (type == SMS_FORGOT && !known) {
            throw new ApiException(1, "账号不存在");
        }
        if (type != SMS_REGISTER && type != SMS_FORGOT && type != SMS_LOGIN) {
            throw new ApiException(5, "验证码类型错误");
        }
        send(phone, type);
        return type == SMS_LOGIN ? "{\"status\":" + (known ? 1 : 0) + "}" : null;
    }

    /** stype: a code to the logged-in user's phone. */
    private Object sendCodeN(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        send(user.getString("phone"), req.intParam("stype", 0));
        return null;
    }

    /** validate, stype → {token}: the validation token that the change of stype then needs. */
    private Object checkCodeN(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        int stype = req.intParam("stype", 0);
        useCode(user.getString("phone"), stype, required(req, "validate"));
        JSONObject data = new JSONObject(true);
        data.put("token", validation(user, stype));
        return data;
    }

    /** A new validation token of the user for the change of stype (table "validations"). */
    String validation(JSONObject user, int stype) {
        JSONObject row = new JSONObject(true);
        row.put("token", UUID.randomUUID().toString().replace("-", ""));
        row.put("uid", user.getIntValue("uid"));
        row.put("stype", stype);
        store.table("validations").add(row);
        return row.getString("token");
    }

    /** Uses up the user's validation token of stype. @throws ApiException 7 for none */
    void useValidation(JSONObject user, String token, int stype) throws ApiException {
        JSONObject valid = store.find("validations", "token", token);
        if (valid == null || valid.getIntValue("uid") != user.getIntValue("uid") || valid.getIntValue("stype") != stype) {
            throw new ApiException(7, "验证已失效，请重新获取验证码");
        }
        store.table("validations").remove(valid);
    }

    private void send(String phone, int type) throws ApiException {
        store.newSmsCode(phone);
        JSONObject sent = store.find("smsSent", "phone", phone);
        if (sent == null) {
            sent = new JSONObject(true);
            sent.put("phone", phone);
            store.table("smsSent").add(sent);
        }
        sent.put("type", type);
    }

    /** Uses up the code last sent to the phone for this type. @throws ApiException 6 for a wrong one */
    void useCode(String phone, int type, String code) throws ApiException {
        JSONObject sent = store.find("smsSent", "phone", phone);
        if (sent == null || sent.getIntValue("type") != type || !store.useSmsCode(phone, code)) {
            throw new ApiException(6, "验证码错误");
        }
        store.table("smsSent").remove(sent);
    }

    // ---- passwords and profile ----

    /** ctype 151/152, loginPWD and qr_loginPWD (md5), token (from ajax_CheckValidateN). */
    private Object updatePwd(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        int type = req.intParam("ctype", 0);
        JSONObject valid = store.find("validations", "token", req.param("token"));
        if (valid == null || valid.getIntValue("uid") != user.getIntValue("uid") || valid.getIntValue("stype") != type) {
            throw new ApiException(7, "验证已失效，请重新获取验证码");
        }
        String pwd = required(req, "loginPWD");
        if (!pwd.equals(req.param("qr_loginPWD"))) {
            throw new ApiException(8, "两次密码不一致");
        }
        if (type == PWD_LOGIN) {
            user.put("pwd", pwd);
        } else if (type == PWD_PAY) {
            user.put("payPwd", pwd);
        } else {
            throw new ApiException(5, "密码类型错误");
        }
        store.table("validations").remove(valid);
        return null;
    }

    /** value, type (0 the nickname). */
    private Object updateInfo(Request req) throws ApiException {
        JSONObject user = requireUser(req);
        if (req.intParam("type", -1) != 0) {
            throw new ApiException(5, "资料类型错误");
        }
        user.put("nickname", required(req, "value"));
        return null;
    }

    // ---- recommend history ----

    /** type 1 consumer / 2 merchant invites of the user on this side, newest first, paged. */
    private Object recommends(Request req, JSONObject user, String side) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : store.findAll("recommends", "introducer", user.getIntValue("uid"))) {
            if (side.equals(row.getString("side")) && row.getIntValue("type") == req.intParam("type", 1)) {
                rows.add(row);
            }
        }
        return page(rows, req);
    }
}
