/*
 * Shows a paged list of merchant products filtered by a status code and an optional keyword. The
 * status arrives through the arguments and is later replaced by PositionEvent messages from the
 * tab bar. Each refresh, load-more, keyword change or status event calls startRefresh or loadPage,
 * which sends a GET request; ProductListCallback handles the result. Tapping a product opens its
 * editor.
 */
package com.alsavia.mall.ui.business.product;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.ProductInfoBinder;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.requset.ProductListParams;
import com.alsavia.mall.support.BaseListFragment;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class ProductListFragment extends BaseListFragment implements ItemClickListener {
    private static final String TAG = "ProductListFragment";
    private boolean autoLoad;

    public static ProductListFragment newInstance(boolean autoLoad, int status) {
        Bundle args = new Bundle();
        args.putBoolean("boolean", autoLoad);
        args.putInt("integer", status);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Default until onActivityCreated overwrites it from the arguments.
     */
    private int status = 5;
    protected String keyword;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Cleared before the base setup runs; in this fragment refreshing is driven by onResume
        // when autoLoad is set.
        autoRefresh = false;
        super.onActivityCreated(savedInstanceState);
        autoLoad = getArguments().getBoolean("boolean");
        status = getArguments().getInt("integer");
        // Subscribes this fragment to EventBus so onMsgEvent receives status changes.
        setHasEventBus();
        addLoadMoreListener();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        final MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ProductInfo.class, new ProductInfoBinder(this));
        return adapter;
    }


    @Override
    public void onResume() {
        super.onResume();
        // With autoLoad, the list is reloaded each time the fragment resumes, not only the first
        // time.
        if (autoLoad) {
            startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0.
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // Uses the base class page counter, which this fragment never changes.
        loadPage(page);
    }

    private void loadPage(int page) {
        // The current status and keyword are read when the request is built, so changes take
        // effect on the next load.
        x.http().get(new ProductListParams("https://shop.example/Merchant/ajax_ProductList", status, keyword, page), new ProductListCallback(this));
    }

    @Override
    protected void restoreState(@NonNull Bundle state) {
    }

    @Override
    public void onKeywordChanged(String keyword) {
        this.keyword = keyword;
        startRefresh();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Subscribe()
    public void onMsgEvent(ProductListFragment.PositionEvent event) {
        LogUtil.d("[MSG]:" + event.position);
        // The position is already one-based: ProductMgrActivity posts tab index + 1, so the first
        // tab gives status 1.
        status = event.position;
        startRefresh();
    }

    public static class PositionEvent {
        private int position;

        public PositionEvent(int position) {
            this.position = position;
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        Object object = items.get(position);
        // Only ProductInfo rows open the editor; any other row type is ignored.
        if (object instanceof ProductInfo) {
            ProductEditActivity.start(getContext(), ((ProductInfo)object).getId());
        }
    }
}
