/*
 * Renders a purchasable item row: image, title, location, a price or a no-permission notice, and
 * an inventory line when there is one. Binding decides whether the price is visible from its
 * formatted value and writes that decision back into the item with setHasPerm, so the model
 * carries the flag afterwards. Row clicks go to the listener given to the constructor, which each
 * bind copies into the holder, along with the holder's adapter position.
 */
package com.alsavia.mall.binder.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.support.AppHelper;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PurchaseViewBinder extends ItemViewBinder<Purchase, PurchaseViewBinder.PurchaseViewHolder> {

    private ItemClickListener listener;

    public PurchaseViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PurchaseViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_purchase, parent, false);
        return new PurchaseViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull PurchaseViewHolder holder, @NonNull Purchase item) {
        holder.listener = listener;
        x.image().bind(holder.image, AppHelper.toAbsoluteUrl(item.getImage()), AppHelper.roundedImageOptions(16));
        holder.title.setText(item.getTitle());
        holder.location.setText(item.getLocation());
        // The price is formatted first, and the check works on that string, so any amount that
        // formats to "0.00" counts as no permission.
        String priceStr = AppHelper.formatMoney(item.getPurchasePrice());
        // A zero purchase price means the price is not visible to this user
        item.setHasPerm(!"0.00".equals(priceStr));
        // Both branches set the visibility of both views, because a recycled holder would
        // otherwise keep the previous row's state.
        if (item.isHasPerm()) {
            holder.noPermPrice.setVisibility(View.GONE);
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.price.setText(String.format(x.app().getString(R.string.format_price), priceStr));
        } else {
            holder.priceLayout.setVisibility(View.GONE);
            holder.noPermPrice.setVisibility(View.VISIBLE);
        }
        String inventory = item.getInventory();
        // A null or empty inventory hides the line. Otherwise the line is shown again, which
        // matters for recycled holders, and filled through format_inventory.
        if (TextUtils.isEmpty(inventory)) {
            holder.inventory.setVisibility(View.GONE);
        } else {
            holder.inventory.setVisibility(View.VISIBLE);
            holder.inventory.setText(String.format(x.app().getString(R.string.format_inventory), inventory));
        }
    }

    static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        ItemClickListener listener;
        @ViewInject(R.id.purchase_image)
        ImageView image;
        @ViewInject(R.id.purchase_title)
        TextView title;
        @ViewInject(R.id.purchase_location)
        TextView location;
        @ViewInject(R.id.purchase_price)
        TextView price;
        @ViewInject(R.id.purchase_price_layout)
        ViewGroup priceLayout;
        @ViewInject(R.id.purchase_no_perm)
        TextView noPermPrice;
        @ViewInject(R.id.purchase_inventory)
        TextView inventory;

        PurchaseViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the current list. Taps
                    // are ignored while no listener has been bound.
                    if (listener != null) listener.onItemClick(v, getAdapterPosition());
                }
            });
        }
    }
}
