/*
 * Logs each HTTP response body at debug level and turns it into Java objects with fastjson for
 * xUtils requests. The before and after hooks do nothing.
 */
package com.alsavia.mall.support.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.common.util.ParameterizedTypeUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser<String> {

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        LogUtil.d("Http result=" + result);
        // Erasure hides a List's element type, so the first type argument is read from resultType
        // and parseArray builds each element as that class; for example, List<Order> yields Order
        // items.
        if (resultClass == List.class) {
            Class<?> itemType = (Class<?>) ParameterizedTypeUtil.getParameterizedType(resultType, List.class, 0);
            return JSON.parseArray(result, itemType);
        }
        return JSON.parseObject(result, resultType, new Feature[]{});
    }

}
