/*
 * Builds the mall home screen as one mixed list. It first gets a position: the last known one, a
 * freshly located one, or the location manager's default. It then sends a home request and a first
 * goods-page request together. Both responses write into the shared items list, and the homeLoaded
 * and goodsLoaded flags decide which of them clears it, so the second response adds to the first
 * instead of wiping it: home rows are prepended and goods appended. Later pages come through
 * onLoadMore using the page counter kept by handleGoodsResult. Item clicks open category, list or
 * product screens, and a city picked in SearchActivity replaces the city and refreshes.
 */
package com.alsavia.mall.ui.main.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.BannerBinder;
import com.alsavia.mall.binder.ButtonItemBinder;
import com.alsavia.mall.binder.BusinessCategoryBinder2;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.GoodsInfoBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.model.Banners;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.model.ButtonItem;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.requset.HomeStoreListParams;
import com.alsavia.mall.model.requset.QueryMallHomeParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.RspMall;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_mall)
public class MallFragment2 extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "MallFragment";

    @ViewInject(R.id.city)
    TextView cityView;

    /**
     * Chosen city, set from the first location or from a city picked in SearchActivity; once set
     * it wins over the located city. Requests read the city from cityView's text, not from this
     * field.
     */
    private String city;
    private AMapLocation location;

    /**
     * Rebuilt by loadHomeData and read by both requests and by the category and button branches of
     * onItemClick.
     */
    private LatLonPoint latLonPoint;
    /**
     * Reset in onActivityCreated so the first loadHomeData after the view is created writes the
     * city into cityView again.
     */
    private boolean cityInitialized = false;
    /**
     * Limits the location-failure dialog to one showing per fragment instance.
     */
    private boolean locateHintShown = false;

    /**
     * Both are cleared by loadHomeData and set by the matching response handler; showHome and
     * handleGoodsResult read them to decide whether to clear items.
     */
    private boolean homeLoaded = false;
    private boolean goodsLoaded = false;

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
        AppHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.color_mall_top));
        cityInitialized = false;
        // A city this instance already holds is shown before any location arrives.
        if (!TextUtils.isEmpty(city)) {
            cityView.setText(city);
        }
        addLoadMoreListener();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // Each model type the home list can hold needs a binder registered here; goods use
        // GoodsInfoBinder with purchase mode off, unlike MallListFragment, which takes the mode
        // from its intent.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Banners.class, new BannerBinder());
        adapter.register(BusinessCategory.class, new BusinessCategoryBinder2(this));
        adapter.register(SpaceItem.class, new SpaceItemBinder());
        adapter.register(Category.class, new CategoryBinder());
        GoodsInfoBinder goodsBinder = new GoodsInfoBinder(this);
        goodsBinder.setPurchaseMode(false);
        adapter.register(GoodsInfo.class, goodsBinder);
        adapter.register(ButtonItem.class, new ButtonItemBinder(this));
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Three paths lead to loadHomeData: a cached last location, a fresh result from
        // requestLocation, or the default location when locating fails, so the home list loads
        // even without a fix.
        location = LocationMgr.getInstance().getLastLocation();
        if (location == null) {
            LocationMgr.getInstance().requestLocation(new LocationMgr.Listener() {
                @Override
                public void onSuccess(AMapLocation location) {
                    MallFragment2.this.location = location;
                    loadHomeData();
                }

                @Override
                public void onError() {
                    // The dialog's button opens the city picker only the first time across app
                    // runs, as recorded in preferences; on later presses this listener does
                    // nothing.
                    if (!locateHintShown) {
                        AppHelper.showLocationDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!PreferenceUtils.getBoolean("com.alsavia.mall_app", "has_show_mall_locate")){
                                    SearchActivity.startFromFragment(MallFragment2.this, SearchActivity.TYPE_CITY);
                                    PreferenceUtils.saveBoolean("com.alsavia.mall_app", "has_show_mall_locate", true);
                                }
                            }
                        });
                        locateHintShown = true;
                    }
                    // Fall back to the default location when locating fails
                    location = LocationMgr.getInstance().getDefaultLocation();
                    loadHomeData();
                }
            });
        } else {
            loadHomeData();
        }
    }

    @Override
    public void onLoadMore() {
        // The base onLoadMore runs first, then the next page is fetched with the counter that
        // handleGoodsResult advances.
        super.onLoadMore();
        requestGoodsList(page);
    }

    private void loadHomeData() {
        // The city is written into cityView once per view, and the located city is used only when
        // none was chosen, so a picked city survives a pull-to-refresh.
        if (!cityInitialized) {
            if (TextUtils.isEmpty(city)) {
                cityView.setText(location.getCity());
                city = location.getCity();
            } else {
                cityView.setText(city);
            }
            cityInitialized = true;
        }
        // Rebuilt on every call so both requests and later item clicks use the current
        // coordinates.
        latLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
        // Both flags are cleared before the two requests start, so whichever response arrives
        // first clears the stale list.
        homeLoaded = false;
        goodsLoaded = false;
        requestHomeData();
        requestGoodsList(0);
    }


    private void requestHomeData() {
        x.http().get(new QueryMallHomeParams(latLonPoint.getLongitude(), latLonPoint.getLatitude(), cityView.getText().toString()),
                new SimpleCallback<BaseResult<RspMall>>() {
                    @Override
                    public void onSuccess(BaseResult<RspMall> result) {
                        // A non-zero code shows the server message and leaves items untouched.
                        if (result.getCode() != 0) {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            showHome(result.getData());
                        }
                    }

                    @Override
                    public void onFinished() {
                        // finishLoading runs in the onFinished of both this and the goods request,
                        // so it is called twice per refresh.
                        super.onFinished();
                        finishLoading();
                    }
                });
    }

    private void requestGoodsList(int page) {
        double longitude, latitude;
        if (latLonPoint != null) {
            longitude = latLonPoint.getLongitude();
            latitude = latLonPoint.getLatitude();
        } else {
            // Default coordinates when no location is known
            longitude = 106;
            latitude = 29;
        }
        x.http().get(new HomeStoreListParams(longitude, latitude, cityView.getText().toString(), page), new SimpleCallback<BaseResult<ListInfo<GoodsInfo>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<GoodsInfo>> result) {
                handleGoodsResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), R.string.http_error, Toast.LENGTH_SHORT).show();
                // The NoData placeholder is added only when nothing is shown, so a failed later
                // page keeps the existing rows.
                if (items.isEmpty()) {
                    items.add(new NoData(false));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                finishLoading();
            }
        });
    }

    private void addCategories(List<BusinessCategory> list) {
        // addAll at index 0 puts the categories above whatever the list already holds.
        if (list != null && !list.isEmpty()) {
            items.addAll(0, list);
        }
    }

    /**
     * Header rows are built bottom-up with add(0, ...). Above any goods, the result reads:
     * Banners; then a ButtonItem and a SpaceItem(10) for a logged-in user of role 0 or 1; then the
     * categories; then a SpaceItem(10). The list is cleared only if goods have not arrived yet.
     * synchronized serializes calls of this method on the fragment.
     */
    private synchronized void showHome(RspMall rspMall) {
        if (!goodsLoaded) {
            items.clear();
        }
        items.add(0, new SpaceItem(10));
        addCategories(rspMall.getTypeList());
        if (UserSession.isLoggedIn() && (UserSession.getRole() == 0 || UserSession.getRole() == 1)) {
            items.add(0, new SpaceItem(10));
            ButtonItem button = new ButtonItem();
            items.add(0, button);
        }
        items.add(0, new Banners(rspMall.getAd()));

        homeLoaded = true;
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles one goods page for both the first load and load-more; when handleErrorCode returns
     * false the response is dropped and goodsLoaded is left as it was. Pages hold 20 rows. A first
     * load of 20 rows sets page to 1 and keeps more data possible. A load-more of 20 rows then
     * requests page 1 and advances page to 2. 13 rows on either path sets noMoreData.
     */
    private void handleGoodsResult(BaseResult<ListInfo<GoodsInfo>> result) {
        if (!UserSession.handleErrorCode(result.getCode())) {
            return;
        }
        // Only a first load that beats the home response clears the list; load-more and a goods
        // response after the home rows append.
        if (!homeLoaded && !loadingMore) {
            items.clear();
        }
        // instanceof also rejects a null data object, so a failed code or a missing body adds no
        // rows.
        if (result.getCode() == 0 && result.getData() instanceof ListInfo) {
            List<GoodsInfo> list = result.getData().getRows();
            if (!loadingMore) {
                page = 1;
                noMoreData = list.size() < 20;
            } else {
                if (list.size() == 20) {
                    page++;
                } else {
                    noMoreData = true;
                }
            }
            items.addAll(list);
        }
        // An empty list after this response stops further load-more requests.
        if (items.isEmpty()) {
            noMoreData = true;
        }
        goodsLoaded = true;
        autoRefresh = false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions outside items are ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        Object item = items.get(position);
        if (item instanceof BusinessCategory) {
            BusinessCategory businessCategory = (BusinessCategory) item;
            // Category type "-1" opens the product category screen for the current city text; any
            // other type opens the mall list for that type and name at the loaded coordinates.
            if ("-1".equals(businessCategory.getType())) {
                ProductCategoryActivity.startWithName(getContext(),cityView.getText().toString());
            } else {
                MallListActivity.start(getContext(), cityView.getText().toString(), businessCategory.getType(), businessCategory.getName(),
                        latLonPoint.getLongitude(), latLonPoint.getLatitude());
            }
        } else if (item instanceof GoodsInfo) {
            GoodsInfo goodsInfo = (GoodsInfo) item;
            // Detail mode 1 is the same mode MallListFragment uses outside purchase mode.
            ProductDetailActivity.start(getContext(), 1, goodsInfo.getId());
        } else if (item instanceof ButtonItem) {
            // The button row opens the mall list in purchase mode with an empty type, at the
            // loaded coordinates.
            MallListActivity.startWithPurchase(getContext(), cityView.getText().toString(),
                    "", "全部", latLonPoint.getLongitude(),
                    latLonPoint.getLatitude(), true);
        }
    }

    @Event({
            R.id.search,
            R.id.location
    })
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.location:
                // TYPE_CITY is the only request code onActivityResult acts on; a result for
                // TYPE_GOODS_EDIT is not read here.
                SearchActivity.startFromFragment(this, SearchActivity.TYPE_CITY);
                break;
            case R.id.search:
                SearchActivity.startFromFragment(this, SearchActivity.TYPE_GOODS_EDIT);
                break;
            default:
        }
    }

    @Override
    public int getSpanCount() {
        // Returned to the base list fragment as its span count.
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only city picks are read, and an empty or missing city from parseResult leaves the city
        // and list unchanged. A chosen city replaces the field and the label, then refreshes. That
        // reload uses the new city because cityInitialized is already true and the requests read
        // cityView.
        if (requestCode == SearchActivity.TYPE_CITY) {
            String cityName = SearchActivity.parseResult(resultCode, intent);
            if (!TextUtils.isEmpty(cityName)) {
                MallFragment2.this.city = cityName;
                cityView.setText(city);
                startRefresh();
            }
        }
    }
}
