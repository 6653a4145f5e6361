/*
 * Wraps the system DownloadManager. enqueueDownload builds a request saved to the app's external
 * downloads folder and returns the system's download id, and the other methods use that id to
 * remove or query the download. Each query method gets the service, filters on that single id,
 * reads the first row if there is one, and closes the cursor in a finally block. When no row
 * matches, progress is 0, the status is STATUS_RUNNING, and the uri and media type are null.
 */
package com.alsavia.mall.support;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import org.xutils.common.util.LogUtil;

/**
 * 下载工具类
 */
public class DownloadUtil {

    /**
     * 下载文件到应用外部存储目录 Environment.DIRECTORY_DOWNLOADS
     */
    public static long downloadFile(Context context, String url, String fileName, String mimeType) {
        // The file name also serves as the notification title, and the description is fixed text.
        return enqueueDownload(context, url, fileName, fileName, "下载完后请点击打开", mimeType);
    }

    /**
     * 开启下载队列
     */
    public static long enqueueDownload(Context context, String url, String fileName, String title, String description, String mimeType) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The notification shows while running and stays after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 设置下载的路径: 应用外部存储的下载目录
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);

        // 设置状态栏标题
        request.setTitle(title);
        request.setDescription(description);
        request.setMimeType(mimeType);

        // return the enqueued download's ID
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the key every other method here takes.
        return downloadManager.enqueue(request);
    }

    /**
     * 删除下载任务
     *
     * @return 已删除任务数量
     */
    public static int removeDownloads(Context context, long... ids) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns how many downloads were removed; DownloadManager also deletes the files of
        // downloads it removes.
        return downloadManager.remove(ids);
    }

    /**
     * 根据下载任务id查询下载进度
     *
     * @return 进度百分比
     */
    public static long getDownloadProgress(Context context, long downloadId) {
        long progress = 0;
        DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;

        try {
            cursor = ((DownloadManager) (context.getSystemService(Context.DOWNLOAD_SERVICE))).query(q);

            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow fails loudly if a column is missing, whereas the other
                // queries use getColumnIndex.
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long current = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                LogUtil.d("[Downloader] total: " + total + "\tcurrent: " + current);

                // Total can be -1 while the size is unknown, so the guard keeps progress at 0 and
                // avoids dividing by zero; 2,999 of 10,000 bytes gives 299,900 / 10,000 = 29,
                // truncated.
                if (total > 0) {
                    progress = current * 100 / total;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return progress;
    }


    /**
     * 根据下载任务id查询下载状态, 可用的状态码: <pre>
     * {@link DownloadManager#STATUS_FAILED DownloadManager.STATUS_FAILED = 16}
     * {@link DownloadManager#STATUS_PAUSED DownloadManager.STATUS_PAUSED = 4}
     * {@link DownloadManager#STATUS_PENDING DownloadManager.STATUS_PENDING = 1}
     * {@link DownloadManager#STATUS_RUNNING DownloadManager.STATUS_RUNNING = 2}
     * {@link DownloadManager#STATUS_SUCCESSFUL DownloadManager.STATUS_SUCCESSFUL = 8}
     * </pre>
     *
     * @return 下载状态码, 查询不到时为 STATUS_RUNNING
     */
    public static int getDownloadStatus(Context context, long downloadId) {
        DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;

        try {
            cursor = ((DownloadManager) (context.getSystemService(Context.DOWNLOAD_SERVICE))).query(q);

            if (cursor != null && cursor.moveToFirst()) {
                // The early return still passes through finally, so the cursor is closed.
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // An id with no row reports the same status as a running download.
        return DownloadManager.STATUS_RUNNING;
    }


    /**
     * 获取文件路径
     */
    public static String getLocalUri(Context context, long downloadId) {
        String uri = null;
        DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;

        try {
            cursor = ((DownloadManager) (context.getSystemService(Context.DOWNLOAD_SERVICE))).query(q);

            if (cursor != null && cursor.moveToFirst()) {
                // Left null when no row matches the id.
                uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return uri;
    }


    /**
     * 获取媒体类型
     */
    public static String getMediaType(Context context, long downloadId) {
        // Null when no row matches.
        String mediaType = null;
        DownloadManager.Query q = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;

        try {
            cursor = ((DownloadManager) (context.getSystemService(Context.DOWNLOAD_SERVICE))).query(q);

            if (cursor != null && cursor.moveToFirst()) {
                mediaType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mediaType;
    }

}
