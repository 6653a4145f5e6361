/*
 * Collects the network constants the app shares: host bases, full page addresses built by
 * prefixing BASE_URL, relative endpoint paths, %s format templates, paging defaults and groups of
 * integer codes. Nothing here runs, and every field is static final. Values set from literals or
 * from concatenations of other constants are compile-time constants that callers copy into their
 * own class files, so a changed value only takes effect in callers that are recompiled. Endpoint
 * paths carry no host and no leading slash, and many come in pairs that differ only in a Consumer
 * or Merchant segment.
 */
package com.alsavia.mall.support.http;

public class HTTP {

    /**
     * Main host with no trailing slash. Every /H5 and /Html address below is built from it, so
     * moving those pages to another server means changing this one value and recompiling the
     * callers.
     */
    public static final String BASE_URL = "https://api.shop.example";
    /**
     * Plain-HTTP host on a private network address with an explicit port. No constant here is
     * built from it, so it only takes effect where code uses it directly.
     */
    public static final String DEV_BASE_URL = "http://192.168.2.209:3000";
    /**
     * Used here only as the prefix of CONSUMER_REGISTER_URL.
     */
    public static final String BASE_URL_ALT = "http://www.shop.example";
    /**
     * The only base here ending in '/', so a relative path can follow it without an added
     * separator.
     */
    public static final String TB_BASE_URL = "http://orders.shop.example/";

    public static final String EMPTY_PATH_A = "";
    public static final String EMPTY_PATH_B = "";

    /**
     * Used as a complete address; nothing here appends to it or formats it.
     */
    public static final String WECHAT_ARTICLE_URL = "https://mp.weixin.qq.com/s?__biz=MzU2MDE0NjQ1Nw==&mid=2247484131&idx=2&sn=23757e1fcd87beb72b2ea65188f189d6&chksm=fc0d3395cb7aba8307eec595e419fca8eb25e05cf3e3c73c44029a187bec7cf68eaef15941d3#rd";
    public static final String WITHDRAW_INFO_IMAGE_URL = "http://static.shop.example/upload/WithdrawInfo.png";
    public static final String QR_CODE_IMAGE_URL = "http://www.partner.example/wx/qrcode.png";

    @Deprecated
    public static final String CONSUMER_PROFIT_PATH = "Bonus/Consumer/ajax_Profit";
    @Deprecated
    public static final String MERCHANT_PROFIT_PATH = "Bonus/Merchant/ajax_Profit";

    public static final String PAY_COMMON_PAY_PATH = "Pay/ComonPay";

    public static final String THIRD_ORDER_CREATE_PATH = "ThirdOrder/Create";
    public static final String THIRD_ORDER_LIST_PATH = "ThirdOrder/List";

    /**
     * Paging defaults: 20 items per page, with the first page numbered 0. If a request sends both
     * values as given, the third page is index 2, and a server paging by index times size would
     * return items 40 to 59.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;
    public static final int DEFAULT_PAGE_INDEX = 0;

    /**
     * Each of these is BASE_URL followed by a path that starts with '/', which is needed because
     * BASE_URL has no trailing slash. For example, ABOUT_US_URL is BASE_URL followed by
     * /H5/AboutUs/Index.
     */
    public static final String ABOUT_US_URL = BASE_URL + "/H5/AboutUs/Index";
    public static final String CONSUMER_KNOW_URL = BASE_URL + "/H5/AboutUs/ConsumerKnow";
    public static final String MERCHANT_KNOW_URL = BASE_URL + "/H5/AboutUs/MerchantKnow";
    public static final String MERCHANT_BUY_BACK_KNOW_URL = BASE_URL + "/H5/AboutUs/MerchantBuyBackKnow";
    public static final String CONSUMER_BUY_BACK_KNOW_URL = BASE_URL + "/H5/AboutUs/ConsumerBuyBackKnow";
    public static final String CONSUMER_RULES_URL = BASE_URL + "/H5/AboutUs/ConsumerRules";
    public static final String MERCHANT_RULES_URL = BASE_URL + "/H5/AboutUs/MerchantRules";
    public static final String HELP_URL = BASE_URL + "/H5/School/Help";
    /**
     * Format template with four %s slots, in order: user id, phone, nickname and sex. The phone
     * slot follows a literal K, so formatting with ("7", "139", "Ann", "1") ends in
     * ?uId=7&tel=K139&nickName=Ann&sex=1. Values are inserted as given, so an & or = inside one
     * would split the query unless it is encoded before formatting.
     */
    public static final String CHAT_URL = BASE_URL + "/Html/zhiChat.html?uId=%s&tel=K%s&nickName=%s&sex=%s";
    public static final String RECOMMEND_RULES_URL = BASE_URL + "/H5/AboutUs/RecommendRules";
    public static final String APPLY_HELP_COPY_ORDER_URL = BASE_URL + "/H5/AboutUs/ApplyHelpCopyOrder";
    public static final String BEAN_TO_GSCI_RULES_URL = BASE_URL + "/H5/AboutUs/BeanToGSCIRules";
    public static final String APPLY_HELP_OPERATION_NOTICE_URL = BASE_URL + "/H5/AboutUs/ApplyHelpOperationNotice";
    public static final String TRANSFER_FRUIT_RULES_URL = BASE_URL + "/H5/AboutUs/TransferFruitRules";
    public static final String TRANSFER_FLOWER_RULES_URL = BASE_URL + "/H5/AboutUs/TransferFlowerRules";
    public static final String TRANSFER_BEAN_RULES_URL = BASE_URL + "/H5/AboutUs/TransferBeanRules";
    /**
     * Holds the same string as TRANSFER_FRUIT_RULES_URL. The next two ALT constants likewise equal
     * their counterparts above, so each of the three pairs opens the same page.
     */
    public static final String TRANSFER_FRUIT_RULES_ALT_URL = BASE_URL + "/H5/AboutUs/TransferFruitRules";
    public static final String TRANSFER_FLOWER_RULES_ALT_URL = BASE_URL + "/H5/AboutUs/TransferFlowerRules";
    public static final String TRANSFER_BEAN_RULES_ALT_URL = BASE_URL + "/H5/AboutUs/TransferBeanRules";
    /**
     * BASE_URL plus /yjfApi with no trailing slash, so anything appended needs its own leading
     * '/'.
     */
    public static final String YJF_API_URL = BASE_URL + "/yjfApi";

    /**
     * Built on BASE_URL_ALT rather than BASE_URL, and it ends in '?', so query pairs append
     * directly. For example, CONSUMER_REGISTER_URL + PARAM_TYPE + "1" + "&" + PARAM_INTRODUCER +
     * "42" ends in /Register/Consumer?type=1&introducer=42. Only the first pair follows the '?'
     * directly; each later pair needs an '&'.
     */
    public static final String CONSUMER_REGISTER_URL =
            BASE_URL_ALT + "/Register/Consumer?";
    /**
     * Query-key prefixes that end in '=', so the value is concatenated right after them.
     */
    public static final String PARAM_TYPE = "type=";
    public static final String PARAM_INTRODUCER = "introducer=";
    /**
     * Two %s slots: the goods id, then the introducer.
     */
    public static final String GOODS_SHARE_URL = BASE_URL + "/H5/Goods/Index?id=%s&introducer=%s";
    /**
     * Two %s slots: the store id, then the introducer.
     */
    public static final String STORE_SHARE_URL =
            BASE_URL + "/H5/StoreShare/ShareStore?storeId=%s&introducer=%s";
    /**
     * Ends in isMerchant= with no value, so the flag is appended as text, while first=1 is already
     * fixed in the query.
     */
    public static final String EXCHANGE_URL =
            BASE_URL + "/H5/Exchange?first=1&isMerchant=";
    public static final String EXCHANGE_RECORD_URL =
            BASE_URL + "/H5/Exchange/exchangeRecord";
    public static final String SCHOOL_INDEX_URL =
            BASE_URL + "/H5/School/Index";
    public static final String ADDRESS_LIST_EDIT_URL =
            BASE_URL + "/H5/Exchange/AddressListEdit";

    /**
     * Named integer codes. As compile-time constants they are copied into callers and can serve as
     * switch case labels. Each name only restates its value, so changing a value changes every
     * match that uses it.
     */
    public static class ResultCodes {
        public static final int CODE_ZERO = 0;
        public static final int CODE_NEG_100 = -100;
        public static final int CODE_NEG_91 = -91;
        public static final int CODE_NEG_102 = -102;
        public static final int CODE_NEG_103 = -103;
        public static final int CODE_NEG_104 = -104;
        public static final int CODE_211 = 211;
        public static final int CODE_271 = 271;
        public static final int CODE_341 = 341;
        public static final int CODE_272 = 272;
        public static final int CODE_273 = 273;
        public static final int CODE_51320 = 51320;
    }

    /**
     * These values, 131 to 173, do not overlap those in ResultCodes, so codes from both groups can
     * share one switch without a duplicate-label error.
     */
    public static class TransferErrorCodes {
        public static final int CODE_131 = 131;
        public static final int CODE_132 = 132;
        public static final int CODE_162 = 162;
        public static final int CODE_151 = 151;
        public static final int CODE_152 = 152;
        public static final int CODE_153 = 153;
        public static final int CODE_154 = 154;
        public static final int CODE_171 = 171;
        public static final int CODE_172 = 172;
        public static final int CODE_173 = 173;
    }

    /**
     * Three consecutive codes, 2101 to 2103, none of which collides with the other groups.
     */
    public static class OrderStatusCodes {

        public static final int FIRST_CODE = 2101;
        public static final int SECOND_CODE = 2102;
        public static final int THIRD_CODE = 2103;

    }

    public @interface SmsType {}

    /**
     * Same empty shape as SmsType, but a separate type, so the two cannot be used in place of each
     * other.
     */
    public @interface SmsTypeN {}

    /**
     * The Sms validate paths differ only by a trailing N (ajax_GetValidate vs ajax_GetValidateN),
     * so picking the wrong constant reaches a different route.
     */
    public static final String LOGIN_PATH = "Account/ajax_Login";
    public static final String REGISTER_PATH = "Account/ajax_Register";
    public static final String FORGOT_PASSWORD_PATH = "Account/ajax_Forgot";
    public static final String SMS_LOGIN_PATH = "Account/ajax_SMSLogin";
    public static final String LOGOUT_PATH = "Account/ajax_Loginout";
    public static final String SMS_GET_VALIDATE_PATH = "Sms/ajax_GetValidate";
    public static final String SMS_GET_VALIDATE_N_PATH = "Sms/ajax_GetValidateN";
    public static final String SMS_CHECK_VALIDATE_N_PATH = "Sms/ajax_CheckValidateN";
    public static final String UPLOAD_IMAGE_PATH = "General/UploadImage";
    public static final String UPDATE_IMAGE_PATH = "Consumer/UpdateImage";
    public static final String CONSUMER_HOME_PATH = "Consumer/Home";
    public static final String ACCOUNT_INDEX_PATH = "Account/ajax_Index";
    public static final String UPDATE_CONSUMER_INFO_PATH = "Consumer/ajax_UpdateInfo";
    public static final String CONSUMER_RECOMMEND_LIST_PATH = "Consumer/ajax_RecommendList";
    public static final String MERCHANT_RECOMMEND_LIST_PATH = "Merchant/RecommendList";

    /**
     * MERCHANT_BASIC_INFO_PATH and MERCHANT_BASE_INFO_PATH differ by one word (GetBasicInfo vs
     * GetBaseInfo) and name different routes.
     */
    public static final String MERCHANT_STATUS_INFO_PATH = "Merchant/ajax_GetStatusInfo";
    public static final String MERCHANT_BASIC_INFO_PATH = "Merchant/ajax_GetBasicInfo";
    public static final String MERCHANT_BASE_INFO_PATH = "Merchant/ajax_GetBaseInfo";
    public static final String MERCHANT_UPDATE_BASE_INFO_PATH = "Merchant/ajax_UpdateBaseInfo";
    public static final String MERCHANT_ADVANCE_INFO_PATH = "Merchant/ajax_GetAdvanceInfo";
    public static final String MERCHANT_PIC_INFO_PATH = "Merchant/ajax_GetPicInfo";
    public static final String MERCHANT_MED_PIC_INFO_PATH = "Merchant/ajax_GetMedPicInfo";
    public static final String MERCHANT_CRED_INFO_PATH = "Merchant/ajax_GetCredInfo";
    public static final String MERCHANT_UPDATE_CRED_INFO_PATH = "Merchant/ajax_UpdateCredInfo";
    public static final String MERCHANT_EXAMINE_INFO_PATH = "Merchant/ajax_ExamineInfo";
    public static final String MERCHANT_VERIFY_STATUS_PATH = "Merchant/ajax_VerifyStatus";
    public static final String MERCHANT_EXAMINE_BASIC_INFO_PATH = "Merchant/ajax_ExamineBasicInfo";
    public static final String MERCHANT_APPLY_SENIORITY_PATH = "Merchant/ajax_ApplySeniority";
    public static final String MERCHANT_EXAMINE_ADVANCE_INFO_PATH = "Merchant/ajax_ExamineAdvanceInfo";
    public static final String MERCHANT_EXAMINE_PIC_INFO_PATH = "Merchant/ajax_ExaminePicInfo";
    public static final String MERCHANT_EXAMINE_MED_PIC_INFO_PATH = "Merchant/ajax_ExamineMedPicInfo";
    public static final String MERCHANT_BANK_CARD_INFO_PATH = "bank/ajax_MerchantBankCardInfo";
    /**
     * Holds exactly the same string as MERCHANT_BANK_CARD_INFO_PATH.
     */
    public static final String MERCHANT_BANK_CARD_INFO_ALT_PATH = "bank/ajax_MerchantBankCardInfo";

    /**
     * Bonus routes follow Bonus/<role>/<name>, where the role is Consumer or Merchant and the name
     * matches within each pair.
     */
    public static final String CONSUMER_BEAN_INFO_PATH = "Bonus/Consumer/BeanInfo";
    public static final String MERCHANT_BEAN_INFO_PATH = "Bonus/Merchant/BeanInfo";
    public static final String CONSUMER_BEAN_CALENDER_PATH = "Bonus/Consumer/BeanCalender";
    public static final String MERCHANT_BEAN_CALENDER_PATH = "Bonus/Merchant/BeanCalender";
    public static final String CONSUMER_BEAN_DAILY_PATH = "Bonus/Consumer/BeanDaily";
    public static final String MERCHANT_BEAN_DAILY_PATH = "Bonus/Merchant/BeanDaily";
    public static final String CONSUMER_RESTS_EXPEND_PATH = "Bonus/Consumer/RestsExpend";
    public static final String MERCHANT_RESTS_EXPEND_PATH = "Bonus/Merchant/RestsExpend";

    public static final String CONSUMER_FLOWER_INFO_PATH = "Bonus/Consumer/FlowerInfo";
    public static final String MERCHANT_FLOWER_INFO_PATH = "Bonus/Merchant/FlowerInfo";
    public static final String CONSUMER_FLOWER_CALENDER_PATH = "Bonus/Consumer/FlowerCalender";
    public static final String MERCHANT_FLOWER_CALENDER_PATH = "Bonus/Merchant/FlowerCalender";
    public static final String CONSUMER_FLOWER_DAILY_PATH = "Bonus/Consumer/FlowerDaily";
    public static final String MERCHANT_FLOWER_DAILY_PATH = "Bonus/Merchant/FlowerDaily";

    /**
     * The info pair ends in FruitInfo2, while the fruit calendar and daily routes have no suffix.
     */
    public static final String CONSUMER_FRUIT_INFO_PATH = "Bonus/Consumer/FruitInfo2";
    public static final String MERCHANT_FRUIT_INFO_PATH = "Bonus/Merchant/FruitInfo2";
    public static final String CONSUMER_FRUIT_CALENDER_PATH = "Bonus/Consumer/FruitCalender";
    public static final String MERCHANT_FRUIT_CALENDER_PATH = "Bonus/Merchant/FruitCalender";
    public static final String CONSUMER_FRUIT_DAILY_PATH = "Bonus/Consumer/FruitDaily";
    public static final String MERCHANT_FRUIT_DAILY_PATH = "Bonus/Merchant/FruitDaily";

    /**
     * Some routes in this group keep an ajax_ prefix and others do not. The prefix is part of the
     * path string and is sent as written.
     */
    public static final String CONSUMER_SENDEE_INFO_PATH = "Bonus/Consumer/ajax_SendeeInfo2";
    public static final String MERCHANT_SENDEE_INFO_PATH = "Bonus/Merchant/ajax_SendeeInfo2";
    public static final String CONSUMER_CONFIRM_TRANSFER_PATH = "Bonus/Consumer/ajax_ConfirmTransfer";
    public static final String MERCHANT_CONFIRM_TRANSFER_PATH = "Bonus/Merchant/ajax_ConfirmTransfer";
    public static final String CONSUMER_CONFIRM_TRANSFER_FLOWER_PATH = "Bonus/Consumer/ConfirmTransferFlower";
    public static final String MERCHANT_CONFIRM_TRANSFER_FLOWER_PATH = "Bonus/Merchant/ConfirmTransferFlower";
    public static final String CONSUMER_CONFIRM_TRANSFER_BEAN_PATH = "Bonus/Consumer/ConfirmTransferBean";
    public static final String MERCHANT_CONFIRM_TRANSFER_BEAN_PATH = "Bonus/Merchant/ConfirmTransferBean";

    /**
     * Transfer list and fee-check routes, with one Consumer/Merchant pair for each of fruit,
     * flower and bean, six pairs in all.
     */
    public static final String CONSUMER_TRANSFER_FRUIT_LIST_PATH = "Bonus/Consumer/TransferFruitList";
    public static final String MERCHANT_TRANSFER_FRUIT_LIST_PATH = "Bonus/Merchant/TransferFruitList";
    public static final String CONSUMER_TRANSFER_FLOWER_LIST_PATH = "Bonus/Consumer/TransferFlowerList";
    public static final String MERCHANT_TRANSFER_FLOWER_LIST_PATH = "Bonus/Merchant/TransferFlowerList";
    public static final String CONSUMER_TRANSFER_BEAN_LIST_PATH = "Bonus/Consumer/TransferBeanList";
    public static final String MERCHANT_TRANSFER_BEAN_LIST_PATH = "Bonus/Merchant/TransferBeanList";
    public static final String CONSUMER_CHECK_TRANSFER_FRUIT_FEE_PATH = "Bonus/Consumer/CheckTransferFruitFee";
    public static final String MERCHANT_CHECK_TRANSFER_FRUIT_FEE_PATH = "Bonus/Merchant/CheckTransferFruitFee";
    public static final String CONSUMER_CHECK_TRANSFER_FLOWER_FEE_PATH = "Bonus/Consumer/CheckTransferFlowerFee";
    public static final String MERCHANT_CHECK_TRANSFER_FLOWER_FEE_PATH = "Bonus/Merchant/CheckTransferFlowerFee";
    public static final String CONSUMER_CHECK_TRANSFER_BEAN_FEE_PATH = "Bonus/Consumer/CheckTransferBeanFee";
    public static final String MERCHANT_CHECK_TRANSFER_BEAN_FEE_PATH = "Bonus/Merchant/CheckTransferBeanFee";

    /**
     * Withdrawal routes are paired by role under Bonus, while the bank routes (ajax_BankCardList,
     * ajax_BankCardInfo, ajax_BindCard) have no role segment.
     */
    public static final String CONSUMER_WITHDRAW_LIST_PATH = "Bonus/Consumer/ajax_WithdrawList";
    public static final String MERCHANT_WITHDRAW_LIST_PATH = "Bonus/Merchant/ajax_WithdrawList";
    public static final String BANK_CARD_LIST_PATH = "bank/ajax_BankCardList";
    public static final String MERCHANT_CHANGE_MORE_INFO_PATH = "Merchant/ajax_ChangeMoreInfo";
    public static final String CONSUMER_CHECK_WITHDRAW_FEE_PATH = "Bonus/Consumer/ajax_CheckWithdrawFee";
    public static final String MERCHANT_CHECK_WITHDRAW_FEE_PATH = "Bonus/Merchant/ajax_CheckWithdrawFee";
    public static final String CONSUMER_WITHDRAW_PATH = "Bonus/Consumer/ajax_WithDraw";
    public static final String MERCHANT_WITHDRAW_PATH = "Bonus/Merchant/ajax_WithDraw";
    public static final String BANK_CARD_INFO_PATH = "bank/ajax_BankCardInfo";
    public static final String BIND_CARD_PATH = "bank/ajax_BindCard";

    /**
     * The merchant goods routes end in 2 (GoodsList2, GetGoodsInfo2, UpdateGoodsStatus2,
     * SaveGoodsInfo2), while the Store goods routes further down do not.
     */
    public static final String MERCHANT_CONSUMER_INFO_PATH = "Merchant/ajax_ConsumerInfo2";
    public static final String MERCHANT_SUB_FORM_LIST_PATH = "Merchant/ajax_SubFormList";
    public static final String MERCHANT_SUB_FORM_DETAIL_PATH = "Merchant/ajax_SubFormDetail";
    public static final String MERCHANT_PURCHASE_LIST_PATH = "Merchant/ajax_PurchaseList";
    public static final String MERCHANT_PURCHASE_BRANDS_LIST_PATH = "Merchant/ajax_PurchaseBrandsList";
    public static final String MERCHANT_ORDER_LIST_PATH = "Merchant/ajax_OrderList";
    public static final String MERCHANT_PURCHASE_CONFIRM_PATH = "Merchant/ajax_PurchaseConfirm";
    public static final String MERCHANT_PURCHASE_DETAIL_PATH = "Merchant/ajax_PurchaseDetail";
    public static final String MERCHANT_ORDER_PATH = "Merchant/ajax_Order";
    public static final String MERCHANT_PRODUCT_LIST_PATH = "Merchant/ajax_ProductList";
    public static final String MERCHANT_GOODS_LIST_PATH = "Merchant/ajax_GoodsList2";
    public static final String MERCHANT_GET_GOODS_INFO_PATH = "Merchant/ajax_GetGoodsInfo2";
    public static final String MERCHANT_UPDATE_GOODS_STATUS_PATH = "Merchant/ajax_UpdateGoodsStatus2";
    public static final String MERCHANT_SAVE_GOODS_INFO_PATH = "Merchant/ajax_SaveGoodsInfo2";
    public static final String MERCHANT_COMMENT_LIST_PATH = "Merchant/ajax_CommentList";
    public static final String MERCHANT_COMMENT_DETAILS_PATH = "Merchant/ajax_CommentDetails";
    public static final String MERCHANT_RATE_INFO_PATH = "Merchant/ajax_GetRateInfo";
    public static final String MERCHANT_IS_DELIVER_GOODS_PATH = "Merchant/ajax_IsDeliverGoods";
    public static final String MERCHANT_CANCEL_UP_ORDER_PATH = "Merchant/ajax_CancelUpOrder";
    public static final String MERCHANT_INFO_PATH = "Merchant/GetInfo";
    public static final String MERCHANT_SURE_PAY_PATH = "Merchant/ajax_SurePay";
    public static final String MERCHANT_SUBMIT_FORM_PATH = "Merchant/ajax_SubmitForm";
    public static final String MERCHANT_UPDATE_INVOICE_PICTURE_PATH = "Merchant/updateInvoicePicture";
    public static final String MERCHANT_CALCULATE_GSCI_DISCOUNT_PATH = "Merchant/calculateGSCIDiscount";
    public static final String MERCHANT_EXEC_GSCI_DISCOUNT_PATH = "Merchant/execGSCIDiscount";

    /**
     * Goods collections and store collections have separate list and delete routes.
     */
    public static final String CONSUMER_ORDER_LIST_PATH = "Consumer/ajax_OrderList";
    public static final String CONSUMER_ORDER_DETAILS_PATH = "Consumer/ajax_OrderDetails";
    public static final String CONSUMER_CHANGE_ORDER_STATUS_PATH = "Consumer/ajax_ChangeOrderStatus";
    public static final String CONSUMER_ORDER_COMMENT_PATH = "Consumer/ajax_OrderComment";
    public static final String CONSUMER_COLLECTION_LIST_PATH = "Consumer/ajax_CollectionList";
    public static final String CONSUMER_STORE_COLLECTION_LIST_PATH = "Consumer/ajax_StoreCollectionList";
    public static final String CONSUMER_DEL_COLLECTION_PATH = "Consumer/ajax_DelCollection";
    public static final String CONSUMER_DEL_STORE_COLLECTION_PATH = "Consumer/ajax_DelStoreCollection";

    public static final String PAY_CONFIRM_PATH = "YjfApi/PayConfirm";

    public static final String MERCHANT_IDENTIFY_PATH = "Merchant/ajax_Identify";
    public static final String MERCHANT_REPLY_PATH = "Merchant/ajax_Reply";

    public static final String AD_INFO_PATH = "General/AdInfo";
    public static final String STORE_TYPE_PATH = "Store/ajax_StoreType";
    public static final String STORE_BUSINESS_TYPE_PATH = "Store/ajax_BusinessType";

    public static final String STORE_HOME_PATH = "Store/ajax_Home";
    public static final String STORE_HOME_STORE_LIST_PATH = "Store/ajax_HomeStoreList";
    public static final String STORE_NEAR_BY_PRODUCT_PATH = "Store/ajax_NearByProduct";
    public static final String STORE_LIST_PATH = "Store/ajax_StoreList";
    public static final String STORE_SEARCH_PRODUCT_PATH = "Store/ajax_SearchProduct";
    public static final String STORE_DETAILS_PATH = "Store/ajax_StoreDetails";
    public static final String STORE_COLLECTION_PATH = "Store/ajax_Collection";
    public static final String STORE_GOODS_LIST_PATH = "Store/ajax_GoodsList";
    public static final String STORE_GOODS_CATEGORY_LIST_PATH = "Store/ajax_GoodsCategoryList";
    public static final String STORE_COMMENT_LIST_PATH = "Store/ajax_CommentList";
    public static final String FEEDBACK_PATH = "General/Feedback";
    public static final String BANK_DATA_PATH = "General/ajax_bankData";

    public static final String STORE_GOODS_DETAILS_PATH = "Store/ajax_GoodsDetails";

    public static final String JDLM_CATEGORY_PATH = "JDLM/Category";

    public static final String MERCHANT_MORE_INFO_PATH = "Merchant/ajax_GetMoreInfo";

    /**
     * GSCI routes follow GSCI/<role>/<name>, with the same Consumer/Merchant pairing as the Bonus
     * routes.
     */
    public static final String CONSUMER_GSCI_CONVERT_FEE_PATH = "GSCI/Consumer/GSCIConvertFee";
    public static final String MERCHANT_GSCI_CONVERT_FEE_PATH = "GSCI/Merchant/GSCIConvertFee";

    public static final String CONSUMER_CONVERT_GSCI_PATH = "GSCI/Consumer/ConvertGSCI";
    public static final String MERCHANT_CONVERT_GSCI_PATH = "GSCI/Merchant/ConvertGSCI";

    public static final String CONSUMER_GSCI_CONVERT_LIST_PATH = "GSCI/Consumer/GSCIConvertList";
    public static final String MERCHANT_GSCI_CONVERT_LIST_PATH = "GSCI/Merchant/GSCIConvertList";

    public static final String UPDATE_PASSWORD_PATH = "Consumer/ajax_UpdatePwd";

    /**
     * These four contain no slash. The three ending in '=' expect a value appended as text; for
     * example, WALLET_PATH + "12" gives Wallet?shopID=12.
     */
    public static final String OPEN_PAYMENT_ACCOUNT_PATH = "OpenPaymentAccount?uid=";
    public static final String DETAILS_PATH = "Details";
    public static final String REPAY_ORDER_PATH = "commandPayTradeCreateRepayOrder?orderNumOld=";
    public static final String WALLET_PATH = "Wallet?shopID=";

}
