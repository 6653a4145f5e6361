/*
 * Shows a city picker built from bundled city data and returns the tapped city's name to
 * SearchActivity. onRefresh lays out a current-location heading and row, the hot cities, and then
 * each lettered group of cities. The current location comes from LocationMgr's last fix, or from
 * an async request whose answer replaces the placeholder row if it is still shown. Typing filters
 * all grouped cities by Chinese name or pinyin into a flat list. The pinyin library is set up with
 * a city dictionary in onActivityCreated, before any filtering can run.
 */
package com.alsavia.mall.ui.main.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.HotCityBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SimpleCityBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.CitiesInfo;
import com.alsavia.mall.model.HotCity;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.SimpleCity;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.LocationMgr;
import com.github.promeg.pinyinhelper.Pinyin;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchCityFragment extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "SearchCityFragment";

    private AMapLocation currentLocation;
    /**
     * Loaded once in onActivityCreated; onRefresh and onKeywordChanged use it without a null
     * check, so it must be set before either runs.
     */
    private CitiesInfo citiesInfo;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.font_color_white));
        citiesInfo = AppHelper.loadCitiesInfo();

        // A cached fix is used at once; only when none exists is a fresh request made.
        currentLocation = LocationMgr.getInstance().getLastLocation();
        if (currentLocation == null) {
            LocationMgr.getInstance().requestLocation(new LocationMgr.Listener() {
                @Override
                public void onSuccess(AMapLocation locationInfo) {
                    currentLocation = locationInfo;
                    // Index 1 is the current-city row, because onRefresh puts the heading at 0.
                    // The row is changed only while it still shows the placeholder, so a filtered
                    // list whose index 1 is a city name is left alone. A fix that comes before
                    // the first onRefresh finds no rows; onRefresh then reads currentLocation.
                    Object object = items.size() > 1 ? items.get(1) : null;
                    if (object instanceof SimpleCity) {
                        SimpleCity currentCity = (SimpleCity) object;
                        if (currentCity.getText().equals("定位中...")) {
                            currentCity.setText(currentLocation.getCity());
                            adapter.notifyItemChanged(1);
                        }
                    }
                }

                @Override
                public void onError() {
                }
            });
        }

        // 初始化拼音库
        Pinyin.init(Pinyin.newConfig()
                .with(com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict.getInstance(getContext())));
    }

    @Override
    protected void restoreState(@NonNull Bundle savedState) {

    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Category.class, new CategoryBinder(R.layout.item_city_title));
        adapter.register(HotCity.class, new HotCityBinder(this));
        adapter.register(SimpleCity.class, new SimpleCityBinder(this));
        return adapter;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Plain and hot city rows both return their text under "data" with TYPE_CITY; headings and
        // the locating placeholder are ignored.
        Object item = items.get(position);
        Intent data = new Intent();
        if (item instanceof SimpleCity && !"定位中...".equals(((SimpleCity) item).getText())) {
            SimpleCity city = (SimpleCity) item;
            data.putExtra("integer", SearchActivity.TYPE_CITY);
            data.putExtra("data", city.getText());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        if (item instanceof HotCity) {
            HotCity city = (HotCity) item;
            data.putExtra("integer", SearchActivity.TYPE_CITY);
            data.putExtra("data", city.getText());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Order matters: the heading must be at index 0 and the location row at index 1, because the
     * location callback updates index 1.
     */
    @Override
    public void onRefresh() {
        items.clear();
        items.add(new Category("当前定位城市"));

        if (currentLocation == null) {
            items.add(new SimpleCity("定位中...", true));
        } else {
            items.add(new SimpleCity(currentLocation.getCity(), true));
        }

        List<String> hot = citiesInfo.getHot();
        List<String> key = citiesInfo.getKey();

        items.add(new Category("热门城市"));
        for (String city : hot) {
            items.add(new HotCity(city));
        }

        // key and getArray are parallel lists: heading i is followed by the cities of array entry
        // i. With keys "A" and "B", the rows are heading A, the cities of entry 0, heading B, the
        // cities of entry 1, so the array needs at least as many entries as key.
        for (int i = 0; i < key.size(); i++) {
            String tag = key.get(i);
            items.add(new Category(tag));

            CitiesInfo.CityList cityList = citiesInfo.getArray().get(i);
            List<String> cityListString = cityList.getString();
            for (String cityName : cityListString) {
                items.add(new SimpleCity(cityName));
            }
        }

        finishLoading();
    }

    @Override
    public void onKeywordChanged(String newText) {
        // An empty keyword rebuilds the full grouped list, including a current location found
        // since the last build.
        if (TextUtils.isEmpty(newText)) {
            onRefresh();
        } else {
            items.clear();
            // Only the grouped cities are searched; hot cities and the current location are not,
            // and matches appear without headings. Typing "bei" becomes "BEI", which is found in
            // the pinyin "BEIJING" of 北京.
            for (CitiesInfo.CityList cityList : citiesInfo.getArray()) {
                for (String cityName : cityList.getString()) {
                    if (cityName.contains(newText)
                            || Pinyin.toPinyin(cityName, "").contains(newText.toUpperCase())) {
                        items.add(new SimpleCity(cityName));
                    }
                }
            }

            // The NoData row shows when nothing matches, so the list is never left blank.
            if (items.isEmpty()) {
                items.add(new NoData(true));
            }

            finishLoading();
        }
    }

    /**
     * Span count given to the base list's grid layout.
     */
    @Override
    public int getSpanCount() {
        return 3;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
