/*
 * Binds UserReportOrderList items into a multitype RecyclerView list: the store name, status text,
 * goods image and name, two money amounts, the quantity and a formatted bill time. The action
 * label for each status comes from getActionText and is hidden when that returns empty. Bind also
 * copies the listener, merchant phone, status and id into the holder. The holder's single @Event
 * handler uses the stored status to decide whether an action tap is forwarded. As in the other
 * binders, the listener receives null for the action button and the clicked view for a row tap,
 * with the item's current adapter position.
 */
package com.alsavia.mall.binder.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.consumer.UserReportOrderList;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class UserReportOrderBinder extends me.drakeet.multitype.ItemViewBinder {

    private ItemClickListener clickListener;

    public UserReportOrderBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected UserReportOrderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                          @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_user_report_order_list, parent, false);
        return new UserReportOrderViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindOrder((UserReportOrderViewHolder) holder, (UserReportOrderList) item);
    }

    /**
     * Every view is set on each bind, so a recycled holder keeps no text or visibility from its
     * previous item. For the same reason, the non-empty branch below makes the action view visible
     * again.
     */
    protected void bindOrder(@NonNull UserReportOrderViewHolder holder,
                             @NonNull UserReportOrderList userReportOrderList) {
        holder.storeNameView.setText(userReportOrderList.getStoreName());
        holder.statusView.setText(userReportOrderList.getStatusMsg());
        AppHelper.loadImage(holder.goodsImageView,
                AppHelper.toAbsoluteUrl(userReportOrderList.getGoodsImage()),
                AppHelper.roundCornerRequestOptions(13));
        holder.goodsNameView.setText(userReportOrderList.getGoodsName());
        holder.serviceLabelView.setText(R.string.text_sapling);//苗木
        holder.servicePriceView.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(userReportOrderList.getConsumerMoney())));
        holder.totalPayView.setText(R.string.text_order_report);//订单上报
        holder.orderPriceView.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(userReportOrderList.getSaleMoney())));
        // The goods count is turned into a string first, so format_sign_x is filled with text
        // rather than a number.
        holder.countView.setText(String.format(x.app().getString(R.string.format_sign_x), String.valueOf(userReportOrderList.getGoodsNumber())));
        // The bill time is rendered with the pattern yyyy-MM-dd HH:mm by
        // AppHelper.formatDateWithPattern before it goes into format_apply_time.
        holder.applyTimeView.setText(String.format(x.app().getString(R.string.format_apply_time), AppHelper.formatDateWithPattern("yyyy-MM-dd HH:mm", userReportOrderList.getBillTime())));

        String actionText = getActionText(userReportOrderList.getStatus());
        if (TextUtils.isEmpty(actionText)) {
            holder.actionView.setVisibility(View.GONE);
        } else {
            holder.actionView.setVisibility(View.VISIBLE);
            holder.actionView.setText(actionText);
        }

        holder.clickListener = clickListener;
        holder.merchantTel = userReportOrderList.getMerchantTel();
        holder.status = userReportOrderList.getStatus();
        holder.id = userReportOrderList.getId();
    }

    /**
     * Maps status codes to action labels: codes 2, 4 and 5 each get a string resource, and any
     * other code falls through the switch and returns the empty string, which bindOrder treats as
     * no action. For example, status 4 yields text_go_pay and shows the button, while status 3
     * yields empty and hides it.
     */
    private String getActionText(int status) {
        String actionText = "";
        switch (status) {
            case 2:
                actionText = x.app().getString(R.string.text_go_comment);
                break;
            case 4:
                actionText = x.app().getString(R.string.text_go_pay);
                break;
            case 5:
                actionText = x.app().getString(R.string.text_wait_consumer_ensure);
                break;
        }

        return actionText;
    }

    static class UserReportOrderViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.txt_payer_account)
        TextView storeNameView;

        @ViewInject(R.id.txt_status)
        TextView statusView;

        @ViewInject(R.id.img_goods)
        ImageView goodsImageView;

        @ViewInject(R.id.txt_goods_name)
        TextView goodsNameView;

        @ViewInject(R.id.label_service_price)
        TextView serviceLabelView;

        @ViewInject(R.id.txt_service_price)
        TextView servicePriceView;

        @ViewInject(R.id.txt_total_need_pay)
        TextView totalPayView;

        @ViewInject(R.id.txt_order_price)
        TextView orderPriceView;

        @ViewInject(R.id.txt_count)
        TextView countView;

        @ViewInject(R.id.txt_apply_time)
        TextView applyTimeView;


        @ViewInject(R.id.action)
        TextView actionView;

        /**
         * Copied from the item in bindOrder. The status decides whether an action tap is
         * forwarded, so onClickEvent lists the same codes that getActionText gives a label.
         */
        String merchantTel;
        int status;
        String id;
        ItemClickListener clickListener;

        UserReportOrderViewHolder(final View root) {
            super(root);
            x.view().inject(this, root);
        }

        /**
         * One handler serves both ids and branches on the clicked view's id.
         */
        @Event({R.id.action, R.id.ll_report_order_item})
        private void onClickEvent(View view) {
            int id = view.getId();
            if (id == R.id.action) {
                // only statuses that show an action text react to the action button
                switch (status) {
                    case 2:
                    case 4:
                    case 5:
                        if (clickListener != null) {
                            clickListener.onItemClick(null, getAdapterPosition());
                        }
                        break;
                }
            } else if (id == R.id.ll_report_order_item) {
                // A row tap passes the row view, which lets the listener tell it from the action
                // button's null.
                if (clickListener != null) {
                    clickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }
}
