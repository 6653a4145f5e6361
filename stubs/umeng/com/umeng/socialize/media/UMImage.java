// Stand-in for Umeng share's UMImage, not the real library.
package com.umeng.socialize.media;

import android.content.Context;

/**
 * A thumbnail image given as a drawable resource.
 */
public class UMImage {
    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
