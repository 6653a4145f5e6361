/*
 * No-op xUtils progress callback for any result type: subclasses supply onSuccess, and errors are
 * only logged, with no toast and no result-code check.
 */
package com.alsavia.mall.support.http;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

public abstract class SimpleCallback<T> implements Callback.ProgressCallback<T> {

  @Override
  public void onWaiting() {

  }

  @Override
  public void onStarted() {

  }


  @Override
  public void onLoading(long total, long current, boolean isDownloading) {

  }

  @Override
  public void onError(Throwable ex, boolean isOnCallback) {
    LogUtil.e(ex.getMessage(), ex);
  }

  @Override
  public void onCancelled(Callback.CancelledException cex) {

  }

  @Override
  public void onFinished() {

  }
}
