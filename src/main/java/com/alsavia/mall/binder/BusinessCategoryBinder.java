/*
 * Renders one category row in a MultiType-driven RecyclerView. onCreateViewHolder inflates the row
 * and builds a holder whose views xUtils injects, and onBindViewHolder casts the item and fills
 * the icon, name and background. The binder's listener is copied into the holder on every bind.
 * The click handler installed once in the holder constructor therefore reports the adapter
 * position to whichever listener bound that holder last.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.BusinessCategory;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class BusinessCategoryBinder extends ItemViewBinder {
    private ItemClickListener listener;

    public BusinessCategoryBinder(ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        // Both casts assume the adapter registered this binder only for BusinessCategory items;
        // any other item type would throw ClassCastException here.
        bindItem((BusinessCategoryHolder) viewHolder, (BusinessCategory) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected BusinessCategoryHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_goods_type, container, false);
        return new BusinessCategoryHolder(root);
    }

    protected void bindItem(@NonNull BusinessCategoryHolder holder, @NonNull BusinessCategory model) {
        // Holders are recycled between items, so the listener is reassigned on each bind rather
        // than only at creation.
        holder.listener = listener;

        int icon = model.getPictureResId();

        // icon
        if (icon == -1) {
            // A picture id of -1 marks a category without an icon; the ImageView is made GONE so
            // it takes no space, and the else branch makes it visible again for recycled holders.
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(icon);
        }

        // name
        holder.nameView.setText(model.getName());

        // ui
        if (model.getIsCheck() == 0) {
            // An isCheck of 0 gets the main background colour; any other value, such as 1, gets
            // white, so the checked row differs from the rest.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.bg_main_color));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(x.app(), R.color.md_white));
        }
    }


    static class BusinessCategoryHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.icon)
        ImageView icon;

        @ViewInject(R.id.name)
        TextView nameView;

        public ItemClickListener listener;

        BusinessCategoryHolder(View root) {
            super(root);

            x.view().inject(this, root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at bind time, so it follows items
                    // that moved since binding; it may be NO_POSITION while the adapter is
                    // updating.
                    if (listener != null)
                        listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
