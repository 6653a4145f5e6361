/*
 * Binds an Image model to a single ImageView cell. The cell's view is first handed to AppHelper
 * with the image's width and height, and then the picture is loaded from a local path, a remote
 * URL, or both. Taps on the image go to the listener passed to the constructor, which each holder
 * receives on bind.
 */
package com.alsavia.mall.binder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import me.drakeet.multitype.ItemViewBinder;

public class ImageBinder extends ItemViewBinder<Image, ImageBinder.ImageHolder> {

    private ItemClickListener listener;

    public ImageBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ImageHolder holder, @NonNull Image image) {
        holder.listener = listener;

        // AppHelper gets the whole item view together with the image's width and height before any
        // image load starts.
        AppHelper.setViewHeightByRatio(holder.itemView, image.getWidth(), image.getHeight());
        // An empty or null path or URL skips its bind, and if neither is set no load is started
        // for this item.
        if (!TextUtils.isEmpty(image.getPath())) {
            x.image().bind(holder.image, image.getPath());
        }
        if (!TextUtils.isEmpty(image.getUrl())) {
            // When both are present, both binds target the same ImageView, and this one is issued
            // last. The URL goes through toAbsoluteUrl, while the path is used as given.
            x.image().bind(holder.image, AppHelper.toAbsoluteUrl(image.getUrl()));
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.image)
        ImageView image;

        ItemClickListener listener;

        ImageHolder(View itemView) {
            super(itemView);
            // Injection fills image and hooks onClickEvent to the image id, and it must happen
            // before bind touches holder.image.
            x.view().inject(this, itemView);
        }

        @Event(R.id.image)
        private void onClickEvent(View view) {
            // A holder that has not been bound yet has no listener, so its taps are ignored.
            if (listener != null) {
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
