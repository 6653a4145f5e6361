/*
 * Reads one page of videos from MediaStore's external video table, newest modified first, at 1000
 * rows per page. Each row becomes a VideoMedia through its builder. The list and the cursor's row
 * count are then passed to the callback through BoxingExecutor.runUI, and a null or empty result
 * still reaches the callback as an empty list with count 0. The class keeps no state besides the
 * constant projection.
 */
package com.bilibili.boxing.model.task.impl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.VideoColumns;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.bilibili.boxing.model.callback.IMediaTaskCallback;
import com.bilibili.boxing.model.entity.impl.VideoMedia;
import com.bilibili.boxing.model.task.IMediaTask;

import java.util.ArrayList;
import java.util.List;

@WorkerThread
public class VideoTask implements IMediaTask<VideoMedia> {
    /**
     * Every column is looked up by name with getColumnIndex, so the order of this array does not
     * matter.
     */
    private static final String[] PROJECTION = {
            VideoColumns.DATA,
            VideoColumns._ID,
            VideoColumns.TITLE,
            VideoColumns.MIME_TYPE,
            VideoColumns.SIZE,
            VideoColumns.DATE_TAKEN,
            VideoColumns.DURATION
    };

    /**
     * albumId is ignored. page is the page index and selects which 1000 rows are read.
     */
    @Override
    public void load(ContentResolver cr, int page, String albumId, IMediaTaskCallback<VideoMedia> callback) {
        queryVideos(cr, page, callback);
    }

    private void queryVideos(ContentResolver cr, int page, @NonNull IMediaTaskCallback<VideoMedia> callback) {
        List<VideoMedia> videos = new ArrayList<>();
        // 按页查询，每页 1000 条
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc" + " LIMIT " + page * 1000 + " , 1000";
        Cursor c = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, sortOrder);
        try {
            if (c != null && c.moveToFirst()) {
                // The count comes from this cursor, so it covers only the current page, not the
                // whole library.
                final int count = c.getCount();
                do {
                    String path = c.getString(c.getColumnIndex(VideoColumns.DATA));
                    String mediaId = c.getString(c.getColumnIndex(VideoColumns._ID));
                    String title = c.getString(c.getColumnIndex(VideoColumns.TITLE));
                    String mimeType = c.getString(c.getColumnIndex(VideoColumns.MIME_TYPE));
                    String size = c.getString(c.getColumnIndex(VideoColumns.SIZE));
                    String date = c.getString(c.getColumnIndex(VideoColumns.DATE_TAKEN));
                    String duration = c.getString(c.getColumnIndex(VideoColumns.DURATION));
                    // The size, duration and date columns are read as strings and passed to the
                    // builder as text.
                    VideoMedia videoItem = new VideoMedia.Builder(mediaId, path)
                            .setTitle(title).setDuration(duration).setSize(size).setDataTaken(date).setMimeType(mimeType).build();
                    videos.add(videoItem);
                } while (!c.isLast() && c.moveToNext());
                // The list is complete at this point, so closing the cursor in finally does not
                // affect it.
                deliverVideos(callback, videos, count);
            } else {
                // The callback is still called once, with an empty list and a count of 0.
                deliverVideos(callback, videos, 0);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The list and count are passed unchanged into the runnable handed to BoxingExecutor.runUI.
     */
    private void deliverVideos(@NonNull final IMediaTaskCallback<VideoMedia> callback,
                               final List<VideoMedia> videos, final int count) {
        com.bilibili.boxing.utils.BoxingExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postMedia(videos, count);
            }
        });
    }
}
