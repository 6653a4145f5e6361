// Stand-in for Boxing's IBoxingCrop, not the real library.
package com.bilibili.boxing.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.bilibili.boxing.model.config.BoxingCropOption;

/**
 * Crops a picked image; the application supplies it (e.g. with uCrop). The crop screen's result
 * comes back to the fragment with the given request code.
 */
public interface IBoxingCrop {
    void onStartCrop(Context context, Fragment fragment, BoxingCropOption cropOption, String path, int requestCode);

    /**
     * @return the cropped image, or null when the crop failed or was cancelled
     */
    Uri onCropFinish(int resultCode, Intent data);
}
