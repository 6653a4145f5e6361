/*
 * Lays out DayOfMonth items as calendar cells: a day number, a selection marker and an optional
 * coloured extra note. A day of 0 marks an empty cell and hides its views. The binder passes its
 * listener to each holder on bind. The holder's click handler reports a tap only for a cell that
 * shows a day and is not already selected, using the adapter position.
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
import com.alsavia.mall.model.DayOfMonth;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DayOfMonthBinder extends ItemViewBinder<DayOfMonth, DayOfMonthBinder.DayOfMonthViewHolder> {
    private ItemClickListener clickListener;

    public DayOfMonthBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected DayOfMonthViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_day_of_month, parent, false);
        return new DayOfMonthViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DayOfMonthViewHolder holder, @NonNull DayOfMonth item) {
        // Assigned before the branches, so empty cells also hold the current listener; the click
        // handler filters them out instead.
        holder.clickListener = clickListener;
        int day = item.getDay();
        if (day != 0) {
            holder.dayOfMonth.setVisibility(View.VISIBLE);
            holder.dayOfMonth.setText(String.valueOf(day));
            // INVISIBLE rather than GONE keeps the cell's size unchanged whether or not it is
            // selected.
            holder.selected.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            String extra = item.getExtra();
            if (TextUtils.isEmpty(extra)) {
                holder.extraOfDay.setVisibility(View.INVISIBLE);
            } else {
                holder.extraOfDay.setVisibility(View.VISIBLE);
                holder.extraOfDay.setText(extra);
                // A minus sign anywhere in the text picks green and anything else picks red, so
                // "-20" is green while "+20" or "20" is red.
                final int colorRes = extra.contains("-")
                        ? R.color.font_color_green
                        : R.color.font_color_red;
                // x.app() is the application context, which is enough to resolve a colour
                // resource.
                holder.extraOfDay.setTextColor(ContextCompat.getColor(x.app(), colorRes));
            }
        } else {
            // Hiding the day text here is what makes the click handler ignore this cell.
            holder.dayOfMonth.setVisibility(View.INVISIBLE);
            holder.extraOfDay.setVisibility(View.INVISIBLE);
            holder.valueOfDay.setVisibility(View.INVISIBLE);
            holder.selected.setVisibility(View.INVISIBLE);
        }
    }

    static class DayOfMonthViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.day_of_month)
        TextView     dayOfMonth;
        @ViewInject(R.id.extra_of_day)
        TextView     extraOfDay;
        @ViewInject(R.id.value_of_day)
        TextView     valueOfDay;
        @ViewInject(R.id.selected)
        View         selected;

        ItemClickListener clickListener;

        DayOfMonthViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // Two visibility checks stand in for the item's state: the day must be
                        // shown (day not 0) and the marker hidden (not selected), so a tap on the
                        // selected day does nothing.
                        if (dayOfMonth.getVisibility() == View.VISIBLE
                                && selected.getVisibility() != View.VISIBLE) {
                            clickListener.onItemClick(v, getAdapterPosition());
                        }
                    }
                }
            });
        }
    }
}
