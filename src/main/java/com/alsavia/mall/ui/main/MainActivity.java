/*
 * Hosts the main tabbed screen, swapping one cached fragment per bottom-bar tab into the
 * container. Page changes come from the bar's listener, from EventBus PageEvents and from
 * onNewIntent, and all of them go through onMsgEvent. A non-negative page only sets the bar, and a
 * negative one goes straight to switchPage, which restarts the activity. On creation it also
 * fetches a location if none is cached, and loads store types, splash ad info and a notice. Back
 * must be pressed twice within 1.5 seconds to exit.
 */
package com.alsavia.mall.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.AdInfo;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.model.HomeInfo;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.business.MerCenterFragment;
import com.alsavia.mall.ui.consumer.UserCenterFragment;
import com.alsavia.mall.ui.main.mall.MallFragment;
import com.alsavia.mall.widget.BottomBar;
import com.alsavia.mall.widget.NoticeDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends FragmentContainerActivity implements BottomBar.OnCheckedChangeListener {
    /**
     * The only negative page; onMsgEvent routes it to switchPage, which relaunches this activity.
     */
    public static final int PAGE_RESTART = -1;
    public static final int PAGE_MALL = 0;
    public static final int PAGE_EXCHANGE = 1;
    public static final int PAGE_SCHOOL = 2;
    public static final int PAGE_BUSINESS = 3;

    @ViewInject(R.id.layout_bottom_bar)
    BottomBar bottomBar;

    /**
     * Each tab's fragment is created on first use and reused afterwards.
     */
    private BaseFragment mallFragment;
    private BaseFragment exchangeFragment;
    private BaseFragment schoolFragment;
    private BaseFragment businessFragment;
    private BaseFragment consumerFragment;

    /**
     * Saved in onSaveInstanceState under "mCurrentPage" and restored in onCreate.
     */
    private int currentPage = PAGE_MALL; //当前页面

    /**
     * CLEAR_TOP brings back an existing instance; the fade animations replace the default
     * transition.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(AppHelper.attachSignature(intent));
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-sends the current page, so after a PAGE_RESTART relaunch the same tab is selected
        // again.
        onMsgEvent(new PageEvent(currentPage));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("mCurrentPage", PAGE_MALL);
        }

        // The listener is set before the first page event, so checking the bar can reach
        // onCheckedChanged; onMsgEvent does not call switchPage for normal pages.
        bottomBar.setOnCheckedChangeListener(this);
        onMsgEvent(new MainActivity.PageEvent(currentPage));
        // Registered after the first page is set up; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        initLocation();
        loadStoreTypes();
        loadAdInfo();
        loadNotice();
    }

    private void initLocation() {
        // A fix is requested only when none is cached; passing null means no callback is expected
        // here.
        if (LocationMgr.getInstance().getLastLocation() == null) {
            LocationMgr.getInstance().requestLocation(null);
        }
    }

    /**
     * Stores the splash image URL, or "the_null" when the response has none. The full ad info JSON
     * is saved only when a URL exists.
     */
    private void loadAdInfo() {
        xParams params = new xParams("https://shop.example/General/AdInfo");
        x.http().get(params, new ResultCallback<BaseResult<AdInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<AdInfo> result) {
                AdInfo adInfo = result.getData();
                String splashUrl = null;
                if (adInfo != null) {
                    Image img = adInfo.getImg();

                    if (img != null) {
                        splashUrl = img.getUrl();
                    }
                }

                if (TextUtils.isEmpty(splashUrl)) {
                    splashUrl = "the_null";
                } else {
                    PreferenceUtils.saveString("com.alsavia.mall_app", "advertising_info", JSON.toJSONString(adInfo));
                }

                PreferenceUtils.saveString("com.alsavia.mall_app", "first_splash_url", splashUrl);
            }
        });
    }

    private void loadStoreTypes() {
        xParams params = new xParams("https://shop.example/Store/ajax_StoreType");
        x.http().get(params, new ResultCallback<BaseResult<ListInfo<BusinessCategory>>>() {
            @Override
            public void onRealSuccess(BaseResult<ListInfo<BusinessCategory>> result) {
                // Saves the rows of the category list without checking whether data is present.
                AppHelper.saveBusinessCategories(result.getData().getRows());
            }
        });
    }

    private void loadNotice() {
        xParams params = new xParams("https://shop.example/Account/ajax_Index");
        x.http().get(params, new SimpleCallback<BaseResult<HomeInfo>>() {
            @Override
            public void onSuccess(BaseResult<HomeInfo> result) {
                // Only code 0 shows the notice dialog; other codes are ignored silently.
                if (result.getCode() == 0) {
                    NoticeDialog.Notice notice = result.getData().getNotice();
                    NoticeDialog dialog = new NoticeDialog(MainActivity.this);
                    dialog.show(notice);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurrentPage", currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(int position) {
        currentPage = position;
        switchPage(position);
    }

    private void switchPage(int position) {
        switch (position) {
            case PAGE_RESTART:
                start(this);
                break;
            case PAGE_MALL:
                if (mallFragment == null) {
                    mallFragment = new MallFragment();
                }
                replaceFragment(mallFragment);
                break;
            case PAGE_EXCHANGE:
                if (exchangeFragment == null) {
                    // The merchant flag is fixed when the fragment is first created, for example
                    // isMerchant=1 for a business user. Later changes in business state do not
                    // rebuild the URL.
                    String url = "https://shop.example/H5/Exchange?first=1&isMerchant=" + (UserSession.isInBusiness() ? 1 : 0);
                    exchangeFragment = WebFragment.newInstance(url, R.color.color_mall_top);
                }
                replaceFragment(exchangeFragment);
                break;
            case PAGE_SCHOOL:
                if (schoolFragment == null) {
                    String url = "https://shop.example/H5/School/Index";
                    schoolFragment = WebFragment.newInstance(url);
                }
                replaceFragment(schoolFragment);
                break;
            case PAGE_BUSINESS:
                // A logged-in business user gets the merchant center, and everyone else gets the
                // user center. Both are cached separately.
                if (UserSession.isInBusiness() && UserSession.isLoggedIn()) {
                    if (businessFragment == null) {
                        businessFragment = new MerCenterFragment();
                    }
                    replaceFragment(businessFragment, getCurrentFragment() instanceof CenterFragment);
                } else {
                    if (consumerFragment == null) {
                        consumerFragment = new UserCenterFragment();
                    }
                    replaceFragment(consumerFragment, getCurrentFragment() instanceof CenterFragment);
                }
                break;
        }
    }

    /**
     * Time of the last back press that showed the exit toast; 0 means the first press always shows
     * it.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // A press at t+1000 after one at t finishes the activity, while a press at t+2000 shows
        // the toast again and resets the time.
        if ((currentTimeMillis - lastBackPressTime) > 1500) {
            Toast.makeText(this, R.string.touch_again_to_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = currentTimeMillis;
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(MainActivity.PageEvent event) {
        if (event.page >= 0) {
            currentPage = event.page;
            bottomBar.setChecked(event.page);
        } else {
            switchPage(event.page);
        }
    }

    /**
     * Carries a page index; it is read only by onMsgEvent.
     */
    public static class PageEvent {
        private int page;

        public PageEvent(int page) {
            this.page = page;
        }
    }
}
