/*
 * Shows plain strings as rows of a pop-up list, with one TextView per row. Taps on the pop_item
 * view are reported to the constructor's listener along with the row's adapter position. The
 * listener reaches the holder only at bind time, because holders are created before binding and
 * reused afterwards.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class PopListBinder extends ItemViewBinder<String, PopListBinder.PopListHolder> {

    private ItemClickListener listener;

    public PopListBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PopListHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_pop_list, parent, false);
        return new PopListHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull PopListHolder holder, @NonNull String value) {
        // The listener is reassigned on every bind so that a recycled holder always reports to
        // this binder's listener.
        holder.listener = listener;

        holder.value.setText(value);
    }

    static class PopListHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.pop_value)
        TextView value;

        ItemClickListener listener;

        PopListHolder(View itemView) {
            super(itemView);
            // Injection fills value and connects onItemClick to pop_item; without it both the text
            // and the click are missing.
            x.view().inject(this, itemView);
        }

        @Event(value = {R.id.pop_item})
        private void onItemClick(View view) {
            // A tap on a holder that has not been bound is ignored.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
