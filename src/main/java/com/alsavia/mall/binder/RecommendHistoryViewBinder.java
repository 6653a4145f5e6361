/*
 * Binds RecommendHistory items to read-only rows inflated from item_recommend_history. Each bind
 * copies the item's nickname, phone and time strings into three TextViews. The row takes no
 * clicks, so this binder needs no listener.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.RecommendHistory;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One user the current user recommended: nickname, phone and the time of registration.
 */
public class RecommendHistoryViewBinder extends ItemViewBinder<RecommendHistory, RecommendHistoryViewBinder.RecommendHistoryViewHolder> {

    @NonNull
    @Override
    protected RecommendHistoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_recommend_history, parent, false);
        return new RecommendHistoryViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecommendHistoryViewHolder holder, @NonNull RecommendHistory item) {
        // All three texts are set on every bind, so a recycled row never keeps text from the
        // previous item; a null value shows an empty view.
        holder.nickname.setText(item.getNickname());
        holder.phone.setText(item.getPhone());
        // Shown as the string the item holds; nothing here parses or formats it.
        holder.time.setText(item.getTime());
    }

    static class RecommendHistoryViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.user_nickname)
        TextView nickname;
        @ViewInject(R.id.phone)
        TextView phone;
        @ViewInject(R.id.time)
        TextView time;

        RecommendHistoryViewHolder(View itemView) {
            super(itemView);
            // Fills the three @ViewInject TextViews that onBindViewHolder relies on being
            // non-null.
            x.view().inject(this, itemView);
        }
    }
}
