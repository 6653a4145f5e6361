/*
 * Builds the album list for an image picker from MediaStore. load first reads one row per image
 * bucket, newest first, then runs a second query for each bucket that has an id. That query keeps
 * only the allowed MIME types (gif is included when the config asks for it) and takes the newest
 * match as the cover and the row count as the size. Only buckets that got a cover enter albumMap.
 * buildAndPost then puts an "all" album in front, passes the list to the callback through
 * BoxingExecutor.runUI and clears albumMap. albumMap, allAlbum and unnamedAlbumCount live on the
 * instance across calls to load.
 */
package com.bilibili.boxing.model.task.impl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.bilibili.boxing.model.callback.IAlbumTaskCallback;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.AlbumEntity;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 具体数据库操作进行专辑的查询.
 */
@WorkerThread
public class AlbumTask {
    /**
     * Used as the display name for a bucket whose name is empty.
     */
    private static final String UNKNOWN_NAME = "unknow";
    /**
     * Supplies ids for buckets with an empty id. It also advances for an empty name, so a bucket
     * missing both gets "1" and the next one issued is "3".
     */
    private int unnamedAlbumCount = 1;
    /**
     * Maps a bucket id to its album. An entry is added only in loadBucketCover, after a cover
     * image was found.
     */
    private Map<String, AlbumEntity> albumMap = new ArrayMap<>();
    private AlbumEntity allAlbum;
    private static final String SELECTION_MIME_4 = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
    private static final String SELECTION_MIME_3 = MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?";
    /**
     * The bucket id fills the first placeholder and the MIME types fill the rest. This matches the
     * argument array built in loadBucketCover.
     */
    private static final String SELECTION_BUCKET_4 = MediaStore.Images.Media.BUCKET_ID + "=?"
            + " and (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";
    private static final String SELECTION_BUCKET_3 = MediaStore.Images.Media.BUCKET_ID + "=?"
            + " and (" + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.Files.FileColumns.MIME_TYPE + "=? )";
    /**
     * The length of each array must equal the number of MIME placeholders in its selection: 4
     * pairs with SELECTION_BUCKET_4 and 3 with SELECTION_BUCKET_3.
     */
    private static final String[] MIME_TYPES_ALL = {"image/jpeg", "image/png", "image/jpg", "image/gif"};
    private static final String[] MIME_TYPES_JPEG_PNG = {"image/jpeg", "image/png", "image/jpg"};
    private BoxingConfig config;

    public AlbumTask() {
        allAlbum = AlbumEntity.createDefaultAlbum();
        // Read once, when the task is created, and it may be null. Later changes to the manager's
        // config do not reach this task.
        config = com.bilibili.boxing.model.BoxingManager.getInstance().getBoxingConfig();
    }

    /**
     * Runs two query stages in sequence on the calling thread, then hands the result to the
     * callback through BoxingExecutor.runUI.
     */
    public void load(@NonNull ContentResolver cr, @NonNull IAlbumTaskCallback callback) {
        queryBuckets(cr);
        buildAndPost(callback);
    }

    private void queryBuckets(ContentResolver cr) {
        String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // selection 中拼接 GROUP BY，使每个相册只返回一行
            cursor  = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    "0==0" + ") GROUP BY(" + MediaStore.Images.Media.BUCKET_ID,
                    null, MediaStore.Images.Media.DATE_MODIFIED + " desc");

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    AlbumEntity album = getOrCreateAlbum(name, id);
                    // A bucket without an id gets no cover query, so it never enters albumMap and
                    // is never delivered.
                    if (!TextUtils.isEmpty(id)) {
                        loadBucketCover(cr, id, album);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void loadBucketCover(ContentResolver cr, String bucketId, AlbumEntity bucket){
        String[] projection = new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA};
        // The four-type set, which includes gif, is used only when config is non-null and isNeedGif()
        // returns true.
        boolean isGif = config != null && config.isNeedGif();

        // The gif setting chooses the selection and the argument list together, so their
        // placeholder counts stay equal.
        String selection = isGif ? SELECTION_BUCKET_4 : SELECTION_BUCKET_3;

        String[] mimeTypes = isGif ? MIME_TYPES_ALL : MIME_TYPES_JPEG_PNG;
        // With gif enabled, the array is {bucketId, image/jpeg, image/png, image/jpg, image/gif}:
        // five values for the five placeholders.
        String[] selectionAll = new String[mimeTypes.length + 1];
        selectionAll[0] = bucketId;
        for (int i = 1; i < selectionAll.length; i++) {
            selectionAll[i] = mimeTypes[i - 1];
        }
        // The newest-first order makes the first row the cover.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionAll, MediaStore.Images.Media.DATE_MODIFIED + " desc");

        try {
            if (cursor != null && cursor.moveToFirst()) {
                String cover = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                // The album count is every matching row in the bucket, not only the cover.
                bucket.mCount = cursor.getCount();
                ImageMedia cm = new ImageMedia(id, cover);
                bucket.mImageList.add(cm);
                // The list now holds at least the cover, so every bucket with a matching image is
                // stored.
                if (bucket.mImageList.size() > 0) {
                    albumMap.put(bucketId, bucket);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void buildAndPost(@NonNull IAlbumTaskCallback callback) {
        // Resets the total so that a later call does not add onto the previous sums.
        allAlbum.mCount = 0;
        List<AlbumEntity> albumList = new ArrayList<>();
        if (albumMap == null) {
            deliverAlbums(callback, albumList);
            return;
        }
        final Iterator<Entry<String, AlbumEntity>> it = albumMap.entrySet().iterator();
        while (it.hasNext()) {
            AlbumEntity entry = it.next().getValue();
            albumList.add(entry);
            // Sums the mCount values of all albums, for example 3 and 5 give 8.
            allAlbum.mCount += entry.mCount;
        }
        // The "all" album is added only when some album exists; otherwise an empty list is
        // delivered. The "all" album shares the first album's image list object, so both hold the
        // same cover.
        if (albumList.size() > 0 && albumList.get(0) != null) {
            allAlbum.mImageList = albumList.get(0).mImageList;
            albumList.add(0, allAlbum);
        }
        deliverAlbums(callback, albumList);
        // albumList is a separate ArrayList, so clearing the map after the hand-off leaves the
        // delivered albums intact.
        clearAlbums();
    }

    private void deliverAlbums(@NonNull final IAlbumTaskCallback callback,
                               final List<AlbumEntity> albums) {
        com.bilibili.boxing.utils.BoxingExecutor.getInstance().runUI(new Runnable() {
            @Override
            public void run() {
                callback.postAlbumList(albums);
            }
        });
    }

    @NonNull
    private AlbumEntity getOrCreateAlbum(final String name, final String id) {
        AlbumEntity album = null;
        if (!TextUtils.isEmpty(id)) {
            album = albumMap.get(id);
        }
        if (album == null) {
            album = new AlbumEntity();
            if (!TextUtils.isEmpty(id)) {
                album.mBucketId = id;
            } else {
                album.mBucketId = String.valueOf(unnamedAlbumCount);
                unnamedAlbumCount++;
            }
            if (!TextUtils.isEmpty(name)) {
                album.mBucketName = name;
            } else {
                album.mBucketName = UNKNOWN_NAME;
                unnamedAlbumCount++;
            }
            if (album.mImageList.size() > 0) {
                albumMap.put(id, album);
            }
        }
        return album;
    }

    private void clearAlbums() {
        if (albumMap != null) {
            albumMap.clear();
        }
    }
}
