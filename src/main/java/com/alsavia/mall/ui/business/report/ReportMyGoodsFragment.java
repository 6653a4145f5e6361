/*
 * Lists the merchant's products page by page, filtered by searchKeyword, inside
 * ReportOrderActivity. Tapping one tells the activity, through a sticky event, which report page
 * to open. The activity's search button is shown while this fragment is started and hidden again
 * in onStop. onRefresh starts from page 0 and onLoadMore continues from the page counter after the
 * base class has handled load-more.
 */
package com.alsavia.mall.ui.business.report;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.business.report.ReportGoodsViewBinder;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.requset.ProductListParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class ReportMyGoodsFragment extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "ReportMyGoodsFragment";

    protected String searchKeyword = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLoadMoreListener();
    }

    @Override
    public void onStart() {
        super.onStart();

        Activity activity = getActivity();

        // The instanceof checks let the fragment run in another activity, where it simply skips
        // the title and search button changes.
        if (activity instanceof ReportOrderActivity) {
            activity.setTitle(getString(R.string.title_report_my_goods));

            ReportOrderActivity reportOrderActivity = (ReportOrderActivity) activity;
            reportOrderActivity.setRightAction(true, "", null);
            reportOrderActivity.searchButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() instanceof ReportOrderActivity) {
            ReportOrderActivity reportOrderActivity = (ReportOrderActivity) getActivity();
            reportOrderActivity.searchButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(ProductInfo.class, new ReportGoodsViewBinder(this));
        adapter.setItems(items);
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
    public void onLoadMore() {
        super.onLoadMore();
        loadGoods(page);
    }

    public void loadGoods(int page) {
        // Only the error toast is added here. Filling the list from the result is left to
        // ListCallback's own onSuccess.
        x.http().get(new ProductListParams("https://shop.example/Merchant/ajax_GoodsList2", 1, searchKeyword, page),
                new ListCallback<BaseResult<ListInfo<ProductInfo>>>() {
                    @Override
                    public void onSuccess(BaseResult<ListInfo<ProductInfo>> result) {
                        super.onSuccess(result);

                        if (result.getCode() != 0) {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position) {
        ProductInfo info = (ProductInfo) items.get(position);

        // An IMEI flag of 1 opens the serial-number report page. Any other value opens the amount
        // page. The product id and pay invoice type travel with the event.
        int hasSerial = info.getIsImei();

        int type = hasSerial == 1 ? ReportOrderActivity.PAGE_REPORT_BY_SERIALS
                : ReportOrderActivity.PAGE_REPORT_BY_AMOUNT;

        EventBus.getDefault().postSticky(new ReportOrderActivity.StickyReportEvent(type, info.getId(), info.getPayInvoiceType()));
    }

    @Override
    public String getName() {
        return TAG;
    }
}
