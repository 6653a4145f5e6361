// Stand-in for Boxing's IBoxingMediaLoader, not the real library.
package com.bilibili.boxing.loader;

import android.widget.ImageView;

/**
 * Shows a local image file in an ImageView; the application supplies it (e.g. with Glide).
 */
public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);

    void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback);
}
