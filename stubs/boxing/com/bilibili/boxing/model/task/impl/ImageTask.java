// Stand-in for Boxing's image task (loads MediaStore.Images page by page), not the real library.
package com.bilibili.boxing.model.task.impl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.bilibili.boxing.model.BoxingManager;
import com.bilibili.boxing.model.callback.IMediaTaskCallback;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.bilibili.boxing.model.task.IMediaTask;
import com.bilibili.boxing.utils.BoxingExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one page of images, newest first, of every bucket or of one bucket. gif is left out unless
 * the open picker's config asks for it.
 */
@WorkerThread
public class ImageTask implements IMediaTask<ImageMedia> {
    public static final int PAGE_LIMIT = 1000;
    private static final String[] MIME_TYPES = {"image/jpeg", "image/png", "image/jpg"};
    private static final String[] MIME_TYPES_GIF = {"image/jpeg", "image/png", "image/jpg", "image/gif"};
    private static final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};

    @Override
    public void load(ContentResolver cr, int page, String albumId, final IMediaTaskCallback<ImageMedia> callback) {
        BoxingConfig config = BoxingManager.getInstance().getBoxingConfig();
        String[] mimeTypes = config != null && config.isNeedGif() ? MIME_TYPES_GIF : MIME_TYPES;
        StringBuilder selection = new StringBuilder();
        List<String> args = new ArrayList<>();
        if (!TextUtils.isEmpty(albumId)) {
            selection.append(MediaStore.Images.Media.BUCKET_ID).append("=? and ");
            args.add(albumId);
        }
        selection.append('(');
        for (int i = 0; i < mimeTypes.length; i++) {
            if (i > 0) {
                selection.append(" or ");
            }
            selection.append(MediaStore.Images.Media.MIME_TYPE).append("=?");
            args.add(mimeTypes[i]);
        }
        selection.append(')');

        final List<ImageMedia> images = new ArrayList<>();
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection.toString(),
                    args.toArray(new String[0]), MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                count = cursor.getCount();
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToPosition(page * PAGE_LIMIT)) {
                    do {
                        String path = cursor.getString(dataIndex);
                        if (!TextUtils.isEmpty(path)) {
                            images.add(new ImageMedia(cursor.getString(idIndex), path));
                        }
                    } while (images.size() < PAGE_LIMIT && cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        final int total = count;
        BoxingExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postMedia(images, total);
            }
        });
    }
}
