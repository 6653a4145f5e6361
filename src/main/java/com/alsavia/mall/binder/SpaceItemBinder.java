/*
 * Renders blank spacer rows whose background colour and height come from each item. bindItem
 * paints the colour resource and rebuilds the row's layout params on every bind. The rebuilt
 * params give a full-span height converted from dp to pixels. The holder has no views or
 * listeners.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavia.mall.R;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.support.AppHelper;

import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class SpaceItemBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((SpaceItemHolder) viewHolder, (SpaceItem) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected SpaceItemHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_space_item, container, false);
        return new SpaceItemHolder(root);
    }

    protected void bindItem(@NonNull SpaceItemHolder holder, @NonNull SpaceItem model) {
        // The model supplies a colour resource id, which is resolved against the application
        // context.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(x.app(), model.getBgColorResId()));

        // The layout params are rebuilt on each bind, not once in the holder, because each spacer
        // item can have its own height. For example, a heightDp of 10 is converted by dpToPx(10f)
        // into the device's pixel height. Full span keeps the spacer across all columns.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams slp = new StaggeredGridLayoutManager.LayoutParams(lp);
        slp.setFullSpan(true);
        slp.height = AppHelper.dpToPx((float) model.getHeightDp());
        holder.itemView.setLayoutParams(slp);
    }

    static class SpaceItemHolder extends RecyclerView.ViewHolder {
        SpaceItemHolder(View root) {
            super(root);
            // No fields are annotated, so this inject call has nothing to bind.
            x.view().inject(this, root);
        }
    }
}
