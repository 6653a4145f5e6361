/*
 * Shows the header of a shop detail page: a toolbar with back, share and collect buttons, plus a
 * shop card filled from a sticky ShopDetailActivity.DetailEvent. The card stays hidden until that
 * event arrives on the main thread; onMsgEvent then stores the shop in shopInfo and binds every
 * field. Clicks go through onClickEvent, where navigation, collecting and sharing first require a
 * logged-in session. Collecting posts an add or delete request and, on success, flips shopInfo's
 * collect flag and icon, so each tap sends the opposite of the last one.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.CollectionParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.widget.DialPromptDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商家信息页title区域
 */
@ContentView(R.layout.fragment_shop_top)
public class ShopTopFragment extends BaseFragment {
    /**
     * Returned by getName as this fragment's name.
     */
    private static final String TAG = "ShopTopFragment";

    @ViewInject(R.id.toolbar)
    Toolbar toolbar; //标题栏
    @ViewInject(R.id.title)
    TextView title; //标题
    @ViewInject(R.id.action_share)
    ImageButton shareButton; //分享按钮
    @ViewInject(R.id.action_collection)
    ImageView collectionButton; //收藏按钮

    @ViewInject(R.id.shop_info)
    View shopInfoView;
    @ViewInject(R.id.avatar)
    ImageView avatar;//商家头像
    @ViewInject(R.id.shop_name)
    TextView shopName; //商家名称
    @ViewInject(R.id.shop_type)
    TextView shopType; //商家类型
    @ViewInject(R.id.shop_announcement)
    TextView shopAnnouncement; //商家公告
    @ViewInject(R.id.shop_address)
    TextView shopAddress; //商家地址
    @ViewInject(R.id.distance)
    TextView distance; //商家距离

    /**
     * Null until the first DetailEvent is handled; read by the click handlers and changed by
     * toggleCollection, which keeps its collect flag in step with the icon.
     */
    private RspShopInfo shopInfo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        setHasEventBus();
        // Hides the card until onMsgEvent fills it, so its empty views are not shown before the
        // shop data arrives.
        shopInfoView.setVisibility(View.INVISIBLE);
    }

    /***
     * 初始化标题栏
     */
    private void initToolbar() {
        title.setText(R.string.title_shop_detail);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As the system back: the sticky shop detail is dropped before the page closes.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Because the subscription is sticky, EventBus delivers the most recent DetailEvent when this
     * subscriber registers, so shop data posted before the fragment was ready still reaches it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(ShopDetailActivity.DetailEvent event) {
        LogUtil.d("ShopTopFragment GET EVENT");
        shopInfo = event.shopInfo;
        shopInfoView.setVisibility(View.VISIBLE);
        // The avatar path is made absolute before loading, and the image is drawn with rounded
        // image options.
        x.image().bind(avatar, AppHelper.toAbsoluteUrl(shopInfo.getAvatar()), AppHelper.roundedImageOptions(13));
        shopName.setText(shopInfo.getMerchantName());

        int type = shopInfo.getMerchantType();
        shopType.setText(AppHelper.getShopTypeText(type));
        shopType.setTextColor(ContextCompat.getColor(x.app(), AppHelper.getShopTypeColor(type)));
        shopType.setBackgroundResource(AppHelper.getShopTypeBackground(type));
        // The type label is shown only when getTypeShow() is 1; any other value uses GONE, so the
        // label takes no space.
        shopType.setVisibility(shopInfo.getTypeShow() == 1 ? View.VISIBLE : View.GONE);
        shopAnnouncement.setText(shopInfo.getShopNotice());
        shopAddress.setText(shopInfo.getDetailAddress());

        double lat = shopInfo.getLatitude();
        double lng = shopInfo.getLongitude();
        LatLng latLng = new LatLng(lat, lng);
        // The distance text is computed by LocationMgr from the shop's coordinates.
        distance.setText(LocationMgr.getDistanceText(latLng));

        // A collect flag of 0 means not collected and shows the white outline icon; any other
        // value shows the collected icon.
        if (shopInfo.getIsCollect() == 0) {
            collectionButton.setImageResource(R.drawable.ic_action_collection_white);
        } else {
            collectionButton.setImageResource(R.drawable.ic_action_collected);
        }
    }

    /**
     * xUtils binds this method as the click listener for the four listed view ids.
     */
    @Event({R.id.action_share, R.id.action_collection, R.id.layout_distance, R.id.call})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.layout_distance:
                //导航
                if (!UserSession.isLoggedIn()) {
                    // Opens the login page and drops this tap without acting on it.
                    AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN_RETURN);
                    return;
                }
                // Navigation runs from the last location LocationMgr holds to the shop's
                // coordinates.
                AMapLocation myLocation = LocationMgr.getInstance().getLastLocation();
                AppHelper.openNavigation(getContext(), myLocation, new LatLng(shopInfo.getLatitude(), shopInfo.getLongitude()));
                break;
            case R.id.action_collection:
                //收藏
                if (!UserSession.isLoggedIn()) {
                    AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN_RETURN);
                    return;
                }
                toggleCollection();
                break;
            case R.id.action_share:
                //分享
                if (!UserSession.isLoggedIn()) {
                    AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN_RETURN);
                    return;
                }
                // Sharing is skipped when no DetailEvent has filled shopInfo yet.
                if (shopInfo == null) {
                    return;
                }
                AppHelper.shareOrder(getActivity(), shopInfo.getUserId(), shopInfo.getMerchantName(), shopInfo.getDetailAddress());
                break;
            case R.id.call:
                //拨打电话
                new DialPromptDialog(getContext(), shopInfo.getMerchantTel()).show();
                break;
        }
    }

    /***
     * 添加/取消商家到收藏夹
     */
    private void toggleCollection() {
        if (shopInfo == null) {
            return;
        }
        // The request is chosen from the current flag; for example, a flag of 0 sends "add", and 1
        // sends "delete".
        final String action = shopInfo.getIsCollect() == 0 ? "add" : "delete";
        x.http().post(new CollectionParams(shopInfo.getUserId(), action, 2), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // The response can arrive after the fragment has detached; a null context then
                // stops any Toast or view update.
                if (getContext() == null) {
                    return;
                }
                // A non-zero code shows the server's message and leaves both the icon and the flag
                // unchanged.
                if (result.getCode() != 0) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("add".equals(action)) {
                    Toast.makeText(getContext(), R.string.toast_collection_success, Toast.LENGTH_SHORT).show();
                    collectionButton.setImageResource(R.drawable.ic_action_collected);
                    // Updating the flag makes the next tap send the opposite action: 0 becomes 1
                    // here, so the next request is "delete".
                    shopInfo.setIsCollect(1);
                } else {
                    Toast.makeText(getContext(), R.string.toast_cancel_collection_success, Toast.LENGTH_SHORT).show();
                    collectionButton.setImageResource(R.drawable.ic_action_collection_white);
                    shopInfo.setIsCollect(0);
                }
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
