/*
 * Compresses an image file asynchronously with the Tiny library; init hands the Application to
 * Tiny's singleton, and compress uses that same singleton. compress returns without calling the
 * callback when the path is empty or does not name a regular file. It first reads only the image
 * bounds to choose options, then passes the path to Tiny, which reports through the callback.
 */
package com.alsavia.mall.support;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;

/**
 * Image compressor based on the Tiny library
 */
public class ImageCompressor {

    public static void init(Application app) {
        com.zxy.tiny.Tiny.getInstance().init(app);
    }

    public static void compress(String srcPath, @NonNull FileCallback callback) {
        if (TextUtils.isEmpty(srcPath)) return;

        File file = new File(srcPath);
        if (!file.isFile()) return;

        com.zxy.tiny.Tiny.FileCompressOptions tinyOptions = new com.zxy.tiny.Tiny.FileCompressOptions();
        tinyOptions.isKeepSampling = false;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//获取宽高范围
        // Reads only the header: no pixels are decoded, and outWidth and outHeight are filled in,
        // staying at -1 if the file cannot be read.
        Bitmap bmp = BitmapFactory.decodeFile(srcPath, options);
        int resWidth = options.outWidth;
        int resHeight = options.outHeight;

        // 1000×4001 sets isKeepSampling and 1000×4000 does not. An unreadable size leaves isKeepSampling false and config unset.
        if (resWidth > 0 && resHeight > 0) {
            // 长宽比超过4:1的长图
            if (options.outWidth > options.outHeight)
                tinyOptions.isKeepSampling = (options.outHeight * 4 < options.outWidth);
            else
                tinyOptions.isKeepSampling = (options.outWidth * 4 < options.outHeight);

            // Known sizes also switch to RGB_565, which uses 2 bytes per pixel instead of 4 and
            // has no alpha channel.
            tinyOptions.config = Bitmap.Config.RGB_565;
        }

        com.zxy.tiny.Tiny.getInstance().source(srcPath)
                .asFile()
                .withOptions(tinyOptions)
                .compress(callback);

        if (bmp != null) bmp.recycle();
    }

}
