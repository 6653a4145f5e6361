/*
 * Lists the user's past bean-to-GSCI conversions page by page. Refresh loads page 0 and load-more
 * loads the inherited current page. ConvertGSCIRecordCallback puts each GET result into the shared
 * items list. The endpoint is chosen per request from UserSession.isInBusiness, and the host must
 * be a TransferActivity.
 */
package com.alsavia.mall.ui.main.transfer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ConvertGsciBinder;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.model.ConvertGSCI;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.x;

import me.drakeet.multitype.MultiTypeAdapter;

public class ConvertGSCIRecordFragment extends BaseListFragment {
    private static final String TAG = "ConvertGSCIRecordFragment";

    @Override
    public String getName() {
        return TAG;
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
        activity.setTitle(getString(R.string.text_give_convertgsci_record));
        // With no listener, this replaces the history action that the conversion screen's onStart
        // installed on the same activity.
        activity.setRightAction(true, "", null);
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(ConvertGSCI.class, new ConvertGsciBinder());
        // SpaceItem rows get their own binder because the items list may hold them beside
        // ConvertGSCI records; MultiTypeAdapter fails on a class with no registered binder.
        adapter.register(SpaceItem.class, new SpaceItemBinder());
        return adapter;
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        // The base onLoadMore is not called here, so page is used exactly as the base class last
        // left it.
        loadPage(page);
    }

    /**
     * The parameter shadows the inherited page field, so refresh can request page 0 without
     * changing it.
     */
    private void loadPage(int page) {
        String url = UserSession.isInBusiness()
                ? "https://shop.example/" + "GSCI/Merchant/GSCIConvertList"
                : "https://shop.example/" + "GSCI/Consumer/GSCIConvertList";
        PageParams params = new PageParams(url, page);
        x.http().get(params, new ConvertGSCIRecordCallback(this));
    }
}
