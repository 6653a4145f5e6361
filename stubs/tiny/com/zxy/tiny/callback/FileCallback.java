// Stand-in for Tiny's FileCallback, not the real library.
package com.zxy.tiny.callback;

public interface FileCallback {
    /**
     * Called on the main thread.
     *
     * @param outfile the compressed file, or null when compression failed
     */
    void callback(boolean isSuccess, String outfile, Throwable t);
}
