/*
 * Renders the supply-order summary row as a full-width staggered-grid item showing four badge
 * counts from a CenterSupplyOrder and a report-order entry whose visibility comes from the stored
 * is_allow_report preference. The binder holds no listener. The holder's click handler sends
 * logged-out users to AccountActivity and otherwise opens ReportOrderActivity directly with fixed
 * arguments for each tapped entry, clearing that entry's badge in the view.
 */
package com.alsavia.mall.binder.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.CenterSupplyOrder;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.business.report.ReportOrderActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SupplyOrderViewBinder extends ItemViewBinder<CenterSupplyOrder, SupplyOrderViewBinder.SupplyOrderViewHolder> {
    @Override
    @NonNull
    protected SupplyOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                      @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_center_supply_order, parent, false);
        return new SupplyOrderViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SupplyOrderViewHolder holder,
                     @NonNull CenterSupplyOrder item) {
        AppHelper.setBadgeCount(holder.waitPayCountText, item.getWaitPayCount());
        AppHelper.setBadgeCount(holder.waitCheckCountText, item.getWaitCheckCount());
        AppHelper.setBadgeCount(holder.waitCommentCountText, item.getWaitCommentCount());
        AppHelper.setBadgeCount(holder.completeCountText, item.getCompleteCount());

        // 报单按钮显示隐藏
        int isAllowReport = PreferenceUtils.getInt("is_allow_report");
        if (isAllowReport == 0) {
            holder.reportOrderItem.setVisibility(View.VISIBLE);
            holder.reportOrderPlaceholder.setVisibility(View.VISIBLE);
        } else {
            holder.reportOrderItem.setVisibility(View.GONE);
            holder.reportOrderPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Holds only the injected views; it needs no listener because each tap starts
     * ReportOrderActivity itself.
     */
    static class SupplyOrderViewHolder extends RecyclerView.ViewHolder {
        // 报单中心
        @ViewInject(R.id.order_item_report_order)
        View reportOrderItem;
        @ViewInject(R.id.report_order_placeholder)
        View reportOrderPlaceholder;

        // 待付款
        @ViewInject(R.id.tv_wait_pay_msg_count)
        TextView waitPayCountText;

        // 待审核
        @ViewInject(R.id.tv_wait_check_msg_count)
        TextView waitCheckCountText;

        // 待评价
        @ViewInject(R.id.tv_wait_comment_msg_count)
        TextView waitCommentCountText;

        // 已完成
        @ViewInject(R.id.tv_complete_msg_count)
        TextView completeCountText;

        SupplyOrderViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Full span makes the row take the whole list width under a
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }

        @Event({R.id.rl_all_report_order, R.id.txt_check_all_report_order, R.id.img_right_arrow,
                R.id.order_item_report_order, R.id.order_item_wait_pay,
                R.id.order_item_wait_check, R.id.order_item_wait_comment, R.id.order_item_complete})
        private void onClickEvent(View view) {
            // Every entry requires a login; a logged-out tap opens AccountActivity and nothing
            // else happens.
            if (!UserSession.isLoggedIn()) {
                AccountActivity.start(view.getContext(), 0);
                return;
            }

            // The header ids share one call, and the four status entries differ only in the second
            // argument (0, 1, 3, 4); the values are interpreted by ReportOrderActivity.
            switch (view.getId()) {
                // The report-order entry has no badge, so nothing is cleared after it opens.
                case R.id.order_item_report_order:
                    ReportOrderActivity.start(view.getContext(), 3,
                            6, -1);
                    break;
                case R.id.rl_all_report_order:
                case R.id.txt_check_all_report_order:
                case R.id.img_right_arrow:
                    ReportOrderActivity.start(view.getContext(), 0,
                            6, 0);
                    break;
                case R.id.order_item_wait_pay:
                    ReportOrderActivity.start(view.getContext(), 0,
                            0, 0);
                    // The badge is zeroed only in the view; the item keeps its count, so the next
                    // bind shows it again.
                    AppHelper.setBadgeCount(waitPayCountText, 0);
                    break;
                case R.id.order_item_wait_check:
                    ReportOrderActivity.start(view.getContext(), 0,
                            1, 0);
                    AppHelper.setBadgeCount(waitCheckCountText, 0);
                    break;
                case R.id.order_item_wait_comment:
                    ReportOrderActivity.start(view.getContext(), 0,
                            3, 0);
                    AppHelper.setBadgeCount(waitCommentCountText, 0);
                    break;
                case R.id.order_item_complete:
                    ReportOrderActivity.start(view.getContext(), 0,
                            4, 0);
                    AppHelper.setBadgeCount(completeCountText, 0);
                    break;
            }
        }
    }
}
