/*
 * Binds one transfer record to a row: a circular avatar, an optional nickname, the phone number, a
 * reformatted time, and an optional description and extra note. Optional text views are hidden
 * when empty and shown again when filled. This matters because holders are reused across records.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.TransferRecord;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TransferRecordBinder extends me.drakeet.multitype.ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindRecord((TransferRecordHolder) holder, (TransferRecord) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected TransferRecordHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_transfer_record, parent, false);
        return new TransferRecordHolder(itemView);
    }

    protected void bindRecord(@NonNull TransferRecordHolder holder, @NonNull TransferRecord item) {
        // The avatar path is made absolute and drawn with the circular avatar options.
        x.image().bind(holder.avatarImage, AppHelper.toAbsoluteUrl(item.getAvatar()), AppHelper.circleAvatarOptions());
        // Null and empty nicknames both hide the view. Visibility is set in each branch so a
        // recycled holder does not keep the previous record's state.
        if (TextUtils.isEmpty(item.getNickname())) {
            holder.nicknameText.setVisibility(View.GONE);
        } else {
            holder.nicknameText.setVisibility(View.VISIBLE);
            holder.nicknameText.setText(item.getNickname());
        }
        holder.phoneNumberText.setText(item.getPhone());
        // reformatDate rewrites the time into the yyyy-MM-dd HH:mm pattern.
        holder.timeText.setText(AppHelper.reformatDate("yyyy-MM-dd HH:mm", item.getTime()));
        String desc = item.getDesc();
        // Description and extra follow the same rule as the nickname: the text shows only when it
        // is non-empty. For example, a blank extra collapses its view with GONE so it takes no
        // space.
        if (!TextUtils.isEmpty(desc)) {
            holder.descText.setVisibility(View.VISIBLE);
            holder.descText.setText(desc);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        String extra = item.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            holder.extraText.setVisibility(View.VISIBLE);
            holder.extraText.setText(extra);
        } else {
            holder.extraText.setVisibility(View.GONE);
        }
    }

    static class TransferRecordHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.avatar)
        ImageView avatarImage;
        @ViewInject(R.id.nickname)
        TextView nicknameText;
        @ViewInject(R.id.transfer_fruit)
        TextView transferFruitText;
        @ViewInject(R.id.phone_number)
        TextView phoneNumberText;
        @ViewInject(R.id.time)
        TextView timeText;
        @ViewInject(R.id.desc)
        TextView descText;
        @ViewInject(R.id.extra)
        TextView extraText;

        TransferRecordHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }
    }
}
