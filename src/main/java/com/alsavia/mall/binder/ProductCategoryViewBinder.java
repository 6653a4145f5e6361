/*
 * Binds ProductCategory items to cells inflated from item_product_category, showing each category
 * name. The binder's listener is passed to each holder on bind. A tap calls it with the tapped
 * cell's view and adapter position, unlike the top category binder, which passes a null view.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductCategory;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Sub category cell of the right-hand grid. A tap reports the cell's view and position.
 */
public class ProductCategoryViewBinder extends ItemViewBinder<ProductCategory, ProductCategoryViewBinder.CategoryViewHolder> {

    private ItemClickListener listener;

    public ProductCategoryViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected CategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_product_category, parent, false);
        return new CategoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CategoryViewHolder holder, @NonNull ProductCategory item) {
        // Set on every bind so recycled holders use this binder's listener; with null, taps are
        // dropped.
        holder.listener = listener;
        holder.name.setText(item.getName());
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.name)
        TextView name;

        ItemClickListener listener;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // Fills the name field before the click handler is set and before any bind reads it.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The view is never null here, so a listener shared with the top category
                        // binder can tell a sub category tap from a top one.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
