/*
 * Renders one purchase-history row: shop name, status label, image, title, unit and total price,
 * count and time, plus confirm buttons and a pack receipt when the status is 1. onCreateViewHolder
 * loads the status labels that onBindViewHolder indexes by status, so holder creation has to come
 * before any bind, which RecyclerView does. Each bind copies the binder's listener and the current
 * item into the holder. The holder's click handlers read those two fields, so a tap acts on
 * whatever item was bound last. A row tap opens product detail, confirm goes through the listener,
 * partial confirm opens the purchase history screen, and connect opens a dial prompt with the
 * purchase's phone.
 */
package com.alsavia.mall.binder.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.model.business.PurchasePack;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.business.purchase.PurchaseHistoryActivity;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import com.alsavia.mall.widget.DialPromptDialog;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PurchaseHistoryViewBinder extends ItemViewBinder<PurchaseHistory, PurchaseHistoryViewBinder.PurchaseHistoryViewHolder> {

    /**
     * Status labels from R.array.purchase_status, indexed by the item's status value; null until
     * the first holder is created.
     */
    private String[] statusNames;
    private ItemClickListener listener;

    public PurchaseHistoryViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected PurchaseHistoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Loading the labels here guarantees they exist before the first bind; every new holder
        // reloads the same array.
        statusNames = x.app().getResources().getStringArray(R.array.purchase_status);
        View root = inflater.inflate(R.layout.item_purchase_history, parent, false);
        return new PurchaseHistoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull PurchaseHistoryViewHolder holder, @NonNull PurchaseHistory item) {
        holder.listener = listener;
        holder.purchase = item;
        // The stored image path is made absolute before loading, with corner rounding 8.
        x.image().bind(holder.image, AppHelper.toAbsoluteUrl(item.getImage()), AppHelper.roundedImageOptions(8));
        holder.shopName.setText(item.getShopName());
        // The status is used directly as an array index, so it must lie within the label array;
        // status 1 picks the second label.
        holder.status.setText(statusNames[item.getStatus()]);
        holder.title.setText(item.getTitle());
        holder.price.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(item.getPurchasePrice())));
        holder.totalPrice.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(item.getTotal())));
        // The count is turned into a string before it is passed to format_sign_x.
        holder.count.setText(String.format(x.app().getString(R.string.format_sign_x), String.valueOf(item.getCount())));
        holder.time.setText(item.getTime());
        // Confirm buttons and receipt are shown only for status 1
        boolean enableConfirm = item.getStatus() == 1;
        holder.confirmButton.setVisibility(enableConfirm ? View.VISIBLE : View.GONE);
        holder.confirmPartButton.setVisibility(enableConfirm ? View.VISIBLE : View.GONE);
        holder.receipt.setVisibility(enableConfirm ? View.VISIBLE : View.GONE);
        // Each pack adds one entry with its name and the used amount, total minus left. For
        // example, total 10 and left 3 gives 7. Entries are joined with ";" inside
        // format_purchase_info.
        List<String> receipt = new ArrayList<>();
        List<PurchasePack> packs = item.getPacks();
        if (packs != null) {
            for (PurchasePack pack : packs) {
                receipt.add(String.format(x.app().getString(R.string.format_purchase_item_1), pack.getName(), pack.getTotal() - pack.getLeft()));
            }
            holder.receipt.setText(String.format(x.app().getString(R.string.format_purchase_info), TextUtils.join(";", receipt)));
        } else {
            // With no packs the receipt is hidden even at status 1, which overrides the visibility
            // set just above, so this step must stay after it.
            holder.receipt.setVisibility(View.GONE);
        }
    }

    /**
     * listener and purchase are rewritten on every bind, so the click handlers below always see
     * the current item.
     */
    static class PurchaseHistoryViewHolder extends RecyclerView.ViewHolder {
        ItemClickListener listener;
        PurchaseHistory purchase;

        @ViewInject(R.id.purchase_shop)
        TextView shopName;
        @ViewInject(R.id.purchase_status)
        TextView status;
        @ViewInject(R.id.purchase_image)
        ImageView image;
        @ViewInject(R.id.purchase_name)
        TextView title;
        @ViewInject(R.id.product_price)
        TextView price;
        @ViewInject(R.id.product_total_price)
        TextView totalPrice;
        @ViewInject(R.id.purchase_count)
        TextView count;
        @ViewInject(R.id.purchase_time)
        TextView time;
        @ViewInject(R.id.purchase_confirm)
        Button confirmButton;
        @ViewInject(R.id.purchase_confirm_part)
        Button confirmPartButton;
        @ViewInject(R.id.purchase_receipt)
        TextView receipt;

        PurchaseHistoryViewHolder(View itemView) {
            super(itemView);
            // Injection fills the @ViewInject fields and wires the @Event method before the row
            // click listener is attached.
            x.view().inject(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens product detail with the value 3 and the purchase bound at the time of
                    // the click.
                    ProductDetailActivity.start(v.getContext(), 3, purchase);
                }
            });
        }

        /**
         * One handler serves three buttons. Confirm reports the current adapter position to the
         * listener and does nothing if the listener is null. Partial confirm and connect act
         * directly on the bound purchase.
         */
        @Event({R.id.purchase_confirm, R.id.purchase_connect,R.id.purchase_confirm_part})
        private void onClickEvent(View v) {
            switch (v.getId()) {
                case R.id.purchase_confirm:
                    if (listener != null) listener.onItemClick(v, getAdapterPosition());
                    break;
                case R.id.purchase_confirm_part:
                    PurchaseHistoryActivity.start(v.getContext(), purchase);
                    break;
                case R.id.purchase_connect:
                    new DialPromptDialog(v.getContext(), purchase.getPhone()).show();
                    break;
            }
        }
    }
}
