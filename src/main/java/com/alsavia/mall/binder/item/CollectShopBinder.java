/*
 * Binds CollectShop items into a multitype RecyclerView list: the shop image, the name, an action
 * button tied to the editable flag and a label counting the shop's Recommend items. Each holder
 * owns a horizontal nested RecyclerView that renders those items through RecommendBinder and stays
 * hidden until the label is tapped. Tapping the label toggles the holder's expanded flag, which
 * swaps the arrow icon and the nested list's visibility; every bind collapses the row again. Row
 * taps send the row view and action-button taps send null, each with the current adapter position,
 * to the listener passed to the binder.
 */
package com.alsavia.mall.binder.item;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.consumer.CollectShop;
import com.alsavia.mall.model.consumer.Recommend;
import com.alsavia.mall.support.AppHelper;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CollectShopBinder extends me.drakeet.multitype.ItemViewBinder {

    private ItemClickListener clickListener;

    public CollectShopBinder(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    protected ShopViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                               @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_collect_shop, parent, false);
        return new ShopViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindShop((ShopViewHolder) holder, (CollectShop) item);
    }

    protected void bindShop(@NonNull ShopViewHolder holder, @NonNull CollectShop shop) {
        holder.clickListener = clickListener;
        // The collapsed state is reset first because a recycled holder may still be expanded from
        // its previous item. Without this, a new shop could appear open with an up arrow.
        holder.expanded = false;
        holder.recommendView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bottom_arrow, 0);
        holder.recommendRecycler.setVisibility(View.GONE);
        x.image().bind(holder.imageView, AppHelper.toAbsoluteUrl(shop.getImage()),
                AppHelper.roundedImageOptions(8));
        holder.nameView.setText(shop.getName());
        holder.showRecommends(shop.getRecommendList());
        // getRecommendList must return a non-null list, because its size is read here for the
        // count in the format_recommend label.
        int count = shop.getRecommendList().size();
        holder.recommendView.setText(String.format(x.app().getString(R.string.format_recommend),
                count));
        holder.actionButton.setVisibility(shop.isEditable() ? View.VISIBLE : View.GONE);
    }

    static class ShopViewHolder extends RecyclerView.ViewHolder {

        @ViewInject(R.id.shop_image)
        ImageView imageView;

        @ViewInject(R.id.shop_name)
        TextView nameView;

        @ViewInject(R.id.shop_recommend)
        TextView recommendView;

        @ViewInject(R.id.shop_action)
        ImageButton actionButton;

        @ViewInject(R.id.shop_explain)
        RecyclerView recommendRecycler;

        public ItemClickListener clickListener;
        /**
         * True while the nested recommend list is visible. It is flipped by onRecommedExpand and
         * reset to false by bindShop.
         */
        boolean expanded = false;

        ShopViewHolder(final View root) {
            super(root);
            x.view().inject(this, root);
            // The animator and horizontal layout manager are set once per holder rather than per
            // bind, since the holder and its nested RecyclerView are reused across items.
            recommendRecycler.setItemAnimator(new DefaultItemAnimator());
            LinearLayoutManager layoutManager = new LinearLayoutManager(root.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendRecycler.setLayoutManager(layoutManager);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Replaces the nested list's adapter with a new one over recommendList on each call,
         * registering RecommendBinder as the renderer for Recommend elements.
         */
        public void showRecommends(List<Recommend> recommendList) {
            MultiTypeAdapter adapter = new MultiTypeAdapter(recommendList);
            adapter.register(Recommend.class, new RecommendBinder());
            recommendRecycler.setAdapter(adapter);
        }

        @Event(R.id.shop_action)
        private void onDeleteEvent(View view) {
            if (clickListener != null) {
                clickListener.onItemClick(null, getAdapterPosition());
            }
        }

        /**
         * Toggle example: on a collapsed holder (expanded false), the first tap sets true, shows
         * the list and puts ic_top_arrow on the label; a second tap sets false, hides the list and
         * restores ic_bottom_arrow. The four-argument call places the icon on the right side only.
         */
        @Event(R.id.shop_recommend)
        private void onRecommedExpand(View view) {
            expanded = !expanded;
            int resId = expanded ? R.drawable.ic_top_arrow : R.drawable.ic_bottom_arrow;
            recommendView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
            recommendRecycler.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }

    }

}
