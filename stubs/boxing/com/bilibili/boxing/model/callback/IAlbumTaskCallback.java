// Stand-in for Boxing's IAlbumTaskCallback, not the real library.
package com.bilibili.boxing.model.callback;

import com.bilibili.boxing.model.entity.AlbumEntity;

import java.util.List;

public interface IAlbumTaskCallback {
    void postAlbumList(List<AlbumEntity> list);
}
