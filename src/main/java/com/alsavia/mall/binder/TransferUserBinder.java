/*
 * Shows each transfer target as a checkable line of title and name, and forwards taps to a
 * listener given to the binder. Check state is read from the item on each bind. A tap only reports
 * the adapter position and does not toggle the view itself.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.TransferUser;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TransferUserBinder extends me.drakeet.multitype.ItemViewBinder {
    private ItemClickListener itemClickListener;

    public TransferUserBinder(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindUser((TransferUserHolder) holder, (TransferUser) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected TransferUserHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_transfer_user, parent, false);
        return new TransferUserHolder(itemView);
    }

    protected void bindUser(@NonNull TransferUserHolder holder, @NonNull TransferUser item) {
        holder.itemClickListener = itemClickListener;
        // Title and name are joined by a tab. A null part appears as the text "null" through
        // string concatenation.
        holder.transferItemView.setText(item.getTitle() + "\t" + item.getName());
        holder.transferItemView.setChecked(item.isChecked());
    }

    static class TransferUserHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.transfer_item)
        CheckedTextView transferItemView;
        ItemClickListener itemClickListener;

        TransferUserHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * Wired by the injection in the constructor. A null listener, as on a holder that has not
         * been bound yet, makes taps do nothing.
         */
        @Event(R.id.transfer_item)
        private void onItemClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
