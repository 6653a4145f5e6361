/*
 * Binds a withdrawal record to a row showing the amount, fruit type, time, card, card holder and a
 * colored status. Taps on the root view are reported to a listener given to the binder. Status
 * text and color both come from STATUS.Withdraw lookups on the record's status code. The fruit
 * type label depends on the business mode held by UserSession, which is checked at each bind.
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
import com.alsavia.mall.model.WithdrawHistory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.STATUS;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提取记录数据绑定到WithdrawHistoryHolder.
 */

public class WithdrawHistoryBinder extends me.drakeet.multitype.ItemViewBinder {

    /**
     * Listener copied into each holder on bind. It may be null, and then clicks are ignored.
     */
    ItemClickListener itemClickListener;

    public WithdrawHistoryBinder(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindWithdraw((WithdrawHistoryHolder) holder, (WithdrawHistory) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected WithdrawHistoryHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_withdraw_history, parent, false);
        return new WithdrawHistoryHolder(itemView);
    }

    protected void bindWithdraw(@NonNull WithdrawHistoryHolder holder, @NonNull WithdrawHistory item) {
        // The amount goes through AppHelper.formatDouble before display.
        holder.countText.setText(AppHelper.formatDouble(item.getCount()));
        // Business mode is read on every bind, so a mode change shows up in a row the next time
        // that row is bound.
        if (UserSession.isInBusiness()) {
            holder.fruitTypeText.setText(""); //商家模式下，直接清空提取类型文本
        } else {
            // Only fruit types 0 and 1 set text. Any other value leaves the type text blank.
            if (item.getFruitType() == 0) {
                holder.fruitTypeText.setText(R.string.text_normal_happy_fruit);
            } else if (item.getFruitType() == 1) {
                holder.fruitTypeText.setText(R.string.text_recommend_fruit);
            } else {
                holder.fruitTypeText.setText("");
            }
        }
        holder.timeText.setText(item.getTime());
        // Bank name and card number are joined by one space. A null field prints as "null" through
        // String.format.
        holder.cardInfoText.setText(String.format("%s %s", item.getCardBelong(), item.getCardNumber()));
        // The card holder name fills the format_card_holder string from the application context.
        holder.cardHolderText.setText(String.format(x.app().getString(R.string.format_card_holder), item.getCardHolder()));
        holder.statusText.setText(STATUS.Withdraw.getText(item.getStatus()));
        // The color resource chosen for the status code is resolved against the application
        // context, not the row's own context.
        holder.statusText.setTextColor(ContextCompat.getColor(x.app(), STATUS.Withdraw.getColorRes(item.getStatus())));
        holder.itemClickListener = itemClickListener;
    }

    static class WithdrawHistoryHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.withdraw_count)
        TextView countText;
        @ViewInject(R.id.fruit_type)
        TextView fruitTypeText;
        @ViewInject(R.id.withdraw_time)
        TextView timeText;
        @ViewInject(R.id.withdraw_status)
        TextView statusText;

        @ViewInject(R.id.withdraw_card_info)
        TextView cardInfoText;
        @ViewInject(R.id.withdraw_card_holder)
        TextView cardHolderText;

        ItemClickListener itemClickListener;

        WithdrawHistoryHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * Wired by injection. Only clicks whose view id is root_view reach the listener, which
         * receives the row's adapter position.
         */
        @Event(R.id.root_view)
        private void onClickEvent(View view) {
            if (view.getId() == R.id.root_view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, getAdapterPosition());
                }
            }
        }
    }
}
