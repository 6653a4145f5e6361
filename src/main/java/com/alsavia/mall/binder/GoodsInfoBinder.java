/*
 * Renders GoodsInfo items as full-width rows with a rounded product image, shop, name, city and a
 * labelled price. A binder-wide purchaseMode flag picks the price label at bind time. The binder's
 * listener is copied to each holder on bind, and the holder's click handler forwards taps with the
 * adapter position.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsInfoBinder extends ItemViewBinder<GoodsInfo, GoodsInfoBinder.GoodsInfoViewHolder> {
    /**
     * Read only in onBindViewHolder, so after setPurchaseMode the rows already on screen keep
     * their old label until the adapter rebinds them.
     */
    private boolean purchaseMode;
    private ItemClickListener clickListener;

    public GoodsInfoBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setPurchaseMode(boolean purchaseMode) {
        this.purchaseMode = purchaseMode;
    }

    @NonNull
    @Override
    protected GoodsInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_info, parent, false);
        return new GoodsInfoViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GoodsInfoViewHolder holder, @NonNull GoodsInfo item) {
        holder.clickListener = clickListener;
        // The relative image path is made absolute and loaded asynchronously with rounded-corner
        // options, 10 being the value handed to the helper.
        x.image().bind(holder.image, AppHelper.toAbsoluteUrl(item.getImage()), AppHelper.roundedImageOptions(10));
        holder.shopName.setText(item.getShop());
        holder.goodsName.setText(item.getName());
        holder.city.setText(item.getCity());

        // Purchase mode swaps only the label to the purchase price text; the amount shown is the
        // same price in both modes.
        if (purchaseMode) {
            holder.priceType.setText(R.string.text_purchase_price);
        } else {
            holder.priceType.setText(R.string.text_price);
        }
        // The amount is first formatted by AppHelper.formatMoney, then placed into the
        // format_price string resource as its single argument.
        holder.price.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatMoney(item.getPrice())));
    }

    static class GoodsInfoViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;
        @ViewInject(R.id.shop_name)
        TextView  shopName;
        @ViewInject(R.id.goods_name)
        TextView  goodsName;
        @ViewInject(R.id.city)
        TextView  city;
        @ViewInject(R.id.price)
        TextView  price;
        @ViewInject(R.id.price_type)
        TextView priceType;

        ItemClickListener clickListener;

        GoodsInfoViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null when the binder was built without a listener, in which case taps are
                    // ignored.
                    if (clickListener != null) {
                        clickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // Copies the params the inflater gave the row and sets full span so the item covers
            // every column of a staggered grid.
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
