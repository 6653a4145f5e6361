/*
 * Renders Category items as full-width rows whose title shows the item's text parsed as HTML.
 * Chained constructors fix a layout resource, item_category by default, and an optional click
 * listener. onCreateViewHolder inflates that layout, onBindViewHolder fills the title and hands
 * the listener to the holder, and the holder forwards row taps with the adapter position.
 */
package com.alsavia.mall.binder;

import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Category;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CategoryBinder extends ItemViewBinder<Category, CategoryBinder.CategoryViewHolder> {
    private ItemClickListener clickListener;

    @LayoutRes
    private int layoutId;

    public CategoryBinder() {
        this(null);
    }

    public CategoryBinder(ItemClickListener itemClickListener) {
        this(R.layout.item_category, itemClickListener);
    }

    public CategoryBinder(@LayoutRes int layoutId) {
        this(layoutId, null);
    }

    public CategoryBinder(@LayoutRes int layoutId, ItemClickListener itemClickListener) {
        this.layoutId = layoutId;
        this.clickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected CategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(layoutId, parent, false);
        return new CategoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryViewHolder holder, @NonNull Category item) {
        // Injection leaves title null when the layout given to a constructor has no view with that
        // id.
        if (holder.title == null) {
            throw new RuntimeException("ERROR 404: R.id.title not found .");
        }
        // FROM_HTML_MODE_LEGACY exists only from API 24; older versions fall back to the
        // one-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.title.setText(Html.fromHtml(item.getText(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.title.setText(Html.fromHtml(item.getText()));
        }
        // Reassigned on each bind, so a recycled holder reports to this binder's listener; a null
        // listener makes taps no-ops.
        holder.clickListener = clickListener;
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        ItemClickListener clickListener;

        CategoryViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // The inflater was given the parent, so itemView already has layout params; copying
            // them keeps size and margins, while full span stretches the row across every column
            // of a staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
