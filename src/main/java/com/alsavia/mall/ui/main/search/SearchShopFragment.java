/*
 * Drives the shop goods search screen. With an empty keyword, the list shows a header and the
 * shop-type search history. With a keyword, it saves the keyword, finds coordinates from the
 * cached fix, a fresh request or fixed defaults, and refreshes, so that onRefresh queries page 0
 * by keyword, purchase flag and coordinates. Results come back through a new SearchShopCallback
 * bound to this fragment. The host activity must be a SearchActivity, because the code casts it to
 * reach the search box and the clear button.
 */
package com.alsavia.mall.ui.main.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.GoodsInfoBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SearchHistoryBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.model.requset.QueryGoodsListParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.SearchHistoryDbUtils;
import com.alsavia.mall.ui.main.ProductDetailActivity;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.x;

public class SearchShopFragment extends BaseListFragment implements ItemClickListener, SearchListener {

    private static final String TAG = "SearchShopFragment";
    /**
     * An empty keyword means history mode, and loadGoods returns without a request while it stays
     * empty.
     */
    private String keyword = "";
    /**
     * Stays null until a fix is known and keeps the last fix across searches, so a failed location
     * request reuses it.
     */
    private LatLonPoint location;
    private List<SearchHistory> histories;
    /**
     * Read from the "boolean" intent extra; it picks query flag 1 or 0 and detail mode 4 or 1.
     */
    private boolean purchaseMode;
    private GoodsInfoBinder goodsBinder;

    public static SearchShopFragment newInstance() {
        Bundle args = new Bundle();
        SearchShopFragment fragment = new SearchShopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Cleared before super.onActivityCreated so the value is in place when the base setup
        // runs; the first content comes from loadHistory below.
        autoRefresh = false;
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.font_color_white));

        purchaseMode = getActivity().getIntent().getBooleanExtra("boolean", false);
        // goodsBinder is assigned in createAdapter, so it must already exist at this point.
        goodsBinder.setPurchaseMode(purchaseMode);

        loadHistory();
        addLoadMoreListener();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // Kept in a field so onActivityCreated can pass the purchase mode to it once the intent is
        // readable.
        goodsBinder = new GoodsInfoBinder(this);
        adapter.register(GoodsInfo.class, goodsBinder);
        adapter.register(Category.class, new CategoryBinder());
        adapter.register(SearchHistory.class, new SearchHistoryBinder(this));
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        loadGoods(0);
    }

    @Override
    public void onItemClick(View view, int position) {
        // items mixes a Category header with SearchHistory rows or GoodsInfo rows, so the click is
        // dispatched by type.
        Object object = items.get(position);
        if (object instanceof SearchHistory) {
            SearchHistory item = (SearchHistory) object;
            // A non-null view is a tap on the row; a null view is treated as a request to delete
            // that history entry.
            if (view != null) {
                EditText searchText = ((SearchActivity) getActivity()).searchText;
                String name = item.getName();
                searchText.setText(item.getName());
                // Puts the caret after the inserted text, for example at 3 for "tea".
                searchText.setSelection(name.length());
                // Reruns the search as if typed, which also saves the keyword to history again.
                onKeywordChanged(name);
            } else {
                // The entry is removed from the database and from items at the same position, and
                // only that row is redrawn.
                SearchHistoryDbUtils.deleteHistory(item);
                items.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } else if (object instanceof GoodsInfo) {
            GoodsInfo item = (GoodsInfo) object;
            // Purchase mode opens the detail screen with mode 4, and any other mode opens it with
            // 1.
            if (purchaseMode) {
                ProductDetailActivity.start(getContext(), 4, item.getId());
            } else {
                ProductDetailActivity.start(getContext(), 1, item.getId());
            }
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onKeywordChanged(String newText) {
        super.onKeywordChanged(newText);
        keyword = newText;
        // Clearing the text returns the list to history mode instead of querying.
        if (TextUtils.isEmpty(keyword)) {
            loadHistory();
        } else {
            //删除全部按钮消失
            ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
            // Saved before the location lookup, so the keyword is recorded even when no search
            // follows.
            SearchHistoryDbUtils.saveHistory(newText, SearchHistory.TYPE_SHOP);
            AMapLocation loc = LocationMgr.getInstance().getLastLocation();
            // With no cached fix, the refresh waits for the asynchronous location answer; both the
            // success and the error paths refresh.
            if (loc == null) {
                LocationMgr.getInstance().requestLocation(new LocationMgr.Listener() {
                    @Override
                    public void onSuccess(AMapLocation amapLocation) {
                        location = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                        startRefresh();
                    }

                    @Override
                    public void onError() {
                        // Searches with the last known or fallback coordinates.
                        startRefresh();

                    }
                });
            } else {
                location = new LatLonPoint(loc.getLatitude(), loc.getLongitude());
                startRefresh();
            }
        }
    }

    /**
     * Rebuilds items as the header followed by the history in reverse of the order the database
     * returns. When the lookup gives null, only the header remains and the clear button is left as
     * it was. finishLoading runs in every case.
     */
    private void loadHistory() {
        items.clear();
        items.add(new Category("历史搜索"));
        histories = SearchHistoryDbUtils.findHistoryByType(SearchHistory.TYPE_SHOP);
        if (histories != null) {
            Collections.reverse(histories);
            for (SearchHistory item : histories) {
                items.add(item);
            }
            if (histories.size() != 0) {
                ((SearchActivity) getActivity()).clearButton.setVisibility(View.VISIBLE);
            } else {
                ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
            }
        }

        finishLoading();
    }

    @Override
    public void onLoadMore() {
        // page is the base class counter, read only after super.onLoadMore has run.
        super.onLoadMore();
        loadGoods(page);
    }

    /**
     * The page parameter shadows the base field. For keyword "tea" in purchase mode on page 0, the
     * params are ("tea", 0, 1) plus the coordinates.
     */
    private void loadGoods(final int page) {
        if (TextUtils.isEmpty(keyword)) {
            finishLoading();
            return;
        }
        // fallback coordinates when no location is known
        double longitude = 106.0;
        double latitude = 29.0;
        // A known fix replaces both defaults together, so the coordinates never mix a real value
        // with a default.
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        QueryGoodsListParams params = new QueryGoodsListParams(keyword, page, purchaseMode ? 1 : 0);
        params.setLongitude(longitude);
        params.setLatitude(latitude);
        x.http().get(params, new SearchShopCallback(this));
    }

    @Override
    public void onClearHistory() {
        SearchHistoryDbUtils.deleteHistoryByType(SearchHistory.TYPE_SHOP);
        ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
        items.clear();
        items.add(new Category("历史搜索"));
        adapter.notifyDataSetChanged();
    }
}
