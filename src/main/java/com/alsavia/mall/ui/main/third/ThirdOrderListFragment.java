/*
 * Shows the paged history of third-party orders. Refresh requests page 0 and load-more requests
 * the fragment's current page. Each GET result goes to ThirdOrderListCallback, which feeds the
 * shared items list that the adapter renders.
 */
package com.alsavia.mall.ui.main.third;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ThirdOrderInfoBinder;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.response.ThirdOrderInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;

import org.xutils.x;

import me.drakeet.multitype.MultiTypeAdapter;

public class ThirdOrderListFragment extends BaseListFragment {
    private static final String TAG = "ThirdOrderListFragment";

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((FragmentContainerActivity) getActivity()).setRightAction(true, null, null);
        getActivity().setTitle(getString(R.string.title_3rd_order_history));

        // Enables the onLoadMore path below; without it only onRefresh would fetch, and always
        // page 0.
        addLoadMoreListener();
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ThirdOrderInfo.class, new ThirdOrderInfoBinder());
        return adapter;
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // The base onLoadMore runs first, so any change it makes to page is already in effect when
        // the request is built.
        super.onLoadMore();
        loadPage(page);
    }

    /**
     * The parameter shadows the inherited page field, so a refresh can ask for page 0 without
     * touching that field.
     */
    private void loadPage(int page) {
        String url = "https://shop.example/ThirdOrder/List";
        PageParams params = new PageParams(url, page);
        x.http().get(params, new ThirdOrderListCallback(this));
    }
}
