/*
 * Renders Recommend items as small cells with an image and a formatted price, for the nested
 * recommend lists built in CollectShopBinder. Tapping a cell opens ProductDetailActivity for that
 * item's id directly, with no listener passed in from outside.
 */
package com.alsavia.mall.binder.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.consumer.Recommend;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.main.ProductDetailActivity;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RecommendBinder extends me.drakeet.multitype.ItemViewBinder {

    @NonNull
    @Override
    protected RecommendViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                    @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_recommend, parent, false);
        return new RecommendViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindRecommend((RecommendViewHolder) holder, (Recommend) item);
    }

    protected void bindRecommend(@NonNull RecommendViewHolder holder,
                                 @NonNull Recommend recommend) {
        // The holder keeps the bound Recommend, so its click handler opens the item currently
        // shown even after the holder is recycled and rebound.
        holder.recommend = recommend;
        // No image options are passed here, unlike the rounded options used by the shop and
        // product rows.
        x.image().bind(holder.imageView, AppHelper.toAbsoluteUrl(recommend.getImage()));
        holder.priceView.setText(String.format(x.app().getString(R.string.format_price),
                AppHelper.formatMoney(recommend.getPrice())));
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.product_image)
        ImageView imageView;

        @ViewInject(R.id.product_price)
        TextView priceView;

        public Recommend recommend;

        RecommendViewHolder(View root) {
            super(root);
            x.view().inject(this, root);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context comes from the injected image view because the holder stores
                    // none of its own; 1 is passed unchanged as start's second argument.
                    ProductDetailActivity.start(imageView.getContext(), 1, recommend.getId());
                }
            });
        }

    }

}
