// Stand-in for Boxing's BoxingExecutor, not the real library.
package com.bilibili.boxing.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the MediaStore queries on a worker thread and hands their results back to the main thread.
 */
public class BoxingExecutor {
    private static final BoxingExecutor INSTANCE = new BoxingExecutor();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ExecutorService worker;

    private BoxingExecutor() {
    }

    public static BoxingExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void runWorker(Runnable runnable) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        worker.execute(runnable);
    }

    public void runUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
