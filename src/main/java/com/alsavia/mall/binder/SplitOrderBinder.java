/*
 * Renders one split-order record: the count, a review state with a colour chosen by exact text
 * match, the order text, an optional review time and the amount. bindItem resolves every string
 * through localized templates from the application context. The holder is display-only and
 * registers no listener.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.SplitOrder;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class SplitOrderBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((SplitOrderHolder) viewHolder, (SplitOrder) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected SplitOrderHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_split_order, container, false);
        return new SplitOrderHolder(root);
    }

    protected void bindItem(@NonNull SplitOrderHolder holder, @NonNull SplitOrder model) {
        // The count is passed straight to the format template, so the placeholder must match
        // getCount's type.
        holder.countView.setText(String.format(x.app().getString(R.string.text_split_order_count), model.getCount()));
        holder.stateView.setText(model.getState());
        // The state text is compared exactly with two literals. The first gives grey and the
        // second gives green; any other value, including null, gives red. The literal is the
        // receiver of equals, so a null state does not throw here.
        if ("未审核".equals(model.getState())){
            holder.stateView.setTextColor(ContextCompat.getColor(x.app(), R.color.font_color_grey));
        }else if ("审核通过".equals(model.getState())){
            holder.stateView.setTextColor(ContextCompat.getColor(x.app(), R.color.font_color_green));
        }else{
            holder.stateView.setTextColor(ContextCompat.getColor(x.app(), R.color.font_color_red));
        }
        holder.orderView.setText(model.getOrder());
        // A null or empty time leaves the view INVISIBLE, which keeps its space so the row layout
        // does not shift. The else branch resets it to VISIBLE for recycled holders.
        if (TextUtils.isEmpty(model.getTime())) {
            holder.timeView.setVisibility(View.INVISIBLE);
        } else {
            holder.timeView.setVisibility(View.VISIBLE);
            holder.timeView.setText(String.format(x.app().getString(R.string.text_review_time), AppHelper.formatDate(model.getTime())));
        }
        // The amount is formatted as money first and then inserted into the price template.
        holder.moneyView.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatMoney(model.getMoney())));
    }

    static class SplitOrderHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.split_order_count)
        TextView countView;

        @ViewInject(R.id.split_order_state)
        TextView stateView;

        @ViewInject(R.id.split_order)
        TextView orderView;

        @ViewInject(R.id.review_time)
        TextView timeView;

        @ViewInject(R.id.money)
        TextView moneyView;

        SplitOrderHolder(View root) {
            super(root);
            x.view().inject(this, root);
        }
    }
}
