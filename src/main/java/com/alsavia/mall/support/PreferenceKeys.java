/*
 * String constants used as keys for stored preference values, grouped into shared keys,
 * UserPreferenceKeys and BusinessPreferenceKeys. The strings are the stored identifiers
 * themselves, so changing a value makes data saved under the old string unreachable through that
 * key.
 */
package com.alsavia.mall.support;

/**
 * Preference Keys
 */
public class PreferenceKeys {

    /**
     * 包名
     */
    public static final String APP_PACKAGE_NAME = "com.alsavia.mall_app";
    /**
     * 角色
     */
    public static final String ROLE = "role";
    /**
     * 是否展示过商城引导定位对话框
     */
    public static final String HAS_SHOW_MALL_LOCATE = "has_show_mall_locate";
    /**
     * 用户是否营业中
     */
    public static final String USER_IS_IN_BUSINESS = "user_is_in_business";
    /**
     * 用户是否设置支付密码
     */
    public static final String USER_HAS_PAY_PWD = "user_has_pay_pwd";

    /**
     * Latitude, longitude and city below each live under their own key and are stored separately.
     */
    public static final String LOCATION_LATITUDE = "location_latitude";

    public static final String LOCATION_LONGITUDE = "location_longitude";

    public static final String LOCATION_CITY = "location_city";

    /**
     * 广告信息
     */
    public static final String ADVERTISING_INFO = "advertising_info";

    /**
     * 第一次启动的启动页URL
     */
    public static final String FIRST_SPLASH_URL = "first_splash_url";

    /**
     * Phone number of the current account.
     */
    public static final String CURRENT_PHONE = "current_phone";

    /**
     * USER_GUID, USER_TOKEN and USER_ID below are three separate entries.
     */
    public static final String USER_GUID = "user_guid";

    public static final String USER_TOKEN = "user_token";

    /**
     * 纳税人类型
     */
    public static final String TAXPAYER_TYPE = "taxpayer_type";

    /**
     * 提现方式:是否支持线上提现
     */
    public static final String USER_ONLINE_PAY = "user_online_pay";

    /**
     * 商家上一个登录的用户
     */
    public static final String LAST_LOGIN_USER = "lase_login_user";

    /**
     * 商家端未读订单通知开关
     */
    public static final String UNREAD_ORDER_NOTIFICATION = "unread_order_notification";
    /**
     * 商家端未读系统通知通知开关
     */
    public static final String UNREAD_SYSTEM_NOTIFICATION = "unread_system_notification";

    /**
     * Distinct from USER_GUID; both may be stored at once.
     */
    public static final String USER_ID = "user_id";

    /**
     * Stores a base URL for web content as a preference value.
     */
    public static final String BASE_WEB_URL = "base_web_url";

    /**
     * Differs from BusinessPreferenceKeys.NOTICE_VERSION ("b_notice_version"), so the two are
     * separate entries.
     */
    public static final String NOTICE_VERSION = "notice_version";

    /**
     * An inner class holding only compile-time constants, so they are read as
     * PreferenceKeys.UserPreferenceKeys.X without an instance.
     */
    public class UserPreferenceKeys {
        /**
         * NICKNAME and AVATAR carry the b_ prefix although they sit in the user group; the strings
         * must match the data already stored.
         */
        public static final String NICKNAME = "b_nickname";
        public static final String SEX = "user_sex";

        /**
         * Key for the avatar value.
         */
        public static final String AVATAR = "b_avatar";
        public static final String QRCODE_ID = "user_qrcode_id";
        //用户端
        public static final String TOTAL_FRUIT = "c_total_fruit";
        public static final String FLOWER = "c_flower";
        public static final String WITHDRAW_FRUIT = "c_withdraw_fruit";
        public static final String IS_MERCHANT = "c_is_merchant";
        public static final String APPLY_MERCHANT_STATUS = "c_apply_merchant_status";
        /**
         * Still defined, so existing readers compile with a deprecation warning.
         */
        @Deprecated
        public static final String BONUS_FRUIT = "c_bonus_fruit";
        public static final String UNREAD_FRUIT = "c_unread_fruit";
        public static final String UNREAD_FLOWER = "c_unread_flower";
        /**
         * 是否允许再次购买
         */

        public static final String REPURCHASE_STATUS = "repurchase_status";
        /**
         * 测试用户Id
         */
        public static final String TEST_CONSUMER_ID = "test_consumer_id";
    }

    /**
     * Merchant-side keys, mostly with the b_ prefix; its REPURCHASE_STATUS has the same string as
     * the user group's, so both name one stored entry.
     */
    public class BusinessPreferenceKeys {

        /** 是否允许再次购买 */
        public static final String REPURCHASE_STATUS="repurchase_status";
        //商家税号申报状态
        public static final String INVOICE_STATUS="invoice_status";
        //商家电子税票申报状态
        public static final String ELECT_INVOICE_STATUS="elect_invoice_status";
        //认证中后台返回用户资质状态
        public static final String CERTIFICATION_STATUS = "certification_status";
        //用药人状态
        public static final String MEDICINE_STATUS = "b_medicine_status";
        /**
         * Unread markers for comments and purchases.
         */
        public static final String UNREAD_COMMENT = "b_unread_comment";
        public static final String UNREAD_PURCHASE = "b_unread_purchase";
        //用户未读收到花
        public static final String UNREAD_FLOWER = "b_unread_flower";
        //用户未读收到果
        public static final String UNREAD_FRUIT = "b_unread_fruit";
        /**
         * 是否允许上药检报告
         */
        public static final String IS_ALLOW_REPORT = "is_allow_report";
        /**
         * Deprecated counterpart of UserPreferenceKeys.BONUS_FRUIT, stored under a different
         * string.
         */
        @Deprecated
        public static final String BONUS_FRUIT = "b_bonus_fruit";
        //累计评价
        public static final String COMMENT = "b_comment";
        //待收货
        public static final String PURCHASE_WAIT_RECEIPT = "b_purchase_wait_receipt";
        //已取消
        public static final String PURCHASE_CANCEL = "b_purchase_cancel";
        //收到的花
        public static final String FLOWER = "b_flower";
        //累计收入
        public static final String TOTAL_FRUIT = "b_total_fruit";
        //待结算金额
        public static final String WITHDRAW_FRUIT = "b_withdraw_fruit";
        //通知时间
        public static final String NOTICE_TIME = "b_notice_time";

        /**
         * Distinct from the top-level NOTICE_VERSION.
         */
        public static final String NOTICE_VERSION = "b_notice_version";

        /**
         * 测试商户Id
         */
        public static final String TEST_BUSINESS_ID = "test_business_id";

        /**
         * 公司名称
         */
        public static final String COMPANY_NAME = "b_company_name";

        /**
         * 待结算金额按钮是否显示
         */
        public static final String IS_WAIT_SETTLE_VISIBLE="is_wait_settle_visible";
    }
}
