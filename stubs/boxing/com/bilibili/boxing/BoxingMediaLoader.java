// Stand-in for Boxing's com.bilibili.boxing.BoxingMediaLoader, not the real library.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

/**
 * Holds the loader the application registers; the picker shows its thumbnails through it.
 */
public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();
    private IBoxingMediaLoader loader;

    private BoxingMediaLoader() {
    }

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(IBoxingMediaLoader loader) {
        this.loader = loader;
    }

    public IBoxingMediaLoader getLoader() {
        return loader;
    }

    /**
     * Returns false when no loader is registered, so the caller can show the image itself.
     */
    public boolean displayThumbnail(ImageView img, String absPath, int width, int height) {
        if (loader == null) {
            return false;
        }
        loader.displayThumbnail(img, absPath, width, height);
        return true;
    }
}
