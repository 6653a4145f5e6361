package com.alsavia.mall.ui.business;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.business.CenterOrderViewBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.business.CenterOrder;
import com.alsavia.mall.model.business.CenterSupplyOrder;
import com.alsavia.mall.model.business.CenterTools;
import com.alsavia.mall.model.business.CenterTop;
import com.alsavia.mall.model.response.RspUserInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.comment.CommentActivity;
import com.alsavia.mall.ui.business.product.ProductMgrActivity;
import com.alsavia.mall.ui.business.purchase.PurchaseActivity;
import com.alsavia.mall.ui.business.report.ReportOrderActivity;
import com.alsavia.mall.ui.main.CenterFragment;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.bonus.HappyBeanActivity;
import com.alsavia.mall.ui.main.bonus.HappyFlowerActivity;
import com.alsavia.mall.ui.main.bonus.HappyFruitActivity;
import com.alsavia.mall.ui.main.transfer.TransferActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;
import com.alsavia.mall.widget.NoticeDialog2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MerCenterFragment extends CenterFragment implements CenterOrderViewBinder.MerCenterOrderOnClickListener {
    private static final String TAG = "MerCenterFragment";
    private static final int ITEM_HAPPY_FLOWER = 0;
    private static final int ITEM_HAPPY_FRUIT = 1;
    private static final int ITEM_HAPPY_BEAN = 2;
    private static final int ITEM_WITHDRAW = 3;
    private static final int ITEM_SUPPLY_INTEGRAL = 4;
    private static final int ITEM_GIVE_FRUIT = 5;
    private static final int ITEM_GIVE_FLOWER = 6;
    private static final int ITEM_GIVE_BEAN = 7;
    private static final int ITEM_PURCHASE = 8;
    private static final int ITEM_PRODUCT_MGR = 9;
    private static final int ITEM_SHOP_MGR = 10;
    private static final int ITEM_MY_COMMENT = 11;
    private static final int ITEM_RECOMMEND = 12;

    private boolean noticeShown = false;

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void refreshRedDot() {
        super.refreshRedDot();
        RspUserInfo userInfo = new RspUserInfo();
        userInfo.setIsPayPwd(UserSession.hasPayPwd() ? 1 : 0);
        userInfo.setWithdrawFruit(PreferenceUtils.getString("b_withdraw_fruit"));
        userInfo.setTotalFruit(PreferenceUtils.getString("b_total_fruit"));
        userInfo.setFlower(PreferenceUtils.getString("b_flower"));
        userInfo.setPurchaseCancelNumber(PreferenceUtils.getInt("b_purchase_cancel"));
        userInfo.setPurchaseWaitReceiptNumber(PreferenceUtils.getInt("b_purchase_wait_receipt"));
        userInfo.setCommentNumber(PreferenceUtils.getInt("b_comment"));
        userInfo.setIsAllowReport(PreferenceUtils.getInt("is_allow_report"));
        userInfo.setCertificationStatus(UserSession.getCertificationStatus());
        userInfo.setInvoiceStatus(UserSession.getInvoiceStatus());
        userInfo.setElectInvoiceStatus(UserSession.getElectInvoiceStatus());
        userInfo.setRepurchaseStatus(UserSession.getRepurchaseStatus());
        userInfo.setRole(UserSession.getRole());
        userInfo.setIsWaitSettleVisible(UserSession.getWaitSettleVisible());
        bindUserInfo(userInfo);
    }

    @Override
    protected void bindUserInfo(final RspUserInfo userInfo) {
        super.bindUserInfo(userInfo);
        PreferenceUtils.saveInt("is_allow_report", userInfo.getIsAllowReport());

        items.add(new CenterSupplyOrder(userInfo.getSupplyWaitPay(),
                userInfo.getSupplyWaitCheck(), userInfo.getSupplyWaitComment(), 0));
        items.add(new CenterOrder(userInfo.getSelfWaitSettlement(),
                userInfo.getSelfWaitCheck(), userInfo.getSelfChecking(), 0, 0));

        items.add(new Category(getString(R.string.sub_title_my_tools)));
        // apply readed status
        final String t_flower = AppHelper.formatMoney(userInfo.getFlower());
        final String t_fruit = AppHelper.formatMoney(userInfo.getTotalFruit());
        final int t_purchaseCancel = userInfo.getPurchaseCancelNumber();
        final int t_purchaseWaitReceipt = userInfo.getPurchaseWaitReceiptNumber();
        final int t_comment = userInfo.getCommentNumber();

        if (!t_flower.equals(AppHelper.formatMoney(PreferenceUtils.getString("b_flower")))
                && !"-1".equals(PreferenceUtils.getString("b_flower"))) {
            PreferenceUtils.saveBoolean("b_unread_flower", true);
        }
        items.add(new CenterTools(getString(R.string.text_my_happy_flower), R.drawable.ic_sapling,
                PreferenceUtils.getBoolean("b_unread_flower"), true));

        if (!t_fruit.equals(AppHelper.formatMoney(PreferenceUtils.getString("b_total_fruit")))
                && !"-1".equals(PreferenceUtils.getString("b_total_fruit"))) {
            PreferenceUtils.saveBoolean("b_unread_fruit", true);
        }
        items.add(new CenterTools(getString(R.string.text_my_happy_fruit), R.drawable.ic_happy_fruit,
                PreferenceUtils.getBoolean("b_unread_fruit"), true));

        items.add(new CenterTools(getString(R.string.title_my_happy_bean),
                R.drawable.ic_my_bean, false, true));

        items.add(new CenterTools(getString(R.string.text_buy_back),
                R.drawable.ic_buy_back, false, true));
        items.add(new CenterTools(getString(R.string.text_supply_integral),
                R.drawable.ic_gsci, false, true));

        items.add(new CenterTools(getString(R.string.text_give_fruit),
                R.drawable.ic_give_gift, false, true));
        items.add(new CenterTools(getString(R.string.text_give_flower),
                R.drawable.ic_give_gift, false, true));
        items.add(new CenterTools(getString(R.string.text_give_bean),
                R.drawable.ic_give_gift, false, true));

        if ((t_purchaseCancel != PreferenceUtils.getInt("b_purchase_cancel")
                && PreferenceUtils.getInt("b_purchase_cancel") != -1) ||
                t_purchaseWaitReceipt != PreferenceUtils.getInt("b_purchase_wait_receipt")
                        && PreferenceUtils.getInt("b_purchase_wait_receipt") != -1) {
            PreferenceUtils.saveBoolean("b_unread_purchase", true);
        }
        items.add(new CenterTools(getString(R.string.text_purchase),
                R.drawable.ic_purchase, PreferenceUtils.getBoolean("b_unread_purchase"), true));

        items.add(new CenterTools(getString(R.string.text_goods_manager),
                R.drawable.ic_goods_manager, false, true));

        items.add(new CenterTools(getString(R.string.text_shop_manager),
                R.drawable.ic_shop_manager, false, true));

        if (t_comment != PreferenceUtils.getInt("b_comment")
                && PreferenceUtils.getInt("b_comment") != -1) {
            PreferenceUtils.saveBoolean("b_unread_comment", true);
        }
        items.add(new CenterTools(getString(R.string.text_my_comment),
                R.drawable.ic_my_comment, PreferenceUtils.getBoolean("b_unread_comment"), true));

        items.add(new CenterTools(getString(R.string.text_recommend),
                R.drawable.ic_recommend, false, true));
        items.add(new SpaceItem(R.color.bg_main_color, 14));

        UserSession.setHasPayPwd(userInfo.getIsPayPwd() == 1);
        PreferenceUtils.saveString("b_withdraw_fruit", userInfo.getWithdrawFruit());
        PreferenceUtils.saveString("b_total_fruit", userInfo.getTotalFruit());
        PreferenceUtils.saveString("b_flower", userInfo.getFlower());
        PreferenceUtils.saveInt("b_purchase_cancel", t_purchaseCancel);
        PreferenceUtils.saveInt("b_purchase_wait_receipt", t_purchaseWaitReceipt);
        PreferenceUtils.saveInt("b_comment", t_comment);

        UserSession.setTaxpayerType(userInfo.getTaxpayerType());
        UserSession.setOnlinePay(userInfo.getOnlinePayStatus());
        UserSession.setMedicineStatus(userInfo.getMedStatus());
        UserSession.setWaitSettleVisible(userInfo.getIsWaitSettleVisible());

        adapter.notifyDataSetChanged();

        if (UserSession.getOnlinePay() == 3) {
            showOnlinePayDialog();
        }

        NoticeDialog2.NoticeInfo merNotice = userInfo.getMerNotice();
        if (!noticeShown && merNotice != null) {
            noticeShown = true;
            new NoticeDialog2(getContext()).showNotice(merNotice);
        }

        UserSession.setCertificationStatus(userInfo.getCertificationStatus());
        UserSession.setInvoiceStatus(userInfo.getInvoiceStatus());
        UserSession.setElectInvoiceStatus(userInfo.getElectInvoiceStatus());
        UserSession.setRepurchaseStatus(userInfo.getRepurchaseStatus());
        UserSession.setRole(userInfo.getRole());
        UserSession.setCompanyName(userInfo.getCompanyName());
    }

    @Override
    protected Object createCenterTop(final RspUserInfo userInfo) {
        return new CenterTop(userInfo.getAvatar(), userInfo.getNickname(),
                userInfo.getWithdrawFruit(), userInfo.getTotalFruit(), userInfo.getFlower());
    }

    @Override
    public void onClickWithdrawFruit() {
        WithdrawActivity.start(getContext(), WithdrawActivity.TYPE_HOME);
    }

    @Override
    public void onClickAccFruit() {
        PreferenceUtils.saveBoolean("b_unread_fruit", false);
        HappyFruitActivity.start(getContext());
    }

    @Override
    public void onClickFlower() {
        PreferenceUtils.saveBoolean("b_unread_flower", false);
        HappyFlowerActivity.start(getContext());
    }

    @Override
    public void onClickUserAvatar() {
        ShopManagerActivity.launch(getContext());
    }

    @Override
    protected void onToolClicked(final int position) {
        final Context context = getContext();
        switch (position - 1) {
            case ITEM_HAPPY_FRUIT:
                PreferenceUtils.saveBoolean("b_unread_fruit", false);
                HappyFruitActivity.start(context);
                break;

            case ITEM_HAPPY_FLOWER:
                PreferenceUtils.saveBoolean("b_unread_flower", false);
                HappyFlowerActivity.start(context);
                break;

            case ITEM_HAPPY_BEAN:
                HappyBeanActivity.start(context);
                break;

            case ITEM_WITHDRAW:
                WithdrawActivity.start(context, WithdrawActivity.TYPE_HOME);
                break;

            case ITEM_SUPPLY_INTEGRAL:
                TransferActivity.start(context, TransferActivity.PAGE_CONVERT_GSCI);
                break;

            case ITEM_GIVE_FRUIT:
                TransferActivity.start(context, TransferActivity.PAGE_FRUIT);
                break;

            case ITEM_GIVE_FLOWER:
                TransferActivity.start(context, TransferActivity.PAGE_FLOWER);
                break;

            case ITEM_GIVE_BEAN:
                TransferActivity.start(context, TransferActivity.PAGE_BEANS);
                break;

            case ITEM_PURCHASE:
                PreferenceUtils.saveBoolean("b_unread_purchase", false);
                PreferenceUtils.saveInt("b_purchase_cancel", -1);
                PreferenceUtils.saveInt("b_purchase_wait_receipt", -1);
                PurchaseActivity.start(context);
                break;

            case ITEM_PRODUCT_MGR:
                ProductMgrActivity.start(context);
                break;

            case ITEM_SHOP_MGR:
                ShopManagerActivity.launch(context);
                break;

            case ITEM_MY_COMMENT:
                PreferenceUtils.saveBoolean("b_unread_comment", false);
                PreferenceUtils.saveInt("b_comment", -1);
                CommentActivity.start(context);
                break;

            case ITEM_RECOMMEND:
                SettingActivity.start(getContext(), SettingActivity.PAGE_QR_CODE);
                break;
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_mer_center);
    }

    @Override
    protected String getRequestUrl() {
        return "https://mall-api.example/Merchant/GetInfo";
    }

    @Override
    public void onClickAllReportOrder(final int tabIndex) {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }

        ReportOrderActivity.start(getActivity(), ReportOrderActivity.PAGE_ORDERS,
                6, tabIndex);
    }

    @Override
    public void onClickWaitSettlement(final int tabIndex) {
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.PAGE_ORDERS,
                0, tabIndex);
    }

    @Override
    public void onClickWaitCheck(final int tabIndex) {
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.PAGE_ORDERS,
                1, tabIndex);
    }

    @Override
    public void onClickChecking(final int tabIndex) {
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.PAGE_ORDERS,
                2, tabIndex);
    }

    @Override
    public void onClickCheckFail(final int tabIndex) {
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.PAGE_ORDERS,
                5, tabIndex);
    }

    @Override
    public void onClickComplete(final int tabIndex) {
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.PAGE_ORDERS,
                4, tabIndex);
    }

    @Override
    public void onClickUserCenter() {
        UserSession.setInBusiness(false);
        EventBus.getDefault().post(new MainActivity.PageEvent(MainActivity.PAGE_BUSINESS));
    }

    @Override
    public String getName() {
        return TAG;
    }

}
