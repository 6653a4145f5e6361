/*
 * Base xUtils callback for responses that carry a BaseResult code. onSuccess lets
 * UserSession.handleErrorCode act on session error codes and calls onRealSuccess only when it
 * returns true. Failures are logged and shown as a network-error toast; the other hooks do
 * nothing.
 */
package com.alsavia.mall.support.http;

import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.response.BaseResult;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public abstract class ResultCallback<T extends BaseResult> implements Callback.ProgressCallback<T> {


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
  public void onSuccess(T result) {
    // For codes -91, -100, 211 and -102 the user is already logged out here and onRealSuccess is
    // skipped.
    if (UserSession.handleErrorCode(result.getCode())) {
      onRealSuccess(result);
    }
  }

  public abstract void onRealSuccess(T result);


  @Override
  public void onError(Throwable ex, boolean isOnCallback) {
    LogUtil.e(ex.getMessage(), ex);
    Toast.makeText(x.app(), R.string.text_network_error, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCancelled(Callback.CancelledException cex) {

  }

  @Override
  public void onFinished() {

  }
}
