// Stand-in for Boxing's IBoxingCallback, not the real library.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
