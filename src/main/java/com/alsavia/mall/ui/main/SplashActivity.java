/*
 * Shows a splash pager and then opens MainActivity, choosing the content from the stored
 * "first_splash_url" preference. An empty value shows the two bundled pages with no timer, and the
 * user leaves by tapping the last page. A stored URL shows that one image on a timer, with a skip
 * button unless the value is "the_null". When the timer fires it writes "the_null", so later
 * launches use a shorter timer without a skip button. A launch from a push notification finishes
 * at once if MainActivity already exists.
 */
package com.alsavia.mall.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImagePagerAdapter;
import com.alsavia.mall.model.AdInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.ActivityStack;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends FragmentContainerActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    @ViewInject(R.id.splash_jump)
    TextView jumpButton;

    @ViewInject(R.id.splash_view_pager)
    private ViewPager viewPager;
    private ArrayList<String> splashUrls;

    private static final String[] defaultSplashUrls = {
            "assets://bg_splash_final.jpg",
            "assets://bg_splash_final.jpg"
    };

    private Handler handler;
    private Runnable skipRunnable;
    /**
     * 3000 ms for a stored splash URL, lowered to 2000 ms when the stored value is "the_null".
     */
    private long delayMillis = 3000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.setStatusBarColorAndStyle(this, ContextCompat.getColor(this, R.color.md_white), true);

        // A non-null result means the app was opened from a push notification click; with
        // MainActivity already on the stack, no splash is shown.
        if (XGPushManager.onActivityStarted(this) != null) {
            if (ActivityStack.getInstance().getActivity(MainActivity.class) != null) {
                finish();
                return;
            }
        }

        splashUrls = new ArrayList<>();

        String firstSplashUrl = PreferenceUtils.getString("com.alsavia.mall_app", "first_splash_url");
        // Runs only when the timer fires. The skip button and an ad tap open the main screen
        // without writing "the_null".
        skipRunnable = new Runnable() {
            @Override
            public void run() {
                openMain();
                PreferenceUtils.saveString("com.alsavia.mall_app", "first_splash_url", "the_null");
            }
        };

        // With no stored value no handler or timer is created, so handler stays null on this path.
        if (TextUtils.isEmpty(firstSplashUrl)) {
            jumpButton.setVisibility(View.GONE);
            splashUrls.addAll(Arrays.asList(defaultSplashUrls));
        } else {
            if ("the_null".equals(firstSplashUrl)) {
                delayMillis = 2000;
                jumpButton.setVisibility(View.GONE);
            } else {
                jumpButton.setVisibility(View.VISIBLE);
                jumpButton.setOnClickListener(this);
            }
            // The stored value itself becomes the only page, which also makes a page tap count as
            // an ad click in onClick.
            splashUrls.add(firstSplashUrl);
            handler = new Handler();
            handler.postDelayed(skipRunnable, delayMillis);
        }

        // The activity is the pager's click listener, so taps on any page arrive in onClick.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, splashUrls, false, this);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.splash_jump) {
            handler.removeCallbacks(skipRunnable);
            openMain();
            return;
        }
        // 广告点击
        if (splashUrls.size() == 1) {
            handler.removeCallbacks(skipRunnable);
            openMain();
            handleAdClick();
            return;
        }
        // 默认的启动图页，只处理最后一页的点击事件
        if (viewPager.getCurrentItem() == splashUrls.size() - 1) openMain();
    }

    private void handleAdClick() {
        String jsonObject = PreferenceUtils.getString("com.alsavia.mall_app", "advertising_info");
        if (!TextUtils.isEmpty(jsonObject)) {
            AdInfo adInfo = JSON.parseObject(jsonObject, AdInfo.class);
            if (adInfo != null) {
                // Only jump type "2" acts, opening the ad URL in WebActivity without the
                // navigation bar. Types "0", "1" and any other value do nothing.
                switch (adInfo.getJumpType()) {
                    case "0":
                        break;
                    case "1":
                        break;
                    case "2":
                        WebActivity.startWithNavigation(this, adInfo.getUrl(), false);
                        break;
                }
            }
        }
    }

    private void openMain() {
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timer so it cannot open the main screen after this activity is gone;
        // handler is null when no timer was set.
        if (handler != null) {
            handler.removeCallbacks(skipRunnable);
        }
        super.onDestroy();
    }

    /**
     * The pager listener methods are left empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
