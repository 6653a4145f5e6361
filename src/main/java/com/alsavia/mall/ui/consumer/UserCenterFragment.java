package com.alsavia.mall.ui.consumer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.business.CenterOrder;
import com.alsavia.mall.model.business.CenterTools;
import com.alsavia.mall.model.business.CenterTop;
import com.alsavia.mall.model.response.RspUserInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.verify.VerifyActivity;
import com.alsavia.mall.ui.consumer.collect.CollectActivity;
import com.alsavia.mall.ui.consumer.report.ReportOrderActivity;
import com.alsavia.mall.ui.main.CenterFragment;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.HappyBeanActivity;
import com.alsavia.mall.ui.main.bonus.HappyFlowerActivity;
import com.alsavia.mall.ui.main.bonus.HappyFruitActivity;
import com.alsavia.mall.ui.main.mall.MallListActivity;
import com.alsavia.mall.ui.main.transfer.TransferActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * User center for consumers. It builds the order row, the tools grid and their unread dots, and
 * mirrors the returned user info into UserSession and preferences.
 */
public class UserCenterFragment extends CenterFragment {

    private final static String TAG = "UserCenterFragment";

    // positions of the tools, in the order they are added in bindUserInfo
    private final static int TOOL_HAPPY_FLOWER = 0;
    private final static int TOOL_HAPPY_FRUIT = 1;
    private final static int TOOL_HAPPY_BEAN = 2;
    private final static int TOOL_BUY_BACK = 3;
    private final static int TOOL_SUPPLY_INTEGRAL = 4;
    private final static int TOOL_GIVE_FRUIT = 5;
    private final static int TOOL_GIVE_FLOWER = 6;
    private final static int TOOL_GIVE_BEAN = 7;
    private final static int TOOL_RECOMMEND = 8;
    private final static int TOOL_COLLECTION = 9;
    private final static int TOOL_EXCHANGE = 10;
    private final static int TOOL_PURCHASE_OR_SUGGESTION = 11;

    private boolean hasLoaded = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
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
        userInfo.setAvatar(UserSession.getAvatar());
        userInfo.setNickname(UserSession.getNickname());
        userInfo.setSex(UserSession.getSex());
        userInfo.setIsPayPwd(UserSession.hasPayPwd() ? 1 : 0);
        userInfo.setStatus(UserSession.getApplyMerchantStatus());
        userInfo.setWithdrawFruit(PreferenceUtils.getString("c_withdraw_fruit"));
        userInfo.setTotalFruit(PreferenceUtils.getString("c_total_fruit"));
        userInfo.setFlower(PreferenceUtils.getString("c_flower"));
        userInfo.setQrCode(UserSession.getQrcodeId());
        userInfo.setRole(UserSession.getRole());
        bindUserInfo(userInfo);
    }

    @Override
    protected Object createCenterTop(RspUserInfo userInfo) {
        return new CenterTop(userInfo.getAvatar(), userInfo.getNickname(), userInfo.getWithdrawFruit(),
                userInfo.getTotalFruit(), userInfo.getFlower());
    }

    @Override
    protected void bindUserInfo(RspUserInfo userInfo) {
        super.bindUserInfo(userInfo);
        items.add(new CenterOrder(userInfo.getWaitCheck(), userInfo.getChecking(), 0, 0));
        items.add(new Category(getString(R.string.sub_title_my_tools)));
        UserSession.setAvatar(userInfo.getAvatar());
        UserSession.setNickname(userInfo.getNickname());
        UserSession.setQrcodeId(userInfo.getQrCode());
        String flowerString = AppHelper.formatMoney(userInfo.getFlower());
        String totalFruitString = AppHelper.formatMoney(userInfo.getTotalFruit());
        // The new value is compared with the previously saved one, which is overwritten only
        // further down. Moving the saves above this check would make the values always equal and
        // no dot would appear. A saved value of "-1" never raises the dot.
        if (!flowerString.equals(AppHelper.formatMoney(PreferenceUtils.getString("c_flower"))) &&
                !"-1".equals(PreferenceUtils.getString("c_flower"))) {
            // Once set, the flag stays true until the flower entry or its tool is clicked. A later
            // unchanged value does not clear it.
            PreferenceUtils.saveBoolean("c_unread_flower", true);
        }
        // The order of these adds defines the TOOL_* positions. Inserting, removing or reordering
        // an entry shifts which action each tool runs.
        items.add(new CenterTools(getString(R.string.text_my_happy_flower), R.drawable.ic_sapling,
                PreferenceUtils.getBoolean("c_unread_flower"), true));
        if (!totalFruitString.equals(AppHelper.formatMoney(PreferenceUtils.getString("c_total_fruit"))) &&
                !"-1".equals(PreferenceUtils.getString("c_total_fruit"))) {
            PreferenceUtils.saveBoolean("c_unread_fruit", true);
        }
        items.add(new CenterTools(getString(R.string.text_my_happy_fruit), R.drawable.ic_happy_fruit,
                PreferenceUtils.getBoolean("c_unread_fruit"), true));
        items.add(new CenterTools(getString(R.string.title_my_happy_bean), R.drawable.ic_my_bean, false, true));
        items.add(new CenterTools(getString(R.string.text_buy_back), R.drawable.ic_buy_back, false, true));
        items.add(new CenterTools(getString(R.string.text_supply_integral), R.drawable.ic_gsci, false, true));
        items.add(new CenterTools(getString(R.string.text_give_fruit), R.drawable.ic_give_gift, false, true));
        items.add(new CenterTools(getString(R.string.text_give_flower), R.drawable.ic_give_gift, false, true));
        items.add(new CenterTools(getString(R.string.text_give_bean), R.drawable.ic_give_gift, false, true));
        items.add(new CenterTools(getString(R.string.text_recommend), R.drawable.ic_recommend, false, true));
        items.add(new CenterTools(getString(R.string.text_my_collection), R.drawable.ic_my_collection, false, true));
        items.add(new CenterTools(getString(R.string.text_my_exchange), R.drawable.ic_my_exchange, false, true));
        // Role 0 or 1 gets the purchase entry and any other role gets suggestion. onToolClicked
        // uses the same rule on UserSession's role, so both must change together.
        if (userInfo.getRole() == 1 || userInfo.getRole() == 0) {
            items.add(new CenterTools(getString(R.string.text_purchase), R.drawable.ic_purchase, false, true));
        } else {
            items.add(new CenterTools(getString(R.string.text_suggestion), R.drawable.ic_suggestion, false, true));
        }
        items.add(new SpaceItem(R.color.bg_main_color, 14));
        UserSession.setHasPayPwd(userInfo.getIsPayPwd() == 1);
        UserSession.setSex(userInfo.getSex());
        UserSession.setApplyMerchantStatus(userInfo.getStatus());
        // These saves must stay after the comparisons above, because they become the baseline for
        // the next unread check.
        PreferenceUtils.saveString("c_withdraw_fruit", userInfo.getWithdrawFruit());
        PreferenceUtils.saveString("c_total_fruit", userInfo.getTotalFruit());
        PreferenceUtils.saveString("c_flower", userInfo.getFlower());
        UserSession.setTaxpayerType(userInfo.getTaxpayerType());
        UserSession.setOnlinePay(userInfo.getOnlinePayStatus());
        adapter.notifyDataSetChanged();
        // An online pay status of 3 shows the dialog each time user info is bound, after the list
        // has been refreshed.
        if (UserSession.getOnlinePay() == 3) {
            showOnlinePayDialog();
        }
        UserSession.setRepurchaseStatus(userInfo.getRepurchaseStatus());
        // The role is saved only at the end. Until then UserSession still holds the previous role,
        // while the list above was built from userInfo's role.
        UserSession.setRole(userInfo.getRole());
    }

    @Override
    protected String getRequestUrl() {
        return "https://shop.example/Consumer/Home";
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_user_center);
    }

    @Override
    public void onClickWithdrawFruit() {
        WithdrawActivity.start(getContext(), WithdrawActivity.TYPE_HOME);
    }

    @Override
    public void onClickAccFruit() {
        PreferenceUtils.saveBoolean("c_unread_fruit", false);
        HappyFruitActivity.start(getContext());
    }

    @Override
    public void onClickFlower() {
        PreferenceUtils.saveBoolean("c_unread_flower", false);
        HappyFlowerActivity.start(getContext());
    }

    @Override
    public void onClickUserAvatar() {
        SettingActivity.start(getContext(), SettingActivity.PAGE_ACCOUNT);
    }

    /**
     * Position indexes the tools grid as it was built in bindUserInfo. Unknown positions do
     * nothing.
     */
    @Override
    protected void onToolClicked(int position) {
        switch (position) {
            case TOOL_HAPPY_FLOWER:
                PreferenceUtils.saveBoolean("c_unread_flower", false);
                HappyFlowerActivity.start(getContext());
                break;
            case TOOL_HAPPY_FRUIT:
                PreferenceUtils.saveBoolean("c_unread_fruit", false);
                HappyFruitActivity.start(getContext());
                break;
            case TOOL_HAPPY_BEAN:
                HappyBeanActivity.start(getContext());
                break;
            case TOOL_BUY_BACK:
                WithdrawActivity.start(getContext(), WithdrawActivity.TYPE_HOME);
                break;
            case TOOL_SUPPLY_INTEGRAL:
                TransferActivity.start(getContext(), TransferActivity.PAGE_CONVERT_GSCI);
                break;
            case TOOL_GIVE_FRUIT:
                TransferActivity.start(getContext(), TransferActivity.PAGE_FRUIT);
                break;
            case TOOL_GIVE_FLOWER:
                TransferActivity.start(getContext(), TransferActivity.PAGE_FLOWER);
                break;
            case TOOL_GIVE_BEAN:
                TransferActivity.start(getContext(), TransferActivity.PAGE_BEANS);
                break;
            case TOOL_RECOMMEND:
                SettingActivity.start(getContext(), SettingActivity.PAGE_QR_CODE);
                break;
            case TOOL_COLLECTION:
                CollectActivity.start(getContext());
                break;
            case TOOL_EXCHANGE:
                WebActivity.startWithUrl(getContext(), "https://shop.example/H5/Exchange/exchangeRecord");
                break;
            case TOOL_PURCHASE_OR_SUGGESTION:
                // This branch must match the role rule used when the tool was added, or the label
                // and the action disagree.
                if (UserSession.getRole() == 1 || UserSession.getRole() == 0) {
                    MallListActivity.startWithPurchase(getContext(), "全部", "", "全部", 0, 0, true);
                } else {
                    WebActivity.startWithUrl(getContext(), UserSession.buildChatUrl());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onClickUserCenter() {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        int status = UserSession.getApplyMerchantStatus();
        switch (status) {
            case 0:
            case 3:
                VerifyActivity.start(getContext(), true);
                break;
            case 1:
                // business in review
                Toast.makeText(getContext(), R.string.text_reviewing, Toast.LENGTH_SHORT).show();
                break;
            case 100:
                // enter business center page
                UserSession.setInBusiness(true);
                EventBus.getDefault().post(new MainActivity.PageEvent(MainActivity.PAGE_BUSINESS));
                break;
            case 2:
                VerifyActivity.start(getContext(), true);
                break;
            case 4:
                Toast.makeText(getContext(), R.string.text_reviewing, Toast.LENGTH_SHORT).show();
                break;
            case 5:
                VerifyActivity.start(getContext(), false);
                break;
        }
    }

    @Override
    public void onClickAllReportOrder(int position) {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.TYPE_DEFAULT, 5);
    }

    @Override
    public void onClickWaitCheck(int position) {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.TYPE_DEFAULT, 0);
    }

    @Override
    public void onClickChecking(int position) {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.TYPE_DEFAULT, 1);
    }

    @Override
    public void onClickCheckFail(int position) {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.TYPE_DEFAULT, 4);
    }

    @Override
    public void onClickComplete(int position) {
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        ReportOrderActivity.start(getActivity(), ReportOrderActivity.TYPE_DEFAULT, 3);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
