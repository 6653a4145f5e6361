/*
 * Hosts a GoodsCommentItem in a row whose whole layout is a CommentView, and that view does its
 * own binding. The holder keeps no fields. Each bind casts the row back to CommentView and passes
 * it the item and the binder's click listener, so content and click handling are left to
 * CommentView.bind.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsavia.mall.R;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.widget.CommentView;

import me.drakeet.multitype.ItemViewBinder;

public class GoodsCommentItemBinder extends ItemViewBinder<GoodsCommentItem, GoodsCommentItemBinder.GoodsCommentItemViewHolder> {
    /**
     * Passed on unchanged to every bind, whatever the caller supplied.
     */
    ItemClickListener clickListener;

    public GoodsCommentItemBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected GoodsCommentItemViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_goods_comment_item, parent, false);
        return new GoodsCommentItemViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull GoodsCommentItemViewHolder holder, @NonNull GoodsCommentItem item) {
        // The cast only holds if the root of item_goods_comment_item is a CommentView.
        CommentView commentView = (CommentView) holder.itemView;
        commentView.bind(item, clickListener);
    }

    static class GoodsCommentItemViewHolder extends RecyclerView.ViewHolder {
        GoodsCommentItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
