/*
 * Fills an order row with the platform, order number, application time, goods name, bonus amount,
 * bonus date and icon, then sets a status label, color and optional hint from the order's status
 * code. Every text except the goods name and status goes through a format string from the
 * application context. The icon loads through xUtils with the app's default image options.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.response.ThirdOrderInfo;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ThirdOrderInfoBinder extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindOrderInfo((ThirdOrderInfoHolder) holder, (ThirdOrderInfo) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected ThirdOrderInfoHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_third_order_info, parent, false);
        return new ThirdOrderInfoHolder(itemView);
    }

    protected void bindOrderInfo(@NonNull ThirdOrderInfoHolder holder, @NonNull ThirdOrderInfo item) {
        // Format strings are looked up on the application context returned by x.app(), and each is
        // filled with one field value.
        holder.platformText.setText(x.app().getString(R.string.format_platform, item.getPlatformName()));
        holder.orderNoText.setText(x.app().getString(R.string.format_order_no, item.getOrderNo()));
        holder.timeText.setText(x.app().getString(R.string.format_apply_time, item.getTime()));
        holder.goodsNameText.setText(item.getName());
        holder.happyFlowerText.setText(x.app().getString(R.string.format_happy_flower, AppHelper.formatDouble(item.getBonusFlower())));
        // A null or empty bonus time is passed as an empty argument instead of going to
        // reformatDate. Otherwise it is rewritten in the yyyy-MM-dd pattern.
        holder.subsidyTimeText.setText(x.app().getString(R.string.format_subsidy_time, TextUtils.isEmpty(item.getBonusTime())
                ? "" : AppHelper.reformatDate("yyyy-MM-dd", item.getBonusTime())));
        x.image().bind(holder.iconImage, item.getIcon(), AppHelper.defaultImageOptions());
        // Statuses 0, 1, -1 and 5 set a label in yellow, green, red and red text respectively and
        // hide the hint. Any other code except 100 leaves the label, color and hint as an earlier
        // bind of this recycled holder set them.
        switch (item.getStatus()) {
            case 0:
                //审核中
                holder.statusText.setText("审核中");
                holder.statusText.setTextColor(ContextCompat.getColor(holder.statusText.getContext(), R.color.font_color_yellow));
                holder.orderHintText.setVisibility(View.GONE);
                break;
            case 1:
                //审核通过
                holder.statusText.setText("审核通过");
                holder.statusText.setTextColor(ContextCompat.getColor(holder.statusText.getContext(), R.color.font_color_green));
                holder.orderHintText.setVisibility(View.GONE);
                break;
            case -1:
                //审核未通过
                holder.statusText.setText("审核未通过");
                holder.statusText.setTextColor(ContextCompat.getColor(holder.statusText.getContext(), R.color.font_color_red));
                holder.orderHintText.setVisibility(View.GONE);
                break;
            case 5:
                //订单失效
                holder.statusText.setText("购物订单失效");
                holder.statusText.setTextColor(ContextCompat.getColor(holder.statusText.getContext(), R.color.font_color_red));
                holder.orderHintText.setVisibility(View.GONE);
                break;
            // Status 100 always shows green text with the hint visible. Label and hint depend on
            // whether the bonus is exactly zero: a bonus of 0 gives the no-subsidy hint, and 2.5
            // gives the reported label pointing to the personal center.
            case 100:
                if (item.getBonusFlower() == 0) {
                    holder.statusText.setText("审核成功");
                    holder.statusText.setTextColor(ContextCompat.getColor(holder.statusText.getContext(), R.color.font_color_green));
                    holder.orderHintText.setVisibility(View.VISIBLE);
                    holder.orderHintText.setText("（无补贴）");
                } else {
                    holder.statusText.setText("已报单");
                    holder.statusText.setTextColor(ContextCompat.getColor(holder.statusText.getContext(), R.color.font_color_green));
                    holder.orderHintText.setVisibility(View.VISIBLE);
                    holder.orderHintText.setText("（个人中心查看详情）");
                }
                break;
        }
    }

    /**
     * Every field is bound by id through the xUtils injection in the constructor.
     */
    static class ThirdOrderInfoHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.iv_icon)
        ImageView iconImage;
        @ViewInject(R.id.text_platform)
        TextView platformText;
        @ViewInject(R.id.text_order_no)
        TextView orderNoText;
        @ViewInject(R.id.text_time)
        TextView timeText;
        @ViewInject(R.id.goodsname_tv)
        TextView goodsNameText;
        @ViewInject(R.id.happy_flower_tv)
        TextView happyFlowerText;
        @ViewInject(R.id.subsidy_time_tv)
        TextView subsidyTimeText;
        @ViewInject(R.id.text_status)
        TextView statusText;
        @ViewInject(R.id.text_order_hint)
        TextView orderHintText;

        ThirdOrderInfoHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
