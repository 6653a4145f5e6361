/*
 * Paged list of other-expense records for one expense type. onActivityCreated sets the host title
 * and reads expendType from the arguments. onRefresh asks for page 0 and onLoadMore asks for the
 * base class's page value, both through requestExpend with an OtherExpendCallback bound to this
 * fragment. The adapter renders OtherExpend and SpaceItem entries from the base class's items
 * list.
 */
package com.alsavia.mall.ui.main.bonus;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.OtherExpendBinder;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.model.OtherExpend;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.requset.RestsExpendParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.UserSession;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.x;

/**
 * 功能描述: 其他支出
 */
public class OtherExpendFragment extends BaseListFragment {
    private static final String TAG = "OtherExpendFragment";

    public static OtherExpendFragment newInstance(int expendType) {

        OtherExpendFragment fragment = new OtherExpendFragment();
        Bundle args = new Bundle();
        args.putInt("integer", expendType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        addLoadMoreListener();

        // The cast assumes the host is an OtherExpendActivity.
        OtherExpendActivity activity = (OtherExpendActivity) getActivity();

        activity.setTitle(getString(R.string.text_acc_other_expend));

        // This must be set before any refresh or load-more request reads it; TYPE_ONE applies only
        // when the arguments lack the key.
        expendType = getArguments().getInt("integer", OtherExpendActivity.TYPE_ONE);

        activity.setRightAction(true, "", null);
    }

    private int expendType;

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(OtherExpend.class, new OtherExpendBinder());
        adapter.register(SpaceItem.class, new SpaceItemBinder());
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onRefresh() {

        // A refresh always restarts at page index 0.
        requestExpend(0);
    }


    @Override
    public void onLoadMore() {
        requestExpend(page);
    }

    private void requestExpend(int pageIndex) {
        // The merchant or consumer endpoint is chosen on every request from the current business
        // mode.
        String url = "https://mall.example/"
                + (UserSession.isInBusiness() ? "Bonus/Merchant/RestsExpend"
                : "Bonus/Consumer/RestsExpend");

        x.http().get(new RestsExpendParams(url, pageIndex, "", expendType),
                new OtherExpendCallback(this));
    }
}
