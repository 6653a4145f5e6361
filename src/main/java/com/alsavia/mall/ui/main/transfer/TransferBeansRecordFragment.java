/*
 * Shows the user's bean transfer history as a paged list, on the Merchant or Consumer endpoint
 * chosen by business mode. Refresh loads page 0, and load-more requests the page number held by
 * the base class; both go through loadPage. The base class's ListCallback receives each response.
 * The adapter built over the base class's items list renders TransferRecord rows and SpaceItem
 * spacers.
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

/**
 * 金豆转移记录 Fragment
 */

public class TransferBeansRecordFragment extends BaseListFragment {
    private static final String TAG = "TransferBeansRecordFragment";

    public TransferBeansRecordFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLoadMoreListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.title_transfer_record));
        // Sets an empty right action with no handler, in place of the record link the transfer
        // form sets.
        activity.setRightAction(true, "", null);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {

        // 创建列表适配器
        MultiTypeAdapter multiAdapter = new MultiTypeAdapter(items);
        // 注册ItemBinder
        multiAdapter.register(TransferRecord.class, new TransferRecordBinder());
        // Each item class in items needs a binder registered here to be displayed.
        multiAdapter.register(SpaceItem.class, new SpaceItemBinder());

        return multiAdapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
    }

    @Override
    public void onRefresh() {
        reloadList();
    }

    @Override
    public void onLoadMore() {
        // page is the base class's counter, and loadPage uses it as given.
        loadPage(page);
    }

    /**
     * 重新加载列表
     */
    private void reloadList() {
        loadPage(0);
    }

    /**
     * 加载指定页面列表
     *
     * @param page 页码
     */
    private void loadPage(int page) {
        String url = "https://api.shop.example/";
        if (UserSession.isInBusiness()) {
            url += "Bonus/Merchant/TransferBeanList";
        } else {
            url += "Bonus/Consumer/TransferBeanList";
        }

        PageParams params = new PageParams(url, page);
        // The anonymous subclass overrides nothing, leaving response handling to the base
        // ListCallback.
        x.http().get(params, new ListCallback<BaseResult<ListInfo<TransferRecord>>>() {
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
