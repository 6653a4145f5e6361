/*
 * Displays a string in a one-line row inflated from the item_pop_red layout. It forwards taps on
 * pop_item to the listener given at construction, together with the row's current adapter
 * position. Holders get the listener only when bound, because they are created first and reused
 * across rows.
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

public class PopRedBinder extends ItemViewBinder<String, PopRedBinder.PopRedHolder> {

    private ItemClickListener listener;

    public PopRedBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PopRedHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_pop_red, parent, false);
        return new PopRedHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull PopRedHolder holder, @NonNull String value) {
        // Recycled holders are bound again, so the listener is set on every bind, not once at
        // creation.
        holder.listener = listener;

        holder.value.setText(value);
    }

    static class PopRedHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.pop_value)
        TextView value;

        ItemClickListener listener;

        PopRedHolder(View itemView) {
            super(itemView);
            // The value field and the pop_item click hook are both set up by this injection.
            x.view().inject(this, itemView);
        }

        @Event(value = {R.id.pop_item})
        private void onItemClick(View view) {
            // An unbound holder has no listener, so its taps do nothing.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
