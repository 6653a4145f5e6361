/*
 * Loads pages of withdrawal history from the merchant or consumer list endpoint, filtered by a
 * status taken from the launching intent, and renders them through a multi-type adapter. loadPage
 * reads historyUrl and statusFilter, which onActivityCreated sets, so no load can be issued before
 * that method runs. A refresh asks for page 0, and load-more asks for the page counter kept by
 * BaseListFragment. Each response goes to a fresh HistoryListCallback bound to this fragment.
 */
package com.alsavia.mall.ui.main.withdraw;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.WithdrawHistoryBinder;
import com.alsavia.mall.model.WithdrawHistory;
import com.alsavia.mall.model.requset.WithdrawPageParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.UserSession;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.x;

/**
 * Paged list of past withdrawals. Tapping an item opens TYPE_HISTORY_DETAIL with that entry.
 */
public class WithdrawHistoryFragment extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "WithdrawHistoryFragment";

    private String statusFilter;
    private String historyUrl;

    public static WithdrawHistoryFragment newInstance() {
        Bundle bundle = new Bundle();
        WithdrawHistoryFragment fragment = new WithdrawHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Registers paging on scroll before the filter and URL are set; both are ready before any
        // page is requested.
        addLoadMoreListener();

        getActivity().setTitle(R.string.text_withdraw_history);
        ((FragmentContainerActivity) getActivity()).setRightAction(true, null, null);

        // The "integer" extra picks a filter: -3 sends "1", -2 sends "0" and anything else sends
        // "-1". statusFilter holds this filter value.
        int type = getActivity().getIntent().getIntExtra("integer", -1);
        switch (type) {
            case -3:
                statusFilter = "1";
                break;
            case -2:
                statusFilter = "0";
                break;
            default:
                statusFilter = "-1";
                break;
        }

        historyUrl = "https://api.shop.example/" +
                (UserSession.isInBusiness()
                        ? "Bonus/Merchant/ajax_WithdrawList"
                        : "Bonus/Consumer/ajax_WithdrawList");
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // The adapter wraps the base class's shared items list, and the binder gets this fragment
        // so item taps reach onItemClick.
        MultiTypeAdapter multiAdapter = new MultiTypeAdapter(items);
        multiAdapter.register(WithdrawHistory.class, new WithdrawHistoryBinder(this));
        return multiAdapter;
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // The base handler runs first, then the inherited page counter is read for the request.
        super.onLoadMore();
        loadPage(page);
    }

    private void loadPage(int nextPage) {
        // Each request carries the endpoint, page index and status filter ("1", "0" or "-1").
        WithdrawPageParams params = new WithdrawPageParams(historyUrl, nextPage, statusFilter);
        x.http().get(params, new HistoryListCallback(this));
    }

    @Override
    public void onItemClick(View v, int position) {
        ((WithdrawActivity) getActivity()).showPage(WithdrawActivity.TYPE_HISTORY_DETAIL, items.get(position));
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected void restoreState(@NonNull Bundle state) {

    }
}
