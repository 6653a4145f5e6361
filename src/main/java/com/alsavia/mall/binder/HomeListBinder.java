/*
 * Renders one row of a ranked list from a JSON string. The row number comes from the holder's
 * adapter position, while the name and money are parsed from the string into a RankItem. Taps on
 * the row go to the listener passed to the constructor. The binder copies that listener into each
 * holder on bind, so a holder reports clicks only after it has been bound once.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.RankItem;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description : ranked list item, given as a JSON string
 */
public class HomeListBinder extends ItemViewBinder<String, HomeListBinder.HomeListHolder> {

    private ItemClickListener listener;

    public HomeListBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected HomeListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_home_list, parent, false);
        return new HomeListHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull HomeListHolder holder, @NonNull String json) {
        // Holders are reused for different rows, so the listener is assigned again on every bind
        // rather than once when the holder is created.
        holder.listener = listener;
        // When getPosition(holder) is 0 the label reads "1.". The value is one-based and followed by a dot.
        holder.count.setText(String.format("%s.", String.valueOf(getPosition(holder) + 1)));

        // The string is parsed again each time the row is bound, and the row shows whatever name
        // and money the parsed RankItem holds.
        RankItem item = JSON.parseObject(json, RankItem.class);
        holder.value.setText(item.getName());
        // 将金额按万进行显示
        String money = item.getMoney();
        // Only a decimal money string is scaled. For "123456", 123456 / 10000 gives 12.3456, which
        // formatDouble formats before the ten-thousand-yuan suffix is added; any other string is
        // shown unchanged.
        if (AppHelper.isDecimal(money)) {
            holder.money.setText(
                    AppHelper.formatDouble(Double.valueOf(money) / 10000) + "万元"
            );
        } else {
            holder.money.setText(money);
        }
    }

    static class HomeListHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.pop_value)
        TextView value;
        @ViewInject(R.id.pop_money)
        TextView money;
        @ViewInject(R.id.pop_count)
        TextView count;


        ItemClickListener listener;

        HomeListHolder(View itemView) {
            super(itemView);
            // Injection fills the three TextViews and wires onItemClick to pop_item, so it must
            // run before any field is read.
            x.view().inject(this, itemView);
        }

        @Event(value = {R.id.pop_item})
        private void onItemClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
