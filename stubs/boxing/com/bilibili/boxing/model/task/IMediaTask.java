// Stand-in for Boxing's IMediaTask, not the real library.
package com.bilibili.boxing.model.task;

import android.content.ContentResolver;

import com.bilibili.boxing.model.callback.IMediaTaskCallback;
import com.bilibili.boxing.model.entity.BaseMedia;

/**
 * Loads one page of media, optionally of one album (bucket id), and posts it to the callback.
 */
public interface IMediaTask<T extends BaseMedia> {
    void load(ContentResolver cr, int page, String albumId, IMediaTaskCallback<T> callback);
}
