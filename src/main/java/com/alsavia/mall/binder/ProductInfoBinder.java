/*
 * Renders a product card from a ProductInfo. The card shows a rounded image loaded from an
 * absolute URL, the name, the sales total, the sale price, a struck-through market price and a
 * status label. Status labels come from the product_status string array, read once when the binder
 * is constructed, and each product's status number indexes that array. Taps anywhere on the card
 * go to the listener given to the constructor, which the holder picks up on bind.
 */
package com.alsavia.mall.binder;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ProductInfoBinder extends ItemViewBinder<ProductInfo, ProductInfoBinder.ProductInfoHolder> {

    private ItemClickListener listener;
    /**
     * Read once from resources in the constructor, so every bind indexes the same array without
     * another resource lookup.
     */
    private String[] statuses;

    public ProductInfoBinder(ItemClickListener listener) {
        this.listener = listener;
        statuses = x.app().getResources().getStringArray(R.array.product_status);
    }

    @NonNull
    @Override
    protected ProductInfoHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_info, parent, false);
        return new ProductInfoHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ProductInfoHolder holder, @NonNull ProductInfo productInfo) {
        holder.listener = listener;
        // The image path goes through toAbsoluteUrl before loading, and the rounded options are
        // applied to this load.
        x.image().bind(holder.image, AppHelper.toAbsoluteUrl(productInfo.getImageStr()),
                AppHelper.roundedImageOptions(8));
        holder.name.setText(productInfo.getName());
        // The sales total is converted to a string first, so format_sales must hold a string
        // placeholder; the same applies to format_price with formatMoney's result.
        holder.salesTotal.setText(String.format(x.app().getString(R.string.format_sales), String.valueOf(productInfo.getSaleTotal())));

        holder.salePrice.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatMoney(productInfo.getSalePrice())));

        holder.marketPrice.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatMoney(productInfo.getMarketPrice())));
        // The OR keeps the existing paint flags and adds strike-through. Because this runs on
        // every bind and never clears the flag, every market price in these rows is struck
        // through.
        holder.marketPrice.getPaint().setFlags(holder.marketPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // The status is used directly as an array index, so it must lie between 0 and the array
        // length minus one; a status of 0 shows the first entry.
        holder.status.setText(statuses[productInfo.getStatus()]);
    }

    static class ProductInfoHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.product_image)
        ImageView image;
        @ViewInject(R.id.product_name)
        TextView name;

        @ViewInject(R.id.product_sales_total)
        TextView salesTotal;
        @ViewInject(R.id.product_status)
        TextView status;
        @ViewInject(R.id.product_sales_price)
        TextView salePrice;
        @ViewInject(R.id.product_market_price)
        TextView marketPrice;

        public ItemClickListener listener;

        ProductInfoHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            // The whole row is the click target and is set once per holder. The listener is read
            // when a tap arrives, so the one from the latest bind is used.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
