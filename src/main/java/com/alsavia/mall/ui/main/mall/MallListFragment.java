/*
 * Shows a paged list of goods, or of shops when the business type is "1000", filtered by city,
 * business type and keyword around a coordinate. Filters come from saved state or the newInstance
 * arguments, and purchase mode comes from the hosting activity's intent. The coordinates are
 * replaced by the device location when one is known. onRefresh is guarded by the loading flag,
 * which it sets and which GoodsListCallback or ShopListCallback clears in onFinished. A sticky
 * RefreshEvent on the EventBus changes the filters and refreshes.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.alsavia.mall.binder.GoodsInfoBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.ShopListBinder;
import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.ShopInfo;
import com.alsavia.mall.model.requset.QueryGoodsListParams;
import com.alsavia.mall.model.requset.QueryShopListParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.ui.main.ProductDetailActivity;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class MallListFragment extends BaseListFragment implements ItemClickListener {

    private final static String TAG = "MallListFragment";

    private LatLonPoint latLonPoint;
    private String city, businessType;
    private AMapLocation location;

    private boolean purchaseMode;
    /**
     * Search keyword, empty until a RefreshEvent supplies one.
     */
    private String keyword = "";

    /**
     * Created in createAdapter and used in onActivityCreated to apply purchaseMode, so
     * createAdapter must have run before that point.
     */
    private GoodsInfoBinder goodsBinder;

    /**
     * Package-private so the list callbacks can reset it; true from onRefresh's request until its
     * callback finishes.
     */
    boolean loading = false;

    public static MallListFragment newInstance(String city, String businessType, double longitude, double latitude) {
        Bundle args = new Bundle();
        args.putString("city", city);
        args.putString("business_type", businessType);
        args.putDouble("longitude", longitude);
        args.putDouble("latitude", latitude);
        // purchaseMode is read from the activity intent's "boolean" extra, not from this argument.
        args.putBoolean("boolean", false);
        MallListFragment fragment = new MallListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasEventBus();
        addLoadMoreListener();

        // Saved state, which onSaveInstanceState fills under the same keys, is preferred over the
        // creation arguments.
        Bundle arguments = savedInstanceState;
        if (arguments == null) arguments = getArguments();
        double latitude = 0, longitude = 0;
        if (arguments != null) {
            city = arguments.getString("city", "");
            businessType = arguments.getString("business_type");
            latitude = arguments.getDouble("latitude", 0);
            longitude = arguments.getDouble("longitude", 0);
            latLonPoint = new LatLonPoint(latitude, longitude);
            purchaseMode = getActivity().getIntent().getBooleanExtra("boolean", false);
        }

        goodsBinder.setPurchaseMode(purchaseMode);

        // A known or newly located position overrides the passed coordinates before the first
        // refresh; if locating fails, onError does nothing and no refresh is started here.
        location = LocationMgr.getInstance().getLastLocation();

        if (location == null) {
            LocationMgr.getInstance().requestLocation(new LocationMgr.Listener() {
                @Override
                public void onSuccess(AMapLocation location) {
                    latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
                    startRefresh();
                }

                @Override
                public void onError() {
                }
            });
        } else {
            latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
            startRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // purchaseMode is not saved because onActivityCreated reads it from the activity intent
        // again.
        outState.putDouble("latitude", latLonPoint.getLatitude());
        outState.putDouble("longitude", latLonPoint.getLongitude());
        outState.putString("city", city);
        outState.putString("business_type", businessType);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        goodsBinder = new GoodsInfoBinder(this);
        adapter.register(GoodsInfo.class, goodsBinder);
        adapter.register(ShopInfo.class, new ShopListBinder(this));
        return adapter;
    }


    @Override
    public void onRefresh() {
        // A refresh already in flight makes this call a no-op; without coordinates nothing is
        // requested and loading stays false.
        if (loading){
            return;
        }
        if (latLonPoint != null) {
            loading = true;
            requestList(0);
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Load-more does not set loading, so the refresh guard neither blocks it nor is held by
        // it.
        requestList(page);
    }

    private void requestList(int page) {
        double longitude, latitude;
        if (latLonPoint != null) {
            longitude = latLonPoint.getLongitude();
            latitude = latLonPoint.getLatitude();
        } else {
            // Default coordinates when no location is known
            longitude = 106;
            latitude = 29;
        }
        // Business type "1000" lists shops instead of goods
        if ("1000".equals(businessType)) {
            QueryShopListParams params = new QueryShopListParams(keyword, longitude, latitude, city, businessType, page);
            x.http().get(params, new ShopListCallback(this));
        } else {
            // Purchase mode is sent as 1, normal mode as 0.
            QueryGoodsListParams params = new QueryGoodsListParams(keyword, page, purchaseMode ? 1 : 0);
            params.setLongitude(longitude);
            params.setLatitude(latitude);
            params.setCity(city);
            params.setType(businessType);
            x.http().get(params, new GoodsListCallback(this));
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }

        Object item = items.get(position);
        if (item instanceof ShopInfo) {
            ShopInfo shopInfo = (ShopInfo) item;
            ShopDetailActivity.start(getContext(), shopInfo.getUserId(), shopInfo.getMerchantType(), shopInfo.getDistance());
        } else if (item instanceof GoodsInfo) {
            GoodsInfo goodsInfo = (GoodsInfo) item;
            // Purchase mode opens the detail screen in mode 4, otherwise in mode 1.
            if (purchaseMode) {
                ProductDetailActivity.start(getContext(), 4, goodsInfo.getId());
            } else {
                ProductDetailActivity.start(getContext(), 1, goodsInfo.getId());
            }
        }
    }

    /**
     * Filter update posted on the EventBus and applied by onMsgEvent.
     */
    public static class RefreshEvent {
        LatLonPoint latLonPoint;
        String city;
        String keyword;
        String businessType;

        public RefreshEvent(LatLonPoint latLonPoint, String city, String keyword, String businessType) {
            if (latLonPoint != null) {
                this.latLonPoint = latLonPoint;
            }
            this.city = city;
            this.keyword = keyword;
            this.businessType = businessType;
        }
    }

    /**
     * Sticky delivery lets an event posted before this fragment registered still reach it. A null
     * point or empty city keeps the current value, while keyword and business type are always
     * replaced, even by null. The event is removed after the refresh starts so it is not delivered
     * again on a later registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(RefreshEvent event) {
        if (event.latLonPoint != null) {
            latLonPoint = event.latLonPoint;
        }

        if (!TextUtils.isEmpty(event.city)) {
            city = event.city;
        }

        keyword = event.keyword;

        businessType = event.businessType;

        startRefresh();

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
