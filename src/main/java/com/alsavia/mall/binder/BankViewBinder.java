/*
 * Binds Bank items of a multitype list to rows inflated from item_bank, showing each bank's name.
 * The binder holds one click listener and hands it to each holder on every bind. The holder's own
 * click handler then passes the tapped view and the holder's adapter position to that listener, so
 * the listener looks the bank up by position in its own list.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.bank.Bank;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Row of the bank picker: the bank name. A tap reports the row to the listener.
 */
public class BankViewBinder extends ItemViewBinder<Bank, BankViewBinder.BankViewHolder> {

    private ItemClickListener listener;

    public BankViewBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected BankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_bank, parent, false);
        return new BankViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull BankViewHolder holder, @NonNull Bank bank) {
        // Set on every bind rather than once, because holders are recycled; a null listener makes
        // taps do nothing.
        holder.listener = listener;
        holder.nameView.setText(bank.getName());
    }

    static class BankViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.bank_name)
        TextView nameView;

        ItemClickListener listener;

        BankViewHolder(View root) {
            super(root);
            // Fills the @ViewInject fields, so nameView is only non-null after this call.
            x.view().inject(this, root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is read at tap time, so it reflects rows inserted or
                        // removed after the bind.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
