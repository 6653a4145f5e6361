/*
 * Renders a product row in the report list: image, name, service price, sale price and a report
 * button. The button's click reaches the holder through the xUtils @Event method. That method
 * forwards the button view and the adapter position to the ItemClickListener, which the holder
 * receives on every bind.
 */
package com.alsavia.mall.binder.business.report;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ReportGoodsViewBinder extends ItemViewBinder<ProductInfo, ReportGoodsViewBinder.ReportGoodsViewHolder> {

    private ItemClickListener listener;

    public ReportGoodsViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ReportGoodsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_report_my_goods, parent, false);
        return new ReportGoodsViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReportGoodsViewHolder holder, @NonNull ProductInfo item) {
        // The relative image path is made absolute and loaded with corner rounding 13.
        x.image().bind(holder.image,
                AppHelper.toAbsoluteUrl(item.getImageStr()),
                AppHelper.roundedImageOptions(13));
        holder.name.setText(item.getName());
        // Both prices go through formatMoney and then the format_price template.
        holder.servicePrice.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(item.getServicePrice())));
        holder.orderPrice.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(item.getSalePrice())));
        // The listener is assigned at the end of the bind, and the click handler reads it when a
        // tap happens.
        holder.listener = this.listener;
    }

    static class ReportGoodsViewHolder extends RecyclerView.ViewHolder {
        ItemClickListener listener;
        @ViewInject(R.id.img_goods)
        ImageView image;
        @ViewInject(R.id.txt_goods_name)
        TextView name;
        @ViewInject(R.id.txt_service_price)
        TextView servicePrice;
        @ViewInject(R.id.txt_order_price)
        TextView orderPrice;

        ReportGoodsViewHolder(View itemView) {
            super(itemView);
            // Injection fills the view fields and registers onClickEvent for the report button.
            x.view().inject(this, itemView);
        }

        @Event({R.id.btn_report})
        private void onClickEvent(View v) {
            // With no listener a report tap is ignored.
            if (listener == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_report:
                    // The button view is passed along with the position read at click time.
                    listener.onItemClick(v, getAdapterPosition());
                    break;
            }
        }
    }
}
