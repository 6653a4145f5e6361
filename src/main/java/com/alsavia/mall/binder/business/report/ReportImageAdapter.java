/*
 * Shows a list of image URL strings as a grid of thumbnails for a report screen. The
 * ViewHolderAdapter base calls createViewHolder to inflate each cell and bindViewHolder to fill
 * it, and bindViewHolder hands off to bindImage. bindImage loads the image through xUtils after
 * turning the stored string into an absolute URL. It then sets the cell height and wires a click
 * that opens the image browser on the whole list before notifying the optional listener.
 */
package com.alsavia.mall.binder.business.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.ViewHolderAdapter;
import com.alsavia.mall.ui.main.ImageBrowserActivity;

import java.util.ArrayList;

import org.xutils.x;

public class ReportImageAdapter extends ViewHolderAdapter<ReportImageAdapter.ImageHolder, String> {

    /**
     * May be null; the click handler checks it before calling.
     */
    private ItemClickListener itemClickListener;

    public ReportImageAdapter(Context context, ArrayList<String> data, ItemClickListener listener) {
        super(context, data);
        itemClickListener = listener;
    }

    @Override
    public ImageHolder createViewHolder(ViewGroup parent, int position) {
        // Inflated without a parent, so the root layout attributes of the item XML are not
        // applied.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_single_img, null);
        ImageHolder holder = new ImageHolder(itemView);
        holder.imageView = (ImageView) itemView.findViewById(R.id.image);
        return holder;
    }

    @Override
    public void bindViewHolder(ImageHolder holder, int position) {
        bindImage(holder, position);
    }

    public void bindImage(final ImageHolder holder, final int position) {
        x.image().bind(holder.imageView, AppHelper.toAbsoluteUrl(items.get(position)), AppHelper.roundedImageOptions(13));
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the full list and the clicked index, so the browser receives every URL
                // along with the starting position.
                ImageBrowserActivity.start(v.getContext(), null, items, position);
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
        // Example: a 1080 px screen with 75 dp equal to 225 px gives (1080 - 225) / 3 = 285 px;
        // integer division drops any remainder.
        int w = (AppHelper.getScreenWidth() - AppHelper.dpToPx(75)) / 3;//自适应宽度

        // Only the height is changed; the width keeps whatever the layout gave it.
        ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
        lp.height = w;//设置高
        holder.imageView.setLayoutParams(lp);

    }

    protected static class ImageHolder extends ViewHolderAdapter.ViewHolder {

        ImageView imageView;

        public ImageHolder(View itemView) {
            super(itemView);
        }

    }

}
