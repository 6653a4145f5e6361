/*
 * Shows a BaseMessage as a system-notification row with only its time and content text. The holder
 * injects its two text views with xUtils, and the binder adds no click handling.
 */
package com.alsavia.mall.binder.message;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.notification.BaseMessage;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SystemMessageViewBinder extends ItemViewBinder<BaseMessage, SystemMessageViewBinder.SystemMessageViewHolder> {

    @Override
    @NonNull
    protected SystemMessageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                        @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_system_message, parent, false);
        return new SystemMessageViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull SystemMessageViewHolder holder, @NonNull BaseMessage item) {
        // Both fields are set on every bind, so a recycled holder never shows a previous message's
        // text.
        holder.timeText.setText(item.getTime());
        holder.pushMessageText.setText(item.getContent());
    }

    static class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.time)
        TextView timeText;
        @ViewInject(R.id.push_message)
        TextView pushMessageText;

        SystemMessageViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this,itemView);
        }
    }

}
