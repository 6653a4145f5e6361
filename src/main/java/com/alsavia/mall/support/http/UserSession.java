/*
 * Keeps the logged-in user's session and profile flags in preferences and builds signed request
 * headers and share links from them. addHeaders and buildHeaderJson produce the same headers plus
 * an MD5 over header names and values concatenated in alphabetical name order. When a token is
 * stored, the signature also covers token, uguid and uid. Response callbacks pass result codes to
 * handleErrorCode, which logs out and posts a page event on session errors. saveLogin writes the
 * credentials that isLoggedIn and the header builders later read.
 */
package com.alsavia.mall.support.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Token;
import com.alsavia.mall.model.notification.BaseMessage;
import com.alsavia.mall.model.notification.OrderMessage;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.ui.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.util.MD5;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserSession {


  /**
   * Query parameter name under which addHeaders and appendBybtParam put the request timestamp.
   */
  public static final String appTag = "bybt";
  /**
   * isMerchant compares the stored value against flagOn.
   */
  public static final int flagOn = 1;
  public static final int flagOff = 0;
  private static final String headerTime = "time";
  private static final String headerDevice = "device";
  private static final String headerVersion = "ver";
  private static final String headerMd5 = "md5";
  private static final String headerUid = "uid";
  private static final String headerToken = "token";
  private static final String headerDeviceId = "deviceid";
  private static final String headerUguid = "uguid";
  private static final String headerIsMerchant = "isMerchant";

  /**
   * The same timeStamp feeds the "time" header, the signature and the bybt query parameter, so all
   * three agree for one request.
   */
  public static void addHeaders(RequestParams request, long timeStamp) {
    String time = AppHelper.formatTimestamp("yyyy-MM-dd HH:mm:ss", timeStamp);
    String deviceId = AppHelper.getDeviceId();
    request.addHeader(headerTime, time);
    request.addHeader(headerDevice, "android");
    request.addHeader(headerDeviceId, deviceId);
    request.addHeader(headerVersion, "2.6.2");

    String md5;
    String all;
    String token = PreferenceUtils.getString("user_token");
    if (!TextUtils.isEmpty(token)) {
      // Read with the same two-argument call saveUserCredentials uses to write it.
      int uid = PreferenceUtils.getInt(null, "user_id");
      String uguid = PreferenceUtils.getString("user_guid");
      request.addHeader(headerToken, token);
      request.addHeader(headerUid, String.valueOf(uid));
      request.addHeader(headerUguid, uguid);

      // Each header name is followed by its value, in alphabetical name order; the server must
      // rebuild this exact string. Example: with no token, deviceId D and time T, the signed text
      // is "deviceandroiddeviceidDtimeTver2.6.2".
      all = "deviceandroid" +
              "deviceid" +
              deviceId +
              "time" +
              time +
              "token" +
              token +
              "uguid" +
              uguid +
              "uid" +
              uid +
              "ver" +
              "2.6.2";


    } else {
      all = "deviceandroid" +
              "deviceid" +
              deviceId +
              "time" +
              time
              + "ver" +
              "2.6.2";
    }

    md5 = MD5.md5(all);

    request.addHeader(headerMd5, md5);
    // Read timeout is 60 000 ms and failed requests are not retried.
    request.setReadTimeout(60 * 1000);
    request.setMaxRetryCount(0);
    request.addQueryStringParameter(appTag, Long.toString(timeStamp));
  }


  /**
   * Uses "&" if the URL already holds a "?" anywhere, else "?". Example: "a/b" with 123 becomes
   * "a/b?bybt=123"; "a?x=1" becomes "a?x=1&bybt=123".
   */
  public static String appendBybtParam(String url, long timeStamp) {
    if (url.contains("?")) {
      url = url + "&" + appTag + "=" + timeStamp;
    } else {
      url = url + "?" + appTag + "=" + timeStamp;
    }
    return url;
  }

  /**
   * Values are URL-encoded before they are inserted. The phone gets a "K" prefix, and getPhone
   * may return the QR code id instead.
   */
  public static String buildChatUrl() {
    // The int user id is formatted with %s and is not encoded; the three string values are.
    int userId = getUserId();
    String phone = getPhone();
    String nickname = getNickname();
    String sex = getSex();
    return String.format(
            "https://app.mall.example/Html/zhiChat.html?uId=%s&tel=K%s&nickName=%s&sex=%s"
            , userId, Uri.encode(phone), Uri.encode(nickname), Uri.encode(sex));
  }


  /**
   * Returns true when the caller should go on with the result. Codes -91, -100, 211 and -102 each
   * show their own toast, then log out, post PageEvent(-1) and return false. Any other code,
   * including success codes, returns true with no side effects.
   */
  public static boolean handleErrorCode(int errorCode) {
    boolean exit = false;
    switch (errorCode) {
      case -91:
        Toast.makeText(x.app(), R.string.text_token_invalid, Toast.LENGTH_SHORT).show();
        exit = true;
        break;
      case -100:
        Toast.makeText(x.app(), R.string.text_not_login, Toast.LENGTH_SHORT).show();
        exit = true;
        break;
      case 211:
        exit = true;
        Toast.makeText(x.app(), R.string.text_need_tobe_mer, Toast.LENGTH_SHORT).show();
        break;
      case -102:
        Toast.makeText(x.app(), R.string.text_need_login, Toast.LENGTH_SHORT).show();
        exit = true;
        break;
    }
    if (exit) {
      UserSession.logout();
      EventBus.getDefault().post(new MainActivity.PageEvent(-1));
      return false;
    }
    return true;
  }

  /**
   * The current id is saved under "lase_login_user" before clear(null) runs, so saveLogin can
   * later tell whether a different user signs in; an id of 0 is not saved.
   */
  public static void logout() {
    if (getUserId() != 0) {
      PreferenceUtils.saveInt("com.alsavia.mall_app", "lase_login_user", getUserId());
    }
    PreferenceUtils.clear(null);
  }

  /**
   * Logged in means a non-empty token is stored; saveUserCredentials writes it and logout clears
   * preferences.
   */
  public static boolean isLoggedIn() {
    return !TextUtils.isEmpty(PreferenceUtils.getString("user_token"));
  }

  public static boolean isInBusiness() {
    return PreferenceUtils.getBoolean(null, "user_is_in_business");
  }

  public static void setInBusiness(boolean inBusiness) {
    PreferenceUtils.saveBoolean(null, "user_is_in_business", Boolean.valueOf(inBusiness));
  }

  public static void setHasPayPwd(boolean hasPayPwd) {
    PreferenceUtils.saveBoolean(null, "user_has_pay_pwd", Boolean.valueOf(hasPayPwd));
  }

  public static boolean hasPayPwd() {
    return PreferenceUtils.getBoolean(null, "user_has_pay_pwd");
  }

  public static int getUserId() {
    return PreferenceUtils.getInt("user_id");
  }

  public static int getLastLoginUser() {
    return PreferenceUtils.getInt("com.alsavia.mall_app", "lase_login_user");
  }

  public static String getQrcodeId() {
    return PreferenceUtils.getString("user_qrcode_id");
  }

  public static void setQrcodeId(String qrcodeId) {
    PreferenceUtils.saveString("user_qrcode_id", qrcodeId);
  }

  public static int getOnlinePay() {
    return PreferenceUtils.getInt("user_online_pay");
  }

  public static void setOnlinePay(int flag) {
    PreferenceUtils.saveInt("user_online_pay", flag);
  }

  //药品
  public static void setMedicineStatus(int flag) {
    PreferenceUtils.saveInt("b_medicine_status", flag);
  }

  public static int getMedicineStatus() {
    return PreferenceUtils.getInt("b_medicine_status");
  }

  //诚信认证
  public static void setCertificationStatus(int flag) {
    PreferenceUtils.saveInt("certification_status", flag);
  }

  public static int getCertificationStatus() {
    return PreferenceUtils.getInt("certification_status");
  }

  //发票
  public static void setInvoiceStatus(int flag) {
    PreferenceUtils.saveInt("invoice_status", flag);
  }

  public static int getInvoiceStatus() {
    return PreferenceUtils.getInt("invoice_status");
  }

  public static void setElectInvoiceStatus(int status) {
    PreferenceUtils.saveInt("elect_invoice_status", status);
  }

  public static int getElectInvoiceStatus() {
    return PreferenceUtils.getInt("elect_invoice_status");
  }

  //补货
  public static void setRepurchaseStatus(int flag) {
    isInBusiness();
    PreferenceUtils.saveInt("repurchase_status", flag);
  }

  public static int getRepurchaseStatus() {
    isInBusiness();
    return PreferenceUtils.getInt("repurchase_status");
  }

  //角色
  public static void setRole(int role) {
    PreferenceUtils.saveInt("role", role);
  }

  public static int getRole() {
    return PreferenceUtils.getInt("role");
  }

  //纳税人身份
  public static void setTaxpayerType(int taxpayerType) {
    PreferenceUtils.saveInt("taxpayer_type", taxpayerType);
  }

  public static int getTaxpayerType() {
    return PreferenceUtils.getInt("taxpayer_type");
  }

  //公司名称
  public static void setCompanyName(String companyName) {
    PreferenceUtils.saveString("b_company_name", companyName);
  }

  public static String getCompanyName() {
    return PreferenceUtils.getString("b_company_name");
  }

  public static void setWaitSettleVisible(int flag) {
    PreferenceUtils.saveInt("is_wait_settle_visible", flag);
  }

  public static int getWaitSettleVisible() {
    return PreferenceUtils.getInt("is_wait_settle_visible");
  }

  public static String buildRegisterUrl(String type) {
    // The QR code id is Base64-encoded without line breaks and sent as introducer, which
    // parseShareUrl decodes.
    String code = new String(Base64.encode(getQrcodeId().getBytes(), Base64.NO_WRAP));
    return "http://web.mall.example/Register/Consumer?type=" + type +
            "&introducer=" + code;
  }

  public static String buildStoreShareUrl(String storeId) {
    String code = new String(Base64.encode(getQrcodeId().getBytes(), Base64.NO_WRAP));
    return String.format("https://app.mall.example/H5/StoreShare/ShareStore?storeId=%s&introducer=%s", storeId, code);
  }

  public static String buildGoodsUrl(String goodsId) {
    String code = new String(Base64.encode(getQrcodeId().getBytes(), Base64.NO_WRAP));
    return String.format("https://app.mall.example/H5/Goods/Index?id=%s&introducer=%s", goodsId, code);
  }

  /**
   * Returns {introducer, type}, with type defaulting to "1". Example:
   * "...Consumer?type=2&introducer=QUJD" splits into "...type=2&" and "QUJD"; the introducer
   * decodes to "ABC" and the type part gives "2&", then "2". A store or goods link has no "type=",
   * so the type stays "1". A null or empty url is returned as introducer. With no introducer, or
   * with it present twice, the introducer slot stays null.
   */
  public static String[] parseShareUrl(String url) {
    String[] result = new String[2];
    result[1] = "1";

    if (TextUtils.isEmpty(url)) {
      result[0] = url;
    } else if (url.contains("introducer=")) {
      String[] parts = url.split("introducer=");
      if (parts.length == 2) {
        result[0] = new String(Base64.decode(parts[1], Base64.NO_WRAP));
      }
      String[] types = parts[0].split("type=");
      if (types.length == 2) {
        result[1] = types[1].replace("&", "");
      }
    }
    return result;
  }

  public static String getPhone() {
    // Falls back to the QR code id when no phone is stored; buildChatUrl uses the result as tel.
    String currentPhone = PreferenceUtils.getString("current_phone");
    if (TextUtils.isEmpty(currentPhone)) {
      currentPhone = getQrcodeId();
    }
    return currentPhone;

  }

  public static String getAvatar() {
    return PreferenceUtils.getString("b_avatar");
  }

  public static void setAvatar(String avatar) {
    PreferenceUtils.saveString("b_avatar", avatar);
  }

  public static String getSex() {
    String s = PreferenceUtils.getString("user_sex");
    // An empty or missing value becomes a fixed placeholder label.
    return TextUtils.isEmpty(s) ? "未设置" : s;
  }

  public static void setSex(String sex) {
    PreferenceUtils.saveString("user_sex", sex);
  }

  public static String getNickname() {
    return PreferenceUtils.getString("b_nickname");
  }

  public static void setNickname(String nickName) {
    PreferenceUtils.saveString("b_nickname", nickName);
  }

  @Deprecated
  public static void setIsMerchant(int isMerchant) {
    PreferenceUtils.saveInt("c_is_merchant", isMerchant);
  }


  /**
   * Sets each counter to -1, stored as strings for the flower and fruit keys and as ints for the
   * rest; saveLogin calls this after every login.
   */
  public static void resetCounters() {
    PreferenceUtils.saveString("c_flower", "-1");
    PreferenceUtils.saveString("c_total_fruit", "-1");

    PreferenceUtils.saveString("b_flower", "-1");
    PreferenceUtils.saveString("b_total_fruit", "-1");

    PreferenceUtils.saveInt("b_purchase_cancel", -1);
    PreferenceUtils.saveInt("b_purchase_wait_receipt", -1);
    PreferenceUtils.saveInt("b_comment", -1);
  }

  @Deprecated
  public static boolean isMerchant() {
    // True only when the stored value equals flagOn (1).
    return PreferenceUtils.getInt("c_is_merchant") == flagOn;
  }


  public static void setApplyMerchantStatus(int status) {
    PreferenceUtils.saveInt("c_apply_merchant_status", status);
  }

  public static int getApplyMerchantStatus() {
    return PreferenceUtils.getInt("c_apply_merchant_status");
  }

  /**
   * When the new uid differs from the one logout remembered, the OrderMessage and BaseMessage
   * tables are emptied. A DbException there is only printed, and login still goes on to store the
   * credentials, the phone and the reset counters.
   */
  public static void saveLogin(Token token, String phone) {
    if (token.getUid() != getLastLoginUser()) {
      try {
          DbManager db = x.getDb(AppHelper.getDaoConfig(null));
        db.delete(OrderMessage.class);
        db.delete(BaseMessage.class);
      } catch (DbException e) {
        e.printStackTrace();
      }
    }
    saveUserCredentials(token.getToken(), token.getUid(), token.getUguid());
    PreferenceUtils.saveString("current_phone", phone);
    resetCounters();
  }

  @Deprecated
  private static void saveUserCredentials(String token, int userId, String userGuid) {
    // The token is written last; isLoggedIn and the header builders check only the token.
    PreferenceUtils.saveInt(null, "user_id", userId);
    PreferenceUtils.saveString("user_guid", userGuid);
    PreferenceUtils.saveString("user_token", token);
  }


  /**
   * Builds the same headers and signature as addHeaders, but as pretty-printed JSON, with no
   * timeout or bybt parameter. With a token it adds isMerchant "1" or "0" from isInBusiness, which
   * is not part of the signed string. The HashMap gives no fixed key order.
   */
  public static String buildHeaderJson(long timeStamp) {
    Map<String, String> headers = new HashMap<>();
    String time = AppHelper.formatTimestamp("yyyy-MM-dd HH:mm:ss", timeStamp);
    String deviceId = AppHelper.getDeviceId();
    headers.put(headerTime, time);
    headers.put(headerDevice, "android");
    headers.put(headerDeviceId, deviceId);
    headers.put(headerVersion, "2.6.2");

    String md5;
    String all;
    String token = PreferenceUtils.getString("user_token");
    if (!TextUtils.isEmpty(token)) {
      int uid = PreferenceUtils.getInt(null, "user_id");
      String uguid = PreferenceUtils.getString("user_guid");
      headers.put(headerToken, token);
      headers.put(headerUid, String.valueOf(uid));
      headers.put(headerUguid, uguid);
      headers.put(headerIsMerchant, isInBusiness() ? "1" : "0");

      all = "deviceandroid" +
              "deviceid" +
              deviceId +
              "time" +
              time +
              "token" +
              token +
              "uguid" +
              uguid +
              "uid" +
              uid +
              "ver" +
              "2.6.2";


    } else {
      all = "deviceandroid" +
              "deviceid" +
              deviceId +
              "time" +
              time
              + "ver" +
              "2.6.2";
    }

    md5 = MD5.md5(all);
    headers.put(headerMd5, md5);
    return JSON.toJSONString(headers, true);
  }
}
