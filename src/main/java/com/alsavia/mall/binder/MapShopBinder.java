/*
 * Fills a full-width shop card from a ShopInfo. The card shows a one-based position, a
 * merchant-type badge, the name, a star rating, and view, goods, sales and comment counts. It also
 * shows the distance and the address. Each holder is forced to full span in a
 * StaggeredGridLayoutManager, so the card covers every column. Taps on the shop area go to the
 * listener given to the constructor, which is copied into the holder at the end of each bind.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ShopInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.LocationMgr;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Description : ListItem Map Shop Information
 */
public class MapShopBinder extends ItemViewBinder<ShopInfo, MapShopBinder.ShopHolder> {

    ItemClickListener listener;

    public MapShopBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ShopHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_map_shop, parent, false);
        return new ShopHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ShopHolder holder, @NonNull ShopInfo shopInfo) {
        // The label is the bare number with no dot, so the first row reads "1".
        holder.location.setText(String.valueOf(getPosition(holder) + 1));

        // The badge's text, colour and background are all looked up from the same merchant type.
        // The colour lookup returns a resource id that is resolved against the application
        // context.
        int merchantType = shopInfo.getMerchantType();
        holder.shopType.setText(AppHelper.getShopTypeText(merchantType));
        holder.shopType.setTextColor(
                ContextCompat.getColor(x.app(), AppHelper.getShopTypeColor(merchantType))
        );
        holder.shopType.setBackgroundResource(AppHelper.getShopTypeBackground(merchantType));
        // The badge is shown only when typeShow is exactly 1. Any other value sets GONE, so the
        // badge takes no space in the layout.
        holder.shopType.setVisibility(shopInfo.getTypeShow() == 1 ? View.VISIBLE : View.GONE);

        holder.shopName.setText(shopInfo.getMerchantName());

        // The score is halved and then truncated toward zero. A score of 9 gives 4.5 and then 4
        // stars, and a score of 7 gives 3.5 and then 3.
        AppHelper.setRatingStars(holder.stars, (int) (shopInfo.getMerchantScore() / 2.0), 20);
        holder.viewNumber.setText(String.valueOf(shopInfo.getShopViews()));
        // Each count is turned into a string before being substituted, so these format resources
        // must use a string placeholder.
        holder.goodsNumber.setText(String.format(x.app().getString(R.string.text_goods_param), String.valueOf(shopInfo.getGoodsNum())));
        holder.saleNumber.setText(String.format(x.app().getString(R.string.text_sale_param), String.valueOf(shopInfo.getSalesNum())));
        holder.commentNumber.setText(String.format(x.app().getString(R.string.text_comment_param), String.valueOf(shopInfo.getScoreNum())));

        // The distance text is produced by LocationMgr from a LatLng built from the shop's
        // latitude and longitude.
        holder.distance.setText(LocationMgr.getDistanceText(new LatLng(shopInfo.getLatitude(), shopInfo.getLongitude())));
        holder.address.setText(String.format(x.app().getString(R.string.format_address), shopInfo.getDetailAddress()));

        // The listener is assigned on every bind because holders are recycled, and the click
        // handler reads it only when a tap arrives.
        holder.listener = listener;
    }


    static class ShopHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.location_position)
        TextView location;

        @ViewInject(R.id.shop_type)
        TextView shopType;
        @ViewInject(R.id.shop_name)
        TextView shopName;

        @ViewInject(R.id.stars)
        ViewGroup stars;
        @ViewInject(R.id.view_number)
        TextView viewNumber;
        @ViewInject(R.id.goods_number)
        TextView goodsNumber;
        @ViewInject(R.id.sale_number)
        TextView saleNumber;
        @ViewInject(R.id.comment_number)
        TextView commentNumber;

        @ViewInject(R.id.distance)
        TextView distance;
        @ViewInject(R.id.address)
        TextView address;

        ItemClickListener listener;

        ShopHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);

            // The inflated layout params are copied so the layout's size is kept. Inflating with
            // the parent and false gives itemView those params, and setting full span stretches
            // the card across all spans.
            StaggeredGridLayoutManager.LayoutParams params
                    = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }

        @Event(R.id.shop)
        private void onClickEvent(View view) {
            // A holder that has no listener yet swallows the tap.
            if (listener == null) {
                return;
            }

            // The listener receives itemView rather than the tapped child view, together with the
            // holder's current adapter position.
            if (view.getId() == R.id.shop) {
                listener.onItemClick(itemView, getAdapterPosition());
            }
        }

    }
}
