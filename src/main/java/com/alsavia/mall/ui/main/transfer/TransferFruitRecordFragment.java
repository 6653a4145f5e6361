/*
 * Shows the paged history of fruit transfers in a list. Refresh requests page 0 and load-more
 * requests the base class's current page, both from the merchant or consumer endpoint chosen by
 * UserSession.isInBusiness(). RecordListCallback receives each response and feeds it to this
 * fragment's list.
 */
package com.alsavia.mall.ui.main.transfer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.binder.TransferRecordBinder;
import com.alsavia.mall.model.TransferRecord;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.UserSession;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.x;

public class TransferFruitRecordFragment extends BaseListFragment {
    private static final String TAG = "TransferFruitRecordFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns on paging so scrolling reaches onLoadMore.
        addLoadMoreListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.title_transfer_record));
        // Replaces the record-list action that TransferFruitFragment sets with an empty label and
        // no handler.
        activity.setRightAction(true, "", null);
    }

    /**
     * No state of this fragment's own is restored.
     */
    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // Both TransferRecord and SpaceItem entries in the shared items list need a registered
        // binder to be shown.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(TransferRecord.class, new TransferRecordBinder());
        adapter.register(com.alsavia.mall.model.SpaceItem.class, new SpaceItemBinder());
        return adapter;
    }

    @Override
    public void onRefresh() {
        loadRecords(0);
    }

    @Override
    public void onLoadMore() {
        // page is kept by BaseListFragment; this method only passes it on.
        loadRecords(page);
    }

    private void loadRecords(int pageNumber) {
        String url = "https://shop.example/"
                + (UserSession.isInBusiness() ? "Bonus/Merchant/TransferFruitList" : "Bonus/Consumer/TransferFruitList");
        PageParams params = new PageParams(url, pageNumber);
        x.http().get(params, new RecordListCallback(this));
    }

    @Override
    public String getName() {
        return TAG;
    }
}
