/*
 * Two request paths share one list. loadList checks whether the host is PurchaseChannelActivity.
 * If so, it asks for a channel page using that activity's "integer" extra; otherwise it asks for a
 * general page built from region, goodsKey and goodsType. Those filters are filled from
 * SearchActivity results in onActivityResult, which restarts the list after each result. The city
 * search starts from a SearchCityEvent that PurchaseActivity posts, and the goods search starts
 * from the category_search view, which is hidden in channel mode.
 */
package com.alsavia.mall.ui.business.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.business.PurchaseViewBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.model.requset.ChannelPageParams;
import com.alsavia.mall.model.requset.PurchasePageParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Paged purchase list filtered by region, goods key and goods type. Inside PurchaseChannelActivity
 * it is filtered by one channel instead.
 */
@ContentView(R.layout.fragment_purchase_list)
public class PurchaseListFragment extends BaseListFragment implements ItemClickListener {
    private static final String TAG = "PurchaseListFragment";
    private String goodsKey;
    private String region;
    private String goodsType = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLoadMoreListener();
        setHasEventBus();
        if (getActivity() instanceof PurchaseChannelActivity) {
            // Channel mode hides the goods search because loadList does not use goodsKey or
            // goodsType there.
            categorySearchView.setVisibility(View.GONE);
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Purchase.class, new PurchaseViewBinder(this));
        // Category items can share the list with Purchase rows; onItemClick ignores them.
        adapter.register(Category.class, new CategoryBinder(R.layout.item_purchase_category));
        return adapter;
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0.
        loadList(0);
    }

    @Override
    public void onLoadMore() {
        // Loads the page held in the base class's page field.
        loadList(page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request TYPE_PRODUCT_SEARCH comes from onSearchEvent. goodsKey is overwritten on any
        // result code. goodsType is read only on RESULT_OK and otherwise keeps its previous value.
        if (requestCode == SearchActivity.TYPE_PRODUCT_SEARCH) {
            goodsKey = SearchActivity.parseResult(resultCode, data);
            if (resultCode == Activity.RESULT_OK) {
                goodsType = data.getStringExtra("string");
            }
            // The list restarts after every search result, including one that was not RESULT_OK.
            startRefresh();
        }
        if (requestCode == SearchActivity.TYPE_CITY) {
            region = SearchActivity.parseResult(resultCode, data);
            // Request TYPE_CITY comes from the SearchCityEvent handler. A result of "全部" is stored
            // as an empty region.
            if ("全部".equals(region)) region = "";
            startRefresh();
        }
    }

    private void loadList(int page) {
        if (getActivity() instanceof PurchaseChannelActivity) {
            // The channel defaults to 0 when the extra is missing and is sent as a decimal string;
            // for example, channel 12 becomes "12".
            int channel = getActivity().getIntent().getIntExtra("integer", 0);
            x.http().get(new ChannelPageParams(page, String.valueOf(channel)),
                    new ChannelListCallback(this));
        } else {
            // region and goodsKey stay null until a search result sets them.
            x.http().get(new PurchasePageParams(page, region, goodsKey, goodsType),
                    new PurchaseListCallback(this));
        }
    }

    @Event(R.id.category_search)
    private void onSearchEvent(View view) {
        SearchActivity.startFromFragment(this, SearchActivity.TYPE_PRODUCT_SEARCH);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Category rows and any other non-Purchase items do nothing when tapped.
        Object item = items.get(position);
        if (item instanceof Purchase) {
            Purchase purchase = (Purchase) item;
            // Rows with permission open the product detail with mode 3; rows without it use mode
            // 2.
            if (purchase.isHasPerm()) {
                ProductDetailActivity.start(getContext(), 3, purchase);
            } else {
                ProductDetailActivity.start(getContext(), 2, purchase);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(PurchaseListFragment.SearchCityEvent event) {
        SearchActivity.startFromFragment(this, SearchActivity.TYPE_CITY);
    }

    /**
     * Filters are not saved, so a re-created fragment starts with their initial values.
     */
    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public String getName() {
        return TAG;
    }

    @ViewInject(R.id.category_search)
    private TextView categorySearchView;

    /**
     * A marker event; its action field is not read in this code.
     */
    public static class SearchCityEvent {
        String action = "searchCity";
    }

}
