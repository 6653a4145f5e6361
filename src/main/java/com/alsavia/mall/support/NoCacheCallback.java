/*
 * xUtils CacheCallback whose methods do nothing except log errors, so subclasses override only the
 * events they need. onCache returns false, declining to trust any cached result.
 */
package com.alsavia.mall.support;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public class NoCacheCallback<ResultType> implements Callback.CacheCallback<ResultType> {

    public void onSuccess(ResultType result) {

    }

    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.d("NoCacheCallback isOnCallback=" + isOnCallback);
    }

    public void onCancelled(Callback.CancelledException cex) {

    }

    public void onFinished() {

    }

    @Override
    public boolean onCache(ResultType result) {
        return false;
    }
}
