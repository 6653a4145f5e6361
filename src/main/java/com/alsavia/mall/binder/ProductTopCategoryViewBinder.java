/*
 * Binds top ProductCategory rows from item_product_top_category, showing each name. The one row
 * whose position equals selectedPosition gets the selected color and every other row white. The
 * selection lives in the binder, not in the items. So whoever calls setSelectedPosition must also
 * have the adapter rebind the old and new rows before the colors change.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
 * Top category row of the left column. The selected row is highlighted. A tap reports a null view,
 * which tells the listener it is a top category.
 */
public class ProductTopCategoryViewBinder extends ItemViewBinder<ProductCategory, ProductTopCategoryViewBinder.TopCategoryViewHolder> {

    private ItemClickListener listener;

    /** -1 until the first row is selected */
    private int selectedPosition = -1;

    public ProductTopCategoryViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the position; no row is redrawn until the adapter rebinds it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    protected TopCategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_product_top_category, parent, false);
        return new TopCategoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull TopCategoryViewHolder holder, @NonNull ProductCategory item) {
        holder.listener = listener;
        holder.title.setText(item.getName());
        // getPosition(holder) is the holder's position in the adapter; with selectedPosition still
        // -1 no row matches and all are white.
        boolean selected = getPosition(holder) == selectedPosition;
        // Both branches set a color, so a recycled holder never keeps the highlight of the row it
        // showed before.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(x.app(),
                selected ? R.color.bg_industry_selected : R.color.md_white));
    }

    static class TopCategoryViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.title)
        TextView title;

        ItemClickListener listener;

        TopCategoryViewHolder(View itemView) {
            super(itemView);
            // Fills title before any bind reads it.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(null, getAdapterPosition());
                    }
                }
            });
        }
    }
}
