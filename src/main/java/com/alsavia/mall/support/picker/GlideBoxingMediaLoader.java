/*
 * Adapts Glide to the picker library's image-loading interface, turning absolute paths into file
 * URIs before each load. displayThumbnail does a fire-and-forget center-cropped load at a fixed
 * size with a placeholder. displayRaw loads a bitmap, optionally resized, and reports the outcome
 * through the picker's callback. When a callback is present, displayRaw places the bitmap into the
 * view itself.
 */
package com.alsavia.mall.support.picker;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.alsavia.mall.R;
import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideBoxingMediaLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {
        String path = "file://" + absPath;
        try {
            Glide.with(img.getContext())
                    .load(path)
                    .apply(RequestOptions.centerCropTransform().placeholder(R.drawable.ic_default_image).override(width, height)).into(img);
        } catch (IllegalArgumentException e) {
            // A rejected load is printed and the thumbnail is skipped, rather than letting the
            // exception escape into the picker's grid.
            e.printStackTrace();
        }
    }



    @Override
    public void displayRaw(@NonNull final ImageView imageView, @NonNull final String absPath, final int width, final int height, final IBoxingCallback callback) {
        String path = "file://" + absPath;
        RequestBuilder<Bitmap> dr = Glide.with(imageView.getContext()).asBitmap();
        RequestOptions requestOptions = new RequestOptions();
        // The size is forced only when both sides are positive, so a 0 or negative width or height
        // loads the image at Glide's default size.
        if (width > 0 && height > 0) {
            requestOptions.override(width, height);
        }
        dr.apply(requestOptions)
                .load(path)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                            Object model,
                            Target<Bitmap> target,
                            boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFail(e);
                            // Returning true marks the failure as handled, so Glide does not apply
                            // its own failure handling to the target; with no callback it falls
                            // back to the default by returning false.
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource,
                            Object model,
                            Target<Bitmap> target,
                            DataSource dataSource,
                            boolean isFirstResource) {
                        return handleBitmap(resource, model, target, dataSource, isFirstResource);
                    }

                    // With a callback, the bitmap is set directly and true tells Glide not to set
                    // it again; with no callback or a null bitmap, false lets the into target
                    // display the result.
                    public boolean handleBitmap(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null && callback != null) {
                            imageView.setImageBitmap(resource);
                            callback.onSuccess();
                            return true;
                        } else {
                            return false;
                        }

                    }
                })
                .into(imageView);
    }

}
