/*
 * Renders a non-clickable summary header for a shop's ratings from a shop-info response. It shows
 * the overall score as text and as a row of stars, plus the favorable ratio inside a localized
 * template. There is no listener, and the holder only needs its views injected.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ShopCommentBinder extends ItemViewBinder {

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((ShopCommentHolder) viewHolder, (RspShopInfo) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected ShopCommentHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_shop_comment_total, container, false);
        return new ShopCommentHolder(root);
    }

    protected void bindItem(@NonNull ShopCommentHolder holder, @NonNull RspShopInfo model) {
        // The same overall value drives both the numeric text here and the star count below.
        holder.totalScore.setText(AppHelper.formatDouble(model.getOverall()));
        // The percent sign is appended to the formatted ratio before the result fills the
        // template, so the template itself must not add one.
        holder.goodCommentRatio.setText(String.format(
                x.app().getString(R.string.format_good_comment_ratio),
                AppHelper.formatDouble(model.getFavorable()) + "%"));
        // The overall score is halved and truncated toward zero: 9.0 gives 4.5 and then 4 stars,
        // and 7.9 gives 3.95 and then 3 stars.
        int stars = (int) (model.getOverall() / 2.0);
        // ShopListBinder passes 20 as this third argument; this header uses 30.
        AppHelper.setRatingStars(holder.stars, stars, 30);
    }

    static class ShopCommentHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.total_score)
        TextView totalScore;

        @ViewInject(R.id.stars)
        ViewGroup stars;

        @ViewInject(R.id.good_comment_ratio)
        TextView goodCommentRatio;

        /**
         * The holder only injects the three annotated views; it registers no click listener of its
         * own.
         */
        ShopCommentHolder(View root) {
            super(root);
            x.view().inject(this, root);
        }
    }
}
