/*
 * Shows one shop, with a top header fragment and three tabs: goods, comments and merchant info.
 * onCreate reads the shop id, merchant type, caller's distance and initial tab, then adds the
 * tabs, requests the shop detail and selects the tab. On success the detail is stored, the header
 * fragment is chosen by the server's merchant type, and a sticky DetailEvent is posted for the tab
 * fragments; leaving by back removes it. The bottom button opens navigation from the last location
 * to the shop, or sends the user to login first.
 */
package com.alsavia.mall.ui.main.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.ShopDetailParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspShopDetail;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.BaseTabActivity;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.Event;
import org.xutils.x;

public class ShopDetailActivity extends BaseTabActivity {

    /**
     * Extra that selects the tab opened first; it is read with TAB_GOODS as the default.
     */
    public static final String KEY_PAGE_TAG = "page_tag";

    public static final int TAB_GOODS = 0;
    public static final int TAB_COMMENT = 1;
    public static final int TAB_MERCHANT = 2;

    /**
     * Tab fragments are created on first selection and reused on later switches, so each keeps its
     * instance.
     */
    private ShopProductFragment goodsFragment;
    private ShopCommentFragment commentFragment;
    private ShopExperienceMerFragment merchantFragment;
    private ShopMerFragment merchantFragmentAlt;

    private String shopId;
    /**
     * Starts from the extra, default 1, and is replaced by the server value in showDetail. Type 0
     * selects the experience header and merchant tab; types 1 and 2 select the regular ones.
     */
    private int merchantType;
    private int tabPosition;
    /**
     * The caller's distance is copied into the loaded shop info in showDetail.
     */
    private double distance;
    private int pageTag;

    private RspShopDetail detail;

    public static void start(Context context, String shopId, int merchantType, double distance) {
        startWithTag(context, shopId, merchantType, distance, TAB_GOODS);
    }

    public static void startWithTag(Context context, String shopId, int merchantType, double distance, int tag) {
        Intent intent = new Intent(context, ShopDetailActivity.class);
        intent.putExtra("string", shopId);
        intent.putExtra("integer", merchantType);
        intent.putExtra("double", distance);
        intent.putExtra(KEY_PAGE_TAG, tag);

        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.md_black));

        // Saved state takes priority over the intent, and all fields are set before super.onCreate
        // runs.
        Bundle data = savedInstanceState;
        if (data == null) {
            Intent intent = getIntent();
            if (intent != null) {
                data = intent.getExtras();
            }
        }

        if (data != null) {
            shopId = data.getString("string", "");
            merchantType = data.getInt("integer", 1);
            distance = data.getDouble("double", 0);
            // pageTag is not saved in onSaveInstanceState, so after recreation the activity opens
            // on TAB_GOODS.
            pageTag = data.getInt(KEY_PAGE_TAG, TAB_GOODS);
        }

        super.onCreate(savedInstanceState);
        // The order must match TAB_GOODS, TAB_COMMENT and TAB_MERCHANT, because onTabSelected2
        // switches on the position.
        addTab(R.string.text_goods);
        addTab(R.string.text_comment);
        addTab(R.string.title_mer);
        // The request is asynchronous, so the selected tab can show before the detail arrives; the
        // sticky DetailEvent still delivers it to a fragment that registers later.
        loadDetail();

        bottomButton.setVisibility(View.VISIBLE);
        selectTab(pageTag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("string", shopId);
        outState.putInt("integer", merchantType);
        outState.putDouble("double", distance);
    }

    private void loadDetail() {
        showProgress(getString(R.string.text_updating), false);

        x.http().get(new ShopDetailParams(shopId), new SimpleCallback<BaseResult<RspShopDetail>>() {
            @Override
            public void onSuccess(BaseResult<RspShopDetail> result) {
                // 0 shows the detail, 341 shows a shop-not-found message, and any other code shows
                // the server's message.
                switch (result.getCode()) {
                    case 0:
                        showDetail(result.getData());
                        break;
                    case 341:
                        Toast.makeText(ShopDetailActivity.this, R.string.text_shop_not_exist, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(ShopDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The progress dialog is dismissed after both success and failure.
                dismissProgress();
            }
        });
    }

    private void showDetail(RspShopDetail detail) {
        this.detail = detail;

        RspShopInfo details = detail.getDetails();

        bottomText.setText(R.string.text_goto);
        // The distance is written into the info before the event is posted, so subscribers see it.
        details.setDistance(distance);

        // merchantType is updated before createFragment, so the header matches the server's type
        // rather than the launch extra.
        merchantType = detail.getDetails().getMerchantType();
        replaceFragment(createFragment(), R.id.frame_top);
        // tabPosition is the tab last selected by onTabSelected2.
        EventBus.getDefault().postSticky(new DetailEvent(tabPosition, detail));
    }

    @Override
    protected BaseFragment createFragment() {
        BaseFragment fragment = null;

        // Merchant types other than 0, 1 and 2 produce no header fragment.
        switch (merchantType) {
            case 0:
                fragment = new ShopExperienceTopFragment();
                break;
            case 1:
            case 2:
                fragment = new ShopTopFragment();
                break;
        }

        return fragment;
    }

    @Override
    protected void onTabSelected2(TabLayout.Tab tab) {
        tabPosition = tab.getPosition();
        switch (tabPosition) {
            case TAB_GOODS:
                if (goodsFragment == null) {
                    goodsFragment = new ShopProductFragment();
                }
                replaceFragment(goodsFragment);
                break;
            case TAB_COMMENT:
                if (commentFragment == null) {
                    commentFragment = new ShopCommentFragment();
                }
                replaceFragment(commentFragment);
                break;
            case TAB_MERCHANT:
                // The merchant tab follows the current merchantType; other types leave the content
                // unchanged.
                switch (merchantType) {
                    case 0:
                        if (merchantFragment == null) {
                            merchantFragment = new ShopExperienceMerFragment();
                        }
                        replaceFragment(merchantFragment);
                        break;
                    case 1:
                    case 2:
                        if (merchantFragmentAlt == null) {
                            merchantFragmentAlt = new ShopMerFragment();
                        }
                        replaceFragment(merchantFragmentAlt);
                        break;
                }
            default:
                break;
        }
    }

    @Override
    protected void setupTabs() {
        bottomButton.setVisibility(View.VISIBLE);
        bottomImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The sticky detail is removed so a later shop screen's fragments do not receive this
        // shop's event.
        EventBus.getDefault().removeStickyEvent(DetailEvent.class);
        finish();
    }

    @Event(R.id.bottom_button)
    private void onClickEvent(View view) {
        if (view.getId() == R.id.bottom_button) {
            if (UserSession.isLoggedIn()) {
                // Taps are ignored until the detail has loaded, because the shop coordinates come
                // from it.
                if (detail == null) return;

                AMapLocation myLocation = LocationMgr.getInstance().getLastLocation();
                LatLng shopLocation = new LatLng(detail.getDetails().getLatitude(), detail.getDetails().getLongitude());
                AppHelper.openNavigation(this, myLocation, shopLocation);
            } else {
                // Users who are not logged in go to the login page instead of navigation.
                AccountActivity.start(this, AccountActivity.PAGE_LOGIN_RETURN);
            }
        }
    }

    /**
     * Carries the selected tab position, the detail, and that detail's shop info, read once when
     * the event is built.
     */
    public static class DetailEvent {
        int tabPosition;
        RspShopDetail detail;
        RspShopInfo shopInfo;

        public DetailEvent(int tabPosition, RspShopDetail detail) {
            this.tabPosition = tabPosition;
            this.detail = detail;
            this.shopInfo = detail.getDetails();
        }
    }
}
