/*
 * Binds CollectProduct items into a multitype RecyclerView list: a rounded image loaded from the
 * product's image path made absolute, the name, a formatted price and an action button shown while
 * the item is editable. The binder hands its click listener to each holder on bind. A row tap
 * reports the row view and the item's current adapter position, and the action button reports null
 * with that position.
 */
package com.alsavia.mall.binder.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.consumer.CollectProduct;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CollectProductBinder extends me.drakeet.multitype.ItemViewBinder {

    private ItemClickListener clickListener;

    public CollectProductBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected ProductViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                  @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_collect_product, parent, false);
        return new ProductViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindProduct((ProductViewHolder) holder, (CollectProduct) item);
    }

    /**
     * Runs on every bind, so a recycled holder gets its image, texts and action visibility
     * overwritten. The price goes through AppHelper.formatMoney and is then placed into the
     * format_price string resource.
     */
    protected void bindProduct(@NonNull ProductViewHolder holder, @NonNull CollectProduct product) {
        holder.clickListener = clickListener;
        x.image().bind(holder.imageView, AppHelper.toAbsoluteUrl(product.getImage()),
                AppHelper.roundedImageOptions(16));
        holder.nameView.setText(product.getName());
        holder.priceView.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(product.getPrice())));
        holder.actionButton.setVisibility(product.isEditable() ? View.VISIBLE : View.GONE);
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.product_image)
        ImageView imageView;

        @ViewInject(R.id.product_name)
        TextView nameView;

        @ViewInject(R.id.product_price)
        TextView priceView;

        @ViewInject(R.id.product_action)
        ImageButton actionButton;

        /**
         * Set by bindProduct and null until the first bind, which is why both click paths check
         * it.
         */
        public ItemClickListener clickListener;

        ProductViewHolder(final View root) {
            super(root);
            // Must run before any field is used, because it fills the views by id and hooks
            // onDeleteEvent to the action button.
            x.view().inject(this, root);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        // getAdapterPosition is read at click time, so it reflects the item's
                        // position after any later inserts or removals rather than the position at
                        // bind time.
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        @Event(R.id.product_action)
        private void onDeleteEvent(View view) {
            // The null view marks an action-button press, as opposed to a row tap, which passes
            // the row.
            if (clickListener != null) {
                clickListener.onItemClick(null, getAdapterPosition());
            }
        }

    }

}
