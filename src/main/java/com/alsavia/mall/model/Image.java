/*
 * Describes an image that may have a remote url, a local file path, or both, together with its
 * width and height. setUrl runs init, which reads missing dimensions from the url query string.
 * download fetches the url to a local file, records the path, and posts a DownLoadEvent on the
 * default EventBus.
 */
package com.alsavia.mall.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.SimpleCallback;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class Image implements Serializable {

    @JSONField(name = "pic_url")
    private String url;
    private int width;
    private int height;
    private String path;

    public Image() {
    }

    /**
     * Fills only dimensions still at 0 from the w and h query parameters. A url ending in
     * ?w=640&h=480 gives width 640 and height 480. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public void init() {
        if (!TextUtils.isEmpty(url)) {
            Map<String, String> params = AppHelper.parseQueryParams(url);
            if (height == 0 && params.containsKey("h")) {
                height = Integer.parseInt(params.get("h"));
            }
            if (width == 0 && params.containsKey("w")) {
                width = Integer.parseInt(params.get("w"));
            }
        }
    }

    public void download() {
        // Skips the request when there is no url or a local path already exists, so a call after a
        // successful download does nothing.
        if (!TextUtils.isEmpty(url) && TextUtils.isEmpty(getPath())) {
            x.http().get(new xParams(AppHelper.toAbsoluteUrl(url)), new SimpleCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    setPath(file.getPath());
                    LogUtil.d("[DOWNLOAD PATH]:" + Image.this.getPath());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    EventBus.getDefault().post(new DownLoadEvent(true));
                }
            });
        }
    }

    public class DownLoadEvent {

        public DownLoadEvent(boolean isNeedCheck) {
            this.needCheck = isNeedCheck;
        }

        public boolean needCheck;
    }

    /**
     * Returns true for any object that is not an Image, and for an Image only when it has a
     * non-empty path.
     */
    public static boolean isNotImageOrWithPath(Object item) {
        if (item instanceof Image) {
            return !TextUtils.isEmpty(((Image) item).getPath());
        }
        return true;
    }

    public static File getFile(Object item) {
        if (item instanceof Image) {
            return new File(((Image) item).getPath());
        }
        return null;
    }

    /**
     * If isPath is true, data is a local path. If false, it is a url, which also runs init.
     */
    public Image(String data, boolean isPath) {
        if (isPath) {
            this.path = data;
        } else {
            setUrl(data);
        }
    }

    @Deprecated
    public Image(String url, int width, int height) {
        setUrl(url);
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        init();
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSelected() {
        return !TextUtils.isEmpty(path) || !TextUtils.isEmpty(url);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        return "Image path=" + path;
    }
}
