/*
 * Renders a ButtonItem as a full-width row inflated from a configurable layout, and reports taps
 * on the whole row to an optional listener. The row displays no data from the item; binding only
 * hands the binder's listener to the holder.
 */
package com.alsavia.mall.binder;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ButtonItem;

import org.xutils.x;

/**
 * 按钮项视图.
 *
 */
public class ButtonItemBinder extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Layout inflated for every row. The one-argument constructor sets it to item_button_item.
     */
    private
    @LayoutRes
    int layoutRes;
    private ItemClickListener itemClickListener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((ButtonItemHolder) holder, (ButtonItem) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    public ButtonItemBinder(
            ItemClickListener itemClickListener) {
        this(R.layout.item_button_item, itemClickListener);
    }

    public ButtonItemBinder(@LayoutRes int layoutRes, ItemClickListener itemClickListener) {
        this.layoutRes = layoutRes;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    protected ButtonItemHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(layoutRes, parent, false);
        return new ButtonItemHolder(itemView);
    }

    /**
     * Nothing is read from the ButtonItem. The bind only refreshes the listener on recycled
     * holders.
     */
    protected void bindItem(@NonNull ButtonItemHolder holder, @NonNull ButtonItem item) {
        holder.itemClickListener = itemClickListener;
    }

    static class ButtonItemHolder extends RecyclerView.ViewHolder {

        ItemClickListener itemClickListener;

        ButtonItemHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // The click handler reads itemClickListener at tap time. A holder that has not been
            // bound yet therefore ignores taps until bindItem assigns a listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, ButtonItemHolder.this.getAdapterPosition());
                    }
                }
            });

            // 设置条目在StaggeredGridLayoutManager中占满整行
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
