/*
 * Backs a ViewPager with one image view per path. Every view is created and its load started in
 * the constructor, so the pager only attaches and detaches these prebuilt views by position. With
 * zoomable set, each page is a PhotoView with zoom on and centre-crop options; otherwise it is a
 * plain ImageView. The same click listener is set on every page.
 */
package com.alsavia.mall.binder;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavia.mall.support.AppHelper;

import org.xutils.x;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Pages are kept in input order, so a list index equals the pager position. The list is filled
     * once in the constructor and never changed afterwards.
     */
    private ArrayList<View> views = new ArrayList<>();

    public ImagePagerAdapter(Context context, ArrayList<String> images, boolean zoomable, View.OnClickListener listener) {
        // An empty list gives a pager with zero pages, and a repeated path still gets its own
        // separate page and load.
        for (String path : images) {
            ImageView view;
            if (zoomable) {
                // Zoomable pages get a PhotoView and the others a plain ImageView. Both paths go
                // through toAbsoluteUrl.
                view = new PhotoView(context);
                ((PhotoView) view).setZoomable(true);
                x.image().bind(view, AppHelper.toAbsoluteUrl(path), AppHelper.centerCropImageOptions());
            } else {
                view = new ImageView(context);
                x.image().bind(view, AppHelper.toAbsoluteUrl(path));
            }
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setOnClickListener(listener);
            views.add(view);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached and stays in the list, so a later instantiateItem for the same
        // position re-adds the already-loaded view instead of building a new one.
        container.removeView(views.get(position));
    }
}
