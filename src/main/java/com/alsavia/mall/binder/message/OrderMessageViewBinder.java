/*
 * Binds an OrderMessage into an order-notification list row. The holder injects its views with
 * xUtils in its constructor. onBindViewHolder copies the time, order status, content and content
 * detail into text views and loads the picture through xUtils image binding with rounded options.
 * The row has no click handling.
 */
package com.alsavia.mall.binder.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.notification.OrderMessage;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderMessageViewBinder extends ItemViewBinder<OrderMessage,OrderMessageViewBinder.OrderMessageViewHolder> {

    @Override
    @NonNull
    protected OrderMessageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_order_message, parent, false);
        // The holder injects its own views, so no binder-level injection is needed here.
        return new OrderMessageViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull OrderMessageViewHolder holder, @NonNull OrderMessage message) {
        holder.timeText.setText(message.getTime());
        holder.orderStatusText.setText(message.getOrderStatus());
        // The picture URL goes to x.image() as given, with no toAbsoluteUrl conversion, using
        // AppHelper.roundedImageOptions(13).
        x.image().bind(holder.goodsPicture,message.getPictureUrl(), AppHelper.roundedImageOptions(13));
        holder.reportStatusText.setText(message.getContent());
        holder.orderText.setText(message.getContentDetail());
    }

    static class OrderMessageViewHolder extends RecyclerView.ViewHolder{
        @ViewInject(R.id.time)
        TextView timeText;
        @ViewInject(R.id.order_status)
        TextView orderStatusText;

        @ViewInject(R.id.goods_picture)
        ImageView goodsPicture;
        @ViewInject(R.id.report_status)
        TextView reportStatusText;
        @ViewInject(R.id.order)
        TextView orderText;

        OrderMessageViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
        }
    }

}
