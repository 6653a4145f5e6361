/*
 * Handles order-list responses for ReportListFragment on top of BaseListFragment's ListCallback.
 * After the base handling, a non-zero code shows the server message, and a successful load that
 * follows a status change scrolls back to the top and clears the flag.
 */
package com.alsavia.mall.ui.consumer.report;

import android.widget.Toast;

import com.alsavia.mall.model.consumer.UserReportOrderList;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class ReportListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<UserReportOrderList>>> {
    final ReportListFragment fragment;

    ReportListCallback(ReportListFragment fragment) {
        // ListCallback is an inner class of BaseListFragment
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseResult<ListInfo<UserReportOrderList>> result) {
        super.onSuccess(result);
        if (result.getCode() != 0) {
            Toast.makeText(fragment.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // statusChanged is set by the spinner handler and by confirmReceive, so only those
            // refreshes jump to the top.
            if (fragment.statusChanged) {
                fragment.recyclerView.scrollToPosition(0);
                fragment.statusChanged = false;
            }
        }
    }

    @Override
    public void onFinished() {
        super.onFinished();
    }
}
