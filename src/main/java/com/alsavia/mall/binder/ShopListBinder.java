/*
 * Renders one shop card for a staggered-grid list. bindItem loads the avatar, styles the
 * merchant-type badge, and fills the rating stars, counters, distance and address. It also stores
 * the shop's coordinates on the holder. The holder forces each card to span the full grid width.
 * Its @Event handler routes two buttons: the shop button calls the listener, and the navigation
 * button either starts navigation from the last known location to the stored coordinates or opens
 * the account screen when no user is logged in.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ShopInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ShopListBinder extends ItemViewBinder {
    ItemClickListener listener;

    public ShopListBinder(ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object model) {
        bindItem((ShopListHolder) viewHolder, (ShopInfo) model);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return createViewHolder(inflater, container);
    }

    @NonNull
    protected ShopListHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        View root = inflater.inflate(R.layout.item_shop_list, container, false);
        return new ShopListHolder(root);
    }

    protected void bindItem(@NonNull ShopListHolder holder, @NonNull ShopInfo model) {
        // The stored avatar path is turned into an absolute URL before xUtils loads it
        // asynchronously into the ImageView with rounded-corner options.
        String url = AppHelper.toAbsoluteUrl(model.getShopAvatar());
        x.image().bind(holder.avatar, url, AppHelper.roundedImageOptions(13));

        // One merchant type value selects the badge text, colour and background through AppHelper.
        // Visibility is controlled separately: only a typeShow of exactly 1 shows the badge.
        int type = model.getMerchantType();
        holder.typeView.setText(AppHelper.getShopTypeText(type));
        holder.typeView.setTextColor(ContextCompat.getColor(x.app(), AppHelper.getShopTypeColor(type)));
        holder.typeView.setBackgroundResource(AppHelper.getShopTypeBackground(type));
        holder.typeView.setVisibility(model.getTypeShow() == 1 ? View.VISIBLE : View.GONE);
        holder.nameView.setText(model.getMerchantName());
        // The score is halved and truncated: 8.6 becomes 4.3, which gives 4 stars.
        int stars = (int) (model.getMerchantScore() / 2.0);
        AppHelper.setRatingStars(holder.starsView, stars, 20);
        holder.viewCountView.setText(String.valueOf(model.getShopViews()));
        // Counts are converted to strings before formatting, so these templates need placeholders
        // that accept a String.
        holder.goodsCountView.setText(String.format(x.app().getString(R.string.text_goods_param), String.valueOf(model.getGoodsNum())));
        holder.saleCountView.setText(String.format(x.app().getString(R.string.text_sale_param), String.valueOf(model.getSalesNum())));
        holder.commentCountView.setText(String.format(x.app().getString(R.string.text_comment_param), String.valueOf(model.getScoreNum())));
        // 位置
        holder.location = new LatLng(model.getLatitude(),model.getLongitude());
        // The coordinates built just above are kept on the holder because the navigation click
        // runs later and must use the shop currently bound, not one from a recycled item.
        holder.distanceView.setText(LocationMgr.getDistanceText(holder.location));
        holder.addressView.setText(String.format(x.app().getString(R.string.format_address), model.getDetailAddress()));
        // The listener is set on every bind; onClickEvent ignores both buttons until it is
        // non-null.
        holder.listener = listener;
    }

    static class ShopListHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.shop_avatar)
        ImageView avatar;

        @ViewInject(R.id.shop_type)
        TextView typeView;

        @ViewInject(R.id.shop_name)
        TextView nameView;

        @ViewInject(R.id.stars)
        ViewGroup starsView;

        @ViewInject(R.id.view_number)
        TextView viewCountView;

        @ViewInject(R.id.goods_number)
        TextView goodsCountView;

        @ViewInject(R.id.sale_number)
        TextView saleCountView;

        @ViewInject(R.id.comment_number)
        TextView commentCountView;

        @ViewInject(R.id.distance)
        TextView distanceView;

        @ViewInject(R.id.address)
        TextView addressView;

        ItemClickListener listener;
        /**
         * Rewritten on every bind and read only by the navigation branch of onClickEvent.
         */
        public LatLng location;

        ShopListHolder(View root) {
            super(root);

            x.view().inject(this, root);

            // The layout params created by inflating against the container are copied into
            // staggered-grid params with full span, so each shop card covers every column.
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            StaggeredGridLayoutManager.LayoutParams slp = new StaggeredGridLayoutManager.LayoutParams(lp);
            slp.setFullSpan(true);
            root.setLayoutParams(slp);
        }

        /**
         * This handler is registered by the inject call in the constructor, not by a
         * setOnClickListener on the root.
         */
        @Event({R.id.navigation, R.id.shop})
        private void onClickEvent(View v) {
            // With no listener, both buttons are ignored, including navigation, which does not use
            // the listener itself.
            if (listener == null)
                return;

            switch (v.getId()) {
                case R.id.shop:
                    // The whole row view is passed rather than the tapped button, so listeners
                    // receive the card's root.
                    listener.onItemClick(itemView, getAdapterPosition());
                    break;
                case R.id.navigation:
                    // Navigation needs a logged-in session. Otherwise the account screen is opened
                    // with the argument 2, and no navigation starts.
                    if (UserSession.isLoggedIn()) {
                        AMapLocation lastLocation = LocationMgr.getInstance().getLastLocation();
                        AppHelper.openNavigation(distanceView.getContext(), lastLocation,location);
                    } else {
                        AccountActivity.start(distanceView.getContext(), 2);
                    }
                    break;
            }
        }
    }
}
