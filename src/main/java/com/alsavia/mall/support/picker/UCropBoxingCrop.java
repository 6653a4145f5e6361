/*
 * Adapts the uCrop library to the picker's crop interface. onStartCrop builds a file URI from the
 * path and starts uCrop with PNG output and the requested size and aspect ratio. onCropFinish
 * turns the returned intent into the cropped image URI, or null.
 */
package com.alsavia.mall.support.picker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.yalantis.ucrop.UCrop;

public class UCropBoxingCrop implements IBoxingCrop {

    @Override
    public void onStartCrop(Context context, Fragment fragment, @NonNull BoxingCropOption cropOption, @NonNull String path, int requestCode) {
        // The path is appended as a path segment under the file scheme to form the source URI.
        Uri uri = new Uri.Builder().scheme("file").appendPath(path).build();
        UCrop.Options ucrop_option = new UCrop.Options();
        ucrop_option.setCompressionFormat(Bitmap.CompressFormat.PNG);
        ucrop_option.withMaxResultSize(cropOption.getMaxWidth(),cropOption.getMaxHeight());
        ucrop_option.withAspectRatio(cropOption.getAspectRatioX(),cropOption.getAspectRatioY());
        // The builder's 1:1 ratio is set after the options, so it is the last aspect value
        // supplied.
        UCrop.of(uri, cropOption.getDestination()).withOptions(ucrop_option)
                .withAspectRatio(1.0F, 1.0F)
                .start(context, fragment, requestCode);
    }

    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        // Null comes back both when there is no data and when uCrop reports an error.
        if (data == null) {
            return null;
        }

        Throwable t = UCrop.getError(data);
        if (t != null) {
            return null;
        }

        return UCrop.getOutput(data);
    }
}
