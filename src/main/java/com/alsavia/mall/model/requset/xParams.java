/*
 * Base request for the app: each constructor stamps session headers using the current time, and
 * any body parameter that is a file switches the request to multipart.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.support.http.UserSession;

import org.xutils.common.util.LogUtil;
import org.xutils.http.BaseParams;
import org.xutils.http.RequestParams;

public class xParams extends RequestParams {

    public xParams(String url) {
        super(url, null, null, null);
        // The time passed in is when this object is built, not when it is sent.
        UserSession.addHeaders(this, System.currentTimeMillis());
    }

    public xParams() {
        // Used by annotated subclasses, whose URL comes from the HttpRequest annotation instead of
        // a path.
        super();
        UserSession.addHeaders(this, System.currentTimeMillis());
    }

    /** A file among the body parameters is sent as a part of a multipart body. */
    @Override
    public void addBodyParameter(String name, Object value, String contentType, String fileName) {
        if (value instanceof java.io.File) setMultipart(true);
        super.addBodyParameter(name, value, contentType, fileName);
    }

    /**
     * Logs each header as key:value at debug level, one line per header.
     */
    public void print() {
        for (BaseParams.Header header : getHeaders()) {
            LogUtil.d(header.key + ":" + header.value.toString());
        }
    }

}
