// Stand-in for Boxing's IMediaTaskCallback, not the real library.
package com.bilibili.boxing.model.callback;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.List;

public interface IMediaTaskCallback<T extends BaseMedia> {
    /**
     * @param count the number of media of the query (for images: all pages together)
     */
    void postMedia(List<T> medias, int count);
}
