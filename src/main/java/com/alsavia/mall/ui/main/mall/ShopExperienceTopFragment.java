/*
 * Builds the top of an experience-shop page: a toolbar with back, share and collect buttons, an
 * auto-scrolling image banner with an "n of total" counter, the shop name and a type badge.
 * onActivityCreated sets up the toolbar, creates the empty URL list and only then registers for
 * events. The sticky DetailEvent supplies shopInfo, and the first delivery that finds imageUrls
 * empty builds the banner, name, counter and collect icon. Collecting and sharing require a login
 * and otherwise open the account screen. toggleCollection posts "add" or "delete" according to
 * isCollect and flips the icon and flag only on success.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImagePagerAdapter;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.requset.CollectionParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.main.ImageBrowserActivity;
import com.alsavia.mall.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_experience_shop_top)
public class ShopExperienceTopFragment extends BaseFragment {
    private static final String TAG = "ShopExperienceTopFragment";

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.title)
    TextView titleView;

    @ViewInject(R.id.action_share)
    ImageButton shareButton;

    @ViewInject(R.id.action_collection)
    ImageButton collectionButton;

    @ViewInject(R.id.view_pager)
    AutoScrollViewPager viewPager;

    @ViewInject(R.id.shop_name)
    TextView shopNameView;

    @ViewInject(R.id.shop_type)
    TextView shopTypeView;

    @ViewInject(R.id.banner_count)
    TextView bannerCountView;

    /**
     * Banner URLs; once filled by an event, their being non-empty stops later events from
     * rebuilding the banner.
     */
    private ArrayList<String> imageUrls;
    private ImagePagerAdapter bannerAdapter;
    private RspShopInfo shopInfo;
    /**
     * Last page index reported by onPageScrolled, passed to the image browser so it opens on the
     * picture being shown.
     */
    private int currentPage;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        // Runs before event registration because onMsgEvent reads imageUrls, which initData
        // creates.
        initData();
        setHasEventBus();
    }

    private void initToolbar() {
        titleView.setText(R.string.title_shop_detail);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the system back: the sticky shop detail is dropped before the page closes.
                getActivity().onBackPressed();
            }
        });
    }

    private void initData() {
        imageUrls = new ArrayList<>();
        shopNameView.setText("");
        bannerCountView.setText("");
    }

    @Event(value = {R.id.action_collection, R.id.action_share}, type = View.OnClickListener.class)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.action_collection:
                if (UserSession.isLoggedIn()) {
                    toggleCollection();
                } else {
                    // Users who are not logged in go to the account screen instead, with
                    // PAGE_LOGIN_RETURN passed through unchanged.
                    AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN_RETURN);
                }
                break;
            case R.id.action_share:
                // Sharing also needs a login, and returns early without sharing otherwise.
                if (!UserSession.isLoggedIn()) {
                    AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN_RETURN);
                    return;
                }
                AppHelper.shareOrder(getActivity(), shopInfo.getUserId(), shopInfo.getMerchantName(), shopInfo.getDetailAddress());
                break;
        }
    }

    private void toggleCollection() {
        // Before any event has arrived there is no shop to collect, so the tap does nothing.
        if (shopInfo == null) return;
        // An isCollect of 0 means not yet collected and sends "add"; any other value, for example
        // 1, sends "delete".
        final String action = shopInfo.getIsCollect() == 0 ? "add" : "delete";
        x.http().post(new CollectionParams(shopInfo.getUserId(), action, 2), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // On an error code the icon and the isCollect flag stay as they were.
                if (result.getCode() != 0) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else if ("add".equals(action)) {
                    Toast.makeText(getContext(), R.string.toast_collection_success, Toast.LENGTH_SHORT).show();
                    collectionButton.setImageResource(R.drawable.ic_action_collected);
                    // The local flag is updated so the next tap sends the opposite action without
                    // reloading the shop.
                    shopInfo.setIsCollect(1);
                } else {
                    Toast.makeText(getContext(), R.string.toast_cancel_collection_success, Toast.LENGTH_SHORT).show();
                    collectionButton.setImageResource(R.drawable.ic_action_collection_white);
                    shopInfo.setIsCollect(0);
                }
            }
        });
    }

    // Updates the banner counter while the pager scrolls
    @Event(value = R.id.view_pager, method = "onPageScrolled", setter = "addOnPageChangeListener",
            type = ViewPager.OnPageChangeListener.class)
    private void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
        // pos is zero-based but shown one-based: page 2 of 5 images shows "3" and "5" in
        // format_picture_count.
        bannerCountView.setText(String.format(getString(R.string.format_picture_count), String.valueOf(pos + 1), String.valueOf(imageUrls.size())));
        currentPage = pos;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(ShopDetailActivity.DetailEvent event) {
        LogUtil.d("ShopExperienceTopFragment GET EVENT");
        shopInfo = event.shopInfo;
        // The type badge shows only when typeShow is 1; this part runs on every event.
        shopTypeView.setVisibility(shopInfo.getTypeShow() == 1 ? View.VISIBLE : View.GONE);

        // Once the banner exists, later events change only shopInfo and the badge; the name,
        // banner and collect icon are not refreshed.
        if (imageUrls.size() != 0) return;
        List<Image> imageList = shopInfo.getImageList();

        // A null image list leaves an empty banner and a blank counter.
        if (imageList != null) {
            for (Image image : imageList) {
                imageUrls.add(image.getUrl());
            }
        }

        bannerAdapter = new ImagePagerAdapter(x.app(), imageUrls, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageBrowserActivity.start(getContext(), null, imageUrls, currentPage);
            }
        });
        viewPager.setAdapter(bannerAdapter);
        viewPager.start();

        shopNameView.setText(shopInfo.getMerchantName());
        // onPageScrolled has not fired yet, so the counter starts at "1" of the total; with no
        // images it stays blank.
        if (imageUrls.size() != 0) {
            bannerCountView.setText(String.format(getString(R.string.format_picture_count), "1", String.valueOf(imageUrls.size())));
        }

        // The icon mirrors the server's collect state: 0 shows the not-collected icon, any other
        // value the collected one.
        if (shopInfo.getIsCollect() == 0) {
            collectionButton.setImageResource(R.drawable.ic_action_collection_white);
        } else {
            collectionButton.setImageResource(R.drawable.ic_action_collected);
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

}
