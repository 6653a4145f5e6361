/*
 * Shows HappyHistory records as rows of time, type, text and a detail column. No clicks are
 * handled. The bind step trims the timestamp to its time part and then shows one of two things:
 * the amount, formatted and coloured by its sign, or, when the record has its own detail text,
 * that text in green.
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
import com.alsavia.mall.model.HappyHistory;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HappyHistoryBinder extends ItemViewBinder<HappyHistory, HappyHistoryBinder.HappyHistoryViewHolder> {

    @NonNull
    @Override
    protected HappyHistoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_history, parent, false);
        return new HappyHistoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull HappyHistoryViewHolder holder, @NonNull HappyHistory item) {
        // The timestamp must contain a space, and the part after the first space must have at
        // least three characters; anything before that space is dropped. A time part such as
        // 12:30:45 keeps its first five characters, 12:30.
        String[] split = item.getTime().split(" ");
        // time part of the timestamp without its last three characters
        holder.time.setText(split[1].substring(0, split[1].length() - 3));
        holder.type.setText(item.getType());
        holder.name.setText(item.getText());
        String detail = item.getDetail();
        // With no detail text the amount is shown instead, and its sign picks the colour: "-15" is
        // green and "15" is red.
        if (TextUtils.isEmpty(detail)) {
            holder.detail.setText(AppHelper.formatMoney(item.getNumber()));
            final int colorRes = item.getNumber().contains("-")
                    ? R.color.font_color_green
                    : R.color.font_color_red;
            holder.detail.setTextColor(ContextCompat.getColor(x.app(), colorRes));
        } else {
            holder.detail.setText(detail);
            // Detail text is always green, whatever the amount.
            holder.detail.setTextColor(ContextCompat.getColor(x.app(), R.color.font_color_green));
        }
    }

    static class HappyHistoryViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.item_type)
        TextView type;
        @ViewInject(R.id.item_name)
        TextView name;
        @ViewInject(R.id.item_time)
        TextView time;
        @ViewInject(R.id.item_detail)
        TextView detail;

        HappyHistoryViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
