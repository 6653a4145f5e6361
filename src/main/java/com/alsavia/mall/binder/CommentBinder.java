/*
 * Shows a Comment as a row with avatar, nickname, formatted time, text, a star rating, an optional
 * goods name and a reply marker. onBindViewHolder copies the item into the injected views and
 * stores the binder's listener and the item's goods id on the holder. Taps are routed through
 * onClickEvent, which xUtils registers for two views. A tap on the comment area goes to the
 * listener with the adapter position, and a tap on the goods name opens the product detail screen
 * for the stored goods id.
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
import com.alsavia.mall.model.Comment;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.main.ProductDetailActivity;

import me.drakeet.multitype.ItemViewBinder;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentBinder extends ItemViewBinder<Comment, CommentBinder.CommentViewHolder> {
    private ItemClickListener clickListener;

    public CommentBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected CommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_comment, parent, false);
        return new CommentViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentViewHolder holder, @NonNull Comment item) {
        // The avatar path is turned into an absolute URL and loaded asynchronously into the
        // recycled ImageView with the default image options.
        x.image().bind(holder.avatar, AppHelper.toAbsoluteUrl(item.getAvatar()), AppHelper.defaultImageOptions());
        holder.nickname.setText(item.getNickname());
        holder.time.setText(AppHelper.formatDateTime(item.getTime()));
        holder.content.setText(item.getComment());
        // An empty or null goods name hides the name view with GONE so it takes no space.
        // Otherwise the text is set and the view shown again, which a recycled holder needs after
        // an earlier hide.
        if (TextUtils.isEmpty(item.getGoodsName())) {
            holder.goodsName.setVisibility(View.GONE);
        } else {
            holder.goodsName.setText(item.getGoodsName());
            holder.goodsName.setVisibility(View.VISIBLE);
        }

        // The stored star value is halved before drawing, so a value of 8 shows as 4 stars; 20 is
        // passed along as the helper's third argument.
        AppHelper.setRatingStars(holder.starsContainer, item.getStar() / 2, 20);

        // INVISIBLE hides the reply marker for replied comments while keeping its space, so every
        // row keeps the same layout.
        if (item.isReply()) {
            holder.reply.setVisibility(View.INVISIBLE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
        }
        // Uses the same empty test as the goods name, hiding or showing the whole row around it.
        if (TextUtils.isEmpty(item.getGoodsName())) {
            holder.goodsNameRow.setVisibility(View.GONE);
        } else {
            holder.goodsNameRow.setVisibility(View.VISIBLE);
        }

        holder.clickListener = clickListener;
        // Kept on the holder because the click handler has no access to the item itself.
        holder.goodsId = item.getGoodsId();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.user_avatar)
        ImageView   avatar;
        @ViewInject(R.id.user_nickname)
        TextView    nickname;
        @ViewInject(R.id.comment_time)
        TextView    time;
        @ViewInject(R.id.ll_stars)
        ViewGroup   starsContainer;
        @ViewInject(R.id.comment)
        TextView    content;
        @ViewInject(R.id.reply)
        TextView    reply;
        @ViewInject(R.id.rl_goods_name)
        View        goodsNameRow;
        @ViewInject(R.id.goods_name)
        TextView    goodsName;

        ItemClickListener clickListener;
        String goodsId;

        CommentViewHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
        }

        /**
         * Wired by x.view().inject in the constructor as the click handler of both ids; any other
         * id falls through the switch with no action.
         */
        @Event({R.id.ll_comment, R.id.goods_name})
        private void onClickEvent(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.ll_comment:
                    clickListener.onItemClick(view, getAdapterPosition());
                    break;
                case R.id.goods_name:
                    ProductDetailActivity.start(view.getContext(), 1, goodsId);
                    break;
            }
        }
    }
}
