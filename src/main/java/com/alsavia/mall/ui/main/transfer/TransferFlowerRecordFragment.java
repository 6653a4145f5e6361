/*
 * Shows the user's flower transfer history as a paged list, backed by BaseListFragment's refresh
 * and load-more hooks. A refresh requests page 0, and load-more requests the inherited page index.
 * Both use the business or consumer endpoint chosen by UserSession, matching the transfer form.
 * The adapter maps TransferRecord items and SpaceItem spacers to their binders.
 */
package com.alsavia.mall.ui.main.transfer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.binder.TransferRecordBinder;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.TransferRecord;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.UserSession;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.x;

public class TransferFlowerRecordFragment extends BaseListFragment {
    private static final String TAG = "TransferFlowerRecordFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first page is requested as soon as the activity exists.
        startRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Requires TransferActivity as host; the title is set again on every start.
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.title_transfer_record));
        // Replaces the transfer form's right action with an empty label and no listener, so the
        // record action is not offered on the record page itself.
        activity.setRightAction(true, "", null);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(TransferRecord.class, new TransferRecordBinder());
        adapter.register(SpaceItem.class, new SpaceItemBinder());
        return adapter;
    }

    /**
     * Nothing is restored; the list is reloaded by startRefresh in onActivityCreated.
     */
    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        loadRecords(0);
    }

    @Override
    public void onLoadMore() {
        loadRecords(page);
    }

    private void loadRecords(int pageIndex) {
        String url = "https://api.mall.example/" + (UserSession.isInBusiness() ? "Bonus/Merchant/TransferFlowerList" : "Bonus/Consumer/TransferFlowerList");
        PageParams params = new PageParams(url, pageIndex);

        x.http().get(params, new ListCallback<BaseResult<ListInfo<TransferRecord>>>() {
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
