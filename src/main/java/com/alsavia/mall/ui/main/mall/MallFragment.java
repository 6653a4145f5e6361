/*
 * Shows the mall home page as a list made of a banner item and an entrance item, loaded for the
 * user's position and city. Each refresh takes the cached location or requests a new one. If
 * locating fails, it falls back to a default location and shows a location prompt once. It then
 * queries the mall home endpoint and rebuilds the list from the response. A city picked in the
 * city search is kept in a field and overrides the location's city on later requests, while the
 * coordinates still come from the location.
 */
package com.alsavia.mall.ui.main.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.BannerBinder;
import com.alsavia.mall.binder.ThirdEntranceBinder;
import com.alsavia.mall.model.Banners;
import com.alsavia.mall.model.ThirdEntrance;
import com.alsavia.mall.model.requset.QueryMallHomeParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspMall;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.ui.main.search.SearchActivity;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.fragment_mall_2)
public class MallFragment extends BaseListFragment {

    private static final String TAG = "Mall2Fragment";

    /**
     * Set in onRefresh before every loadMallHome call, which dereferences it, so it must be
     * non-null by the time a request is built.
     */
    private AMapLocation location;
    private String city; // picked in the city search; null uses the location's city
    /**
     * Per-instance flag, so repeated location failures in one fragment show the dialog at most
     * once; a new fragment instance starts at false again.
     */
    private boolean hasShownLocatePrompt = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.color_mall_top));
        // Pull-to-refresh is off for this page; the city result handler still calls startRefresh
        // to reload.
        disableRefresh();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // The adapter shares the items list that showMall fills, and binds each of the two item
        // classes it adds to its own binder.
        MultiTypeAdapter typeAdapter = new MultiTypeAdapter(items);
        typeAdapter.register(Banners.class, new BannerBinder());
        typeAdapter.register(ThirdEntrance.class, new ThirdEntranceBinder());
        return typeAdapter;
    }

    /**
     * The chosen city wins over the located one: with city "A" picked and a location in city "B",
     * the query sends the current coordinates with "A".
     */
    private void loadMallHome() {
        x.http().get(new QueryMallHomeParams(location.getLongitude(), location.getLatitude(), city != null ? city : location.getCity()),
                new SimpleCallback<BaseResult<RspMall>>() {
                    @Override
                    public void onSuccess(BaseResult<RspMall> result) {
                        // Only code 0 counts as success; any other code shows the server message
                        // and leaves the current list unchanged.
                        if (result.getCode() == 0) {
                            showMall(result.getData());
                        } else {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // onFinished runs after success and after failure, so the loading state
                        // always ends.
                        super.onFinished();
                        finishLoading();
                    }
                });
    }

    /**
     * Clearing first makes each load replace the two items instead of appending another pair.
     */
    private synchronized void showMall(RspMall data) {
        items.clear();
        items.add(new Banners(data.getAd()));
        items.add(new ThirdEntrance());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A cached fix is used directly when present, with no new location request.
        location = LocationMgr.getInstance().getLastLocation();
        if (location == null) {
            LocationMgr.getInstance().requestLocation(new LocationMgr.Listener() {
                @Override
                public void onSuccess(AMapLocation aMapLocation) {
                    location = aMapLocation;
                    loadMallHome();
                }

                @Override
                public void onError() {
                    if (!hasShownLocatePrompt) {
                        AppHelper.showLocationDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A persisted flag limits this dialog click to opening the city
                                // search once across app restarts, even though the dialog itself
                                // can show again in a new fragment instance.
                                boolean hasShown = PreferenceUtils.getBoolean("com.alsavia.mall_app", "has_show_mall_locate");
                                if (!hasShown) {
                                    // The city search result comes back to this fragment's
                                    // onActivityResult under TYPE_CITY.
                                    SearchActivity.startFromFragment(MallFragment.this, SearchActivity.TYPE_CITY);
                                    PreferenceUtils.saveBoolean("com.alsavia.mall_app", "has_show_mall_locate", true);
                                }
                            }
                        });
                        hasShownLocatePrompt = true;
                    }

                    // The page loads right away with the fallback location and does not wait for
                    // the dialog click.
                    location = LocationMgr.getInstance().getDefaultLocation(); // 取不到定位时使用默认位置
                    loadMallHome();
                }
            });
        } else {
            loadMallHome();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An empty result keeps the current city.
        if (requestCode == SearchActivity.TYPE_CITY) {
            String cityName = SearchActivity.parseResult(resultCode, intent);
            if (!TextUtils.isEmpty(cityName)) {
                city = cityName;
                // Only the city changes here; the refresh reuses the coordinates of whatever
                // location it obtains.
                startRefresh();
            }
        }
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public String getName() {
        return TAG;
    }
}
