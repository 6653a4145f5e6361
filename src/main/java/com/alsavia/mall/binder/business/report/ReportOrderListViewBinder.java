/*
 * Renders a report order row: payer account, status message, goods image and name, service price
 * or custom service text, order price, count, apply time and a pay button. The service area has
 * two layouts. With text, the label shows up to three lines with a 40 dp right margin and the
 * price is hidden. Without text, the label shows the default caption on one line with no margin
 * and the price is visible. Both branches set every one of these properties, because holders are
 * recycled. Taps on the row container and the pay button reach the holder's @Event handler, which
 * calls the listener copied in at bind time.
 */
package com.alsavia.mall.binder.business.report;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.business.report.ReportOrderList;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Binds one report order. The row and its pay button both report to one listener, which tells them
 * apart by the view: null for the pay button.
 */
public class ReportOrderListViewBinder extends ItemViewBinder<ReportOrderList, ReportOrderListViewBinder.ReportOrderListViewHolder> {

    private ItemClickListener listener;

    public ReportOrderListViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ReportOrderListViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_report_order_list, parent, false);
        return new ReportOrderListViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReportOrderListViewHolder holder, @NonNull ReportOrderList item) {
        holder.payerAccount.setText(String.format(x.app().getString(R.string.format_payer),
                item.getPayerAccount()));
        holder.status.setText(item.getStatusMsg());
        // This image goes through AppHelper.loadImage with roundCornerRequestOptions(13), not
        // through x.image() as in the other rows.
        AppHelper.loadImage(holder.image,
                AppHelper.toAbsoluteUrl(item.getPictureUrl()),
                AppHelper.roundCornerRequestOptions(13));
        holder.goodsName.setText(item.getGoodsName());

        // TextUtils.isEmpty is true for both null and "", so either case uses the default caption
        // layout.
        if (!TextUtils.isEmpty(item.getPayServiceText())) {
            holder.serviceLabel.setText(item.getPayServiceText());
            holder.serviceLabel.setMaxLines(3);

            // The cast requires the label's parent to be a RelativeLayout, or it throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.serviceLabel.getLayoutParams();
            // 40 dp is converted to pixels for the screen density before it is set as the right
            // margin.
            layoutParams.rightMargin = AppHelper.dpToPx(40.0F);
            holder.serviceLabel.setLayoutParams(layoutParams);
            holder.servicePrice.setVisibility(View.GONE);
        } else {
            holder.serviceLabel.setText(R.string.text_service_price);
            holder.serviceLabel.setMaxLines(1);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.serviceLabel.getLayoutParams();
            // Setting the margin back to 0 clears the 40 dp that a recycled holder may carry from
            // the text layout.
            layoutParams.rightMargin = AppHelper.dpToPx(0.0F);
            holder.serviceLabel.setLayoutParams(layoutParams);
            holder.servicePrice.setVisibility(View.VISIBLE);
        }

        // The service price is filled in both layouts, even while it is hidden.
        holder.servicePrice.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(item.getServicePrice())));
        holder.orderPrice.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(item.getOrderPrice())));
        // The goods count is passed straight into the format_sign_x template.
        holder.count.setText(String.format(x.app().getString(R.string.format_sign_x), item.getGoodsCount()));
        // The apply time is shown to the minute, as year-month-day hour:minute.
        holder.applyTime.setText(String.format(x.app().getString(R.string.format_apply_time),
                AppHelper.formatDateWithPattern("yyyy-MM-dd HH:mm", item.getApplyTime())));
        holder.listener = listener;
        // The pay button is made visible on every bind.
        holder.payButton.setVisibility(View.VISIBLE);
    }

    static class ReportOrderListViewHolder extends RecyclerView.ViewHolder {
        ItemClickListener listener;

        @ViewInject(R.id.txt_payer_account)
        TextView payerAccount;
        @ViewInject(R.id.txt_status)
        TextView status;
        @ViewInject(R.id.img_goods)
        ImageView image;
        @ViewInject(R.id.txt_goods_name)
        TextView goodsName;
        @ViewInject(R.id.label_service_price)
        TextView serviceLabel;
        @ViewInject(R.id.txt_service_price)
        TextView servicePrice;
        @ViewInject(R.id.txt_order_price)
        TextView orderPrice;
        @ViewInject(R.id.txt_count)
        TextView count;
        @ViewInject(R.id.txt_apply_time)
        TextView applyTime;
        @ViewInject(R.id.ensure_pay)
        View payButton;

        ReportOrderListViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * One handler serves both the row container and the pay button, which it tells apart by
         * view id.
         */
        @Event({R.id.ll_report_order_item, R.id.ensure_pay})
        private void onClickEvent(View v) {
            switch (v.getId()) {
                // A row tap passes the view and the current adapter position, and is skipped when
                // no listener is set.
                case R.id.ll_report_order_item:
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                    break;
                case R.id.ensure_pay:
                    listener.onItemClick(null, getAdapterPosition());
                    break;
            }
        }
    }
}
