/*
 * Shows a list of banners as an auto-scrolling image pager with one radio-button dot per banner,
 * and opens a product, shop or web screen when the current banner is tapped. onCreateViewHolder
 * inflates the row and injects both the binder and the holder into it, so the pager gets two page
 * listeners: the binder's records the page in currentPosition, and the holder's checks the
 * matching dot. bindBanners rebuilds the dots and the adapter on each bind. banners,
 * currentPosition and dotViews live on the binder and are shared by every holder it creates.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Banners;
import com.alsavia.mall.model.response.RspBanner;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.mall.ShopDetailActivity;
import com.alsavia.mall.widget.AutoScrollViewPager;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BannerBinder extends me.drakeet.multitype.ItemViewBinder {
    /**
     * Banners from the latest bind. The click listener reads this field, not the item, so a tap
     * resolves against whatever was bound last.
     */
    private ArrayList<RspBanner> banners;
    /**
     * Page index last reported by the binder's page listener. It picks the tapped banner and also
     * sets the page the pager returns to on rebind.
     */
    private int currentPosition = 0;
    /**
     * One list reused across binds and handed to each holder by reference, so clearing it here
     * also empties the list that a holder's page listener indexes.
     */
    private ArrayList<View> dotViews = new ArrayList<>();

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindBanners((BannerHolder) holder, (Banners) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected BannerHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        final View itemView = inflater.inflate(R.layout.item_banner, parent, false);
        // Injecting the binder into the row wires its @Event onPageScrolled to this pager. The
        // holder constructor injects the holder separately, which gives the pager a second
        // listener.
        x.view().inject(this, itemView);
        return new BannerHolder(itemView);
    }

    protected void bindBanners(@NonNull BannerHolder holder, @NonNull Banners item) {
        // Dots are rebuilt from scratch on each bind, so the shared list and the group's children
        // are cleared first. Example: rebinding 3 banners without clearing would leave 6 dots.
        dotViews.clear();
        holder.dotViews = dotViews;
        holder.dotGroup.removeAllViews();
        banners = item.getBanners();
        // This local list holds absolute image URLs and stays null when the item has no banner
        // list.
        ArrayList<String> imageUrls = null;
        if (this.banners != null) {
            imageUrls = new ArrayList<>();
            for (int i = 0; i < this.banners.size(); i++) {
                // Each dot is an 8dp square with 4dp margins on either side, themed by
                // DotRadioButton. Dot i pairs with image URL i, so the two lists stay the same
                // length.
                RadioButton dotButton = new RadioButton(new ContextThemeWrapper(x.app(), R.style.DotRadioButton), null, 0);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(AppHelper.dpToPx(8), AppHelper.dpToPx(8));
                params.leftMargin = AppHelper.dpToPx(4);
                params.rightMargin = AppHelper.dpToPx(4);
                dotViews.add(dotButton);
                holder.dotGroup.addView(dotButton, params);
                imageUrls.add(AppHelper.toAbsoluteUrl(this.banners.get(i).getImage()));
            }
        }
        if (imageUrls != null) {
            // When banners is null, this branch is skipped and the pager keeps whatever adapter it
            // had before.
            holder.pager.setAdapter(new ImagePagerAdapter(holder.pager.getContext(),
                    imageUrls,
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The banner comes from currentPosition rather than from the clicked
                            // view, so a tap resolves to the page the pager last scrolled to. An
                            // empty or unlisted jump type does nothing; "0" opens a product
                            // detail, "1" a shop detail and "2" a web screen, each given the
                            // banner's jump id.
                            RspBanner currentBanner = BannerBinder.this.banners.get(currentPosition);
                            if (TextUtils.isEmpty(currentBanner.getJumpType())) {
                                return;
                            }
                            switch (currentBanner.getJumpType()) {
                                case "0":
                                    ProductDetailActivity.start(v.getContext(), 1, currentBanner.getJumpId());
                                    break;
                                case "1":
                                    ShopDetailActivity.start(v.getContext(), currentBanner.getJumpId(), 0, 0.0);
                                    break;
                                case "2":
                                    WebActivity.startWithNavigation(v.getContext(), currentBanner.getJumpId(), false);
                                    break;
                            }
                        }
                    }));
        }
        // currentPosition survives rebinding while still in range, so the pager returns to the page it was on.
        if (currentPosition >= dotViews.size()) {
            // Example: with 3 banners, a saved position of 4 resets to 0 while 2 is kept. With no
            // banners dotViews is empty, so any position resets to 0.
            currentPosition = 0;
        }
        // Moves to the saved page with smooth scrolling, then starts the pager's auto-scroll.
        holder.pager.setCurrentItem(currentPosition, true);
        holder.pager.start();

        // The size check skips dot selection when there are no banners. Otherwise the dot at
        // currentPosition is checked by its view id.
        if (dotViews.size() != 0) {
            holder.dotGroup.check(dotViews.get(currentPosition).getId());
        }
    }

    /**
     * Registered on the pager by the injection in createHolder. It fires repeatedly while a page
     * scrolls and keeps currentPosition at the index of the first page shown.
     */
    @Event(value = R.id.product_image_list, type = ViewPager.OnPageChangeListener.class, method = "onPageScrolled", setter = "addOnPageChangeListener")
    private void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPosition = position;
    }

    /**
     * Holder for the pager and the dot group. Its constructor makes the row span every column of a
     * StaggeredGridLayoutManager.
     */
    static class BannerHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.product_image_list)
        AutoScrollViewPager pager;
        @ViewInject(R.id.product_image_dot_list)
        RadioGroup dotGroup;
        ArrayList<View> dotViews;

        BannerHolder(View itemView) {
            super(itemView);
            x.view().inject(this, itemView);
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(itemView.getLayoutParams());
            layoutParams.setFullSpan(true);
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * Checks the dot for the reported page, using the list that bindBanners assigns. dotViews
         * stays null until the first bind, so a bind must run before this fires.
         */
        @Event(value = R.id.product_image_list, type = ViewPager.OnPageChangeListener.class, method = "onPageScrolled", setter = "addOnPageChangeListener")
        private void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 改变选中状态
            dotGroup.check(dotViews.get(position).getId());
        }
    }
}
