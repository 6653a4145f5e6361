/*
 * Renders the order-status summary row of the center page as a RecyclerView item that spans every
 * column of a staggered grid. onCreateViewHolder inflates the row and the holder injects its views
 * with xUtils. onBindViewHolder fills five badge counts from a CenterOrder and, depending on
 * UserSession.isInBusiness(), swaps the title text and icon set and decides whether the
 * wait-settlement entry shows. The binder's listener is copied into each holder at bind time. The
 * holder's click handler sends logged-out users to AccountActivity first and otherwise forwards
 * each tap to that listener, clearing the tapped entry's badge.
 */
package com.alsavia.mall.binder.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.CenterOrder;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CenterOrderViewBinder extends ItemViewBinder<CenterOrder, CenterOrderViewBinder.CenterOrderViewHolder> {
    /**
     * Callbacks for taps on the row; the holder passes the fixed value 1 as the position argument
     * to every one of them, not the adapter position.
     */
    public interface CenterOrderOnClickListener {
        void onClickAllReportOrder(int position);

        void onClickWaitCheck(int position);

        void onClickComplete(int position);

        void onClickChecking(int position);

        void onClickCheckFail(int position);
    }

    /**
     * Wait-settlement taps reach a listener only if it implements this sub-interface; a plain
     * CenterOrderOnClickListener gets no call for that entry, though the badge is still cleared.
     */
    public interface MerCenterOrderOnClickListener extends  CenterOrderOnClickListener{
        void onClickWaitSettlement(int position);
    }

    /**
     * Shared by every holder this binder binds; if it is null, taps from logged-in users do
     * nothing.
     */
    private CenterOrderOnClickListener listener;

    public CenterOrderViewBinder(CenterOrderOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    @NonNull
    protected CenterOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                      @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mer_center_order, parent, false);
        x.view().inject(this, root);
        return new CenterOrderViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CenterOrderViewHolder holder,
                     @NonNull CenterOrder item) {
        // All five badges are set before the mode branch, so every count refreshes on each bind,
        // including the wait-settlement count whose entry may be hidden below.
        AppHelper.setBadgeCount(holder.waitSettlementCountText, item.getWaitSettlementCount());
        AppHelper.setBadgeCount(holder.waitCheckCountText, item.getWaitCheckCount());

        AppHelper.setBadgeCount(holder.checkingCountText, item.getCheckingCount());
        AppHelper.setBadgeCount(holder.checkFailCountText, item.getCheckFailCount());
        AppHelper.setBadgeCount(holder.completeCountText, item.getCompleteCount());
        // Business mode uses the blue icon set and the mine-goods title, the other mode the
        // report-order title and default icons. The four shared icons are set in both branches
        // because recycled holders would otherwise keep the other mode's images.
        if (UserSession.isInBusiness()) {
            holder.orderTypeText.setText(R.string.text_mine_goods);
            holder.checkingIcon.setImageResource(R.drawable.ic_wait_pay_blue);
            holder.checkFailIcon.setImageResource(R.drawable.ic_wait_mer_ensure_blue);
            holder.completeIcon.setImageResource(R.drawable.ic_complete_blue);
            // The wait-settlement entry shows only when the session flag equals 1; any other value
            // hides it, and its icon is only set when it is shown.
            if (UserSession.getWaitSettleVisible() == 1) {
                holder.waitSettlementItem.setVisibility(View.VISIBLE);
                holder.waitSettlementIcon.setImageResource(R.drawable.ic_wait_settlement_blue);
            }else{
                holder.waitSettlementItem.setVisibility(View.GONE);

            }


            holder.waitCheckIcon.setImageResource(R.drawable.ic_wait_check_blue);

        } else {
            holder.orderTypeText.setText(R.string.text_mer_report_order);
            holder.checkingIcon.setImageResource(R.drawable.ic_wait_pay);
            holder.checkFailIcon.setImageResource(R.drawable.ic_wait_mer_ensure);
            holder.completeIcon.setImageResource(R.drawable.ic_complete);
            // Outside business mode the wait-settlement entry is always hidden, whatever the
            // session flag says.
            holder.waitSettlementItem.setVisibility(View.GONE);
            holder.waitCheckIcon.setImageResource(R.drawable.ic_wait_check);
        }

        // Assigned on every bind so a recycled holder picks up this binder's listener before the
        // user can tap it.
        holder.listener = listener;
    }

    static class CenterOrderViewHolder extends RecyclerView.ViewHolder {
        CenterOrderOnClickListener listener;

        @ViewInject(R.id.order_type)
        TextView orderTypeText;

        // 待结算
        @ViewInject(R.id.order_item_wait_settlement)
        View waitSettlementItem;

        @ViewInject(R.id.order_img_item_wait_settlement)
        ImageView waitSettlementIcon;
        @ViewInject(R.id.tv_wait_settlement_msg_count)
        TextView waitSettlementCountText;

        // 待审核
        @ViewInject(R.id.order_img_item_wait_check)
        ImageView waitCheckIcon;
        @ViewInject(R.id.tv_wait_check_msg_count)
        TextView waitCheckCountText;

        // 审核中
        @ViewInject(R.id.order_img_item_checking)
        ImageView checkingIcon;
        @ViewInject(R.id.tv_checking_msg_count)
        TextView checkingCountText;

        @ViewInject(R.id.order_img_item_check_fail)
        ImageView checkFailIcon;
        @ViewInject(R.id.tv_check_fail_msg_count)
        TextView checkFailCountText;

        // 报单完成
        @ViewInject(R.id.order_img_item_complete)
        ImageView completeIcon;
        @ViewInject(R.id.complete_msg_count)
        TextView completeCountText;

        CenterOrderViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // Copying the inflated params into StaggeredGridLayoutManager.LayoutParams and marking
            // them full span makes the row take the whole list width; full span only has an effect
            // under a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * xUtils routes clicks on any of these ids to this method; the three ids of the all-orders
         * header share one case below.
         */
        @Event({R.id.rl_all_report_order, R.id.txt_check_all_report_order, R.id.img_right_arrow,
                R.id.order_item_wait_check, R.id.order_item_complete,
                R.id.order_item_wait_settlement, R.id.order_item_checking, R.id.order_item_check_fail})
        private void onClickEvent(View view) {
            // The login check runs before the null-listener check, so a logged-out tap opens
            // AccountActivity even when no listener is set.
            if (!UserSession.isLoggedIn()) {
                AccountActivity.start(view.getContext(), 0);
                return;
            }

            if (listener == null) return;
            switch (view.getId()) {
                case R.id.rl_all_report_order:
                case R.id.txt_check_all_report_order:
                case R.id.img_right_arrow:
                    listener.onClickAllReportOrder(1);
                    break;
                case R.id.order_item_wait_check:
                    listener.onClickWaitCheck(1);
                    // The badge is zeroed only in the view; the CenterOrder item is unchanged, so
                    // the next bind shows its count again.
                    AppHelper.setBadgeCount(waitCheckCountText, 0);
                    break;

                case R.id.order_item_complete:
                    listener.onClickComplete(1);
                    AppHelper.setBadgeCount(completeCountText, 0);
                    break;
                case R.id.order_item_wait_settlement:
                    // The badge below is cleared whether or not the listener implements the
                    // settlement callback.
                    if (listener instanceof MerCenterOrderOnClickListener) {
                        ((MerCenterOrderOnClickListener) listener).onClickWaitSettlement(1);
                    }
                    AppHelper.setBadgeCount(waitSettlementCountText, 0);
                    break;
                case R.id.order_item_checking:
                    listener.onClickChecking(1);
                    AppHelper.setBadgeCount(checkingCountText, 0);
                    break;
                case R.id.order_item_check_fail:
                    listener.onClickCheckFail(1);
                    AppHelper.setBadgeCount(checkFailCountText, 0);
                    break;
            }


        }
    }
}
