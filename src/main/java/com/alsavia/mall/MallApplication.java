/*
 * Runs once at process start to set up the libraries the rest of the app calls: the xUtils
 * runtime, picker image loading and cropping, image compression, then push registration.
 */
package com.alsavia.mall;

import android.app.Application;

import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.picker.GlideBoxingMediaLoader;
import com.alsavia.mall.support.picker.UCropBoxingCrop;
import com.alsavia.mall.support.push.PushManager;
import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.BoxingMediaLoader;

import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、图片选择、压缩与推送
 */
public class MallApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because the binders call x.view(), x.image() and x.app() later.
        x.Ext.init(this);
        BoxingMediaLoader.getInstance().init(new GlideBoxingMediaLoader());
        BoxingCrop.getInstance().init(new UCropBoxingCrop());
        ImageCompressor.init(this);
        PushManager.getInstance().registerPush();
    }
}
