// Stand-in for Boxing's AlbumEntity, not the real library.
package com.bilibili.boxing.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaStore bucket: its id, its name, how many images it holds, and its cover image(s).
 */
public class AlbumEntity {
    public int mCount;
    public String mBucketId;
    public String mBucketName;
    public List<BaseMedia> mImageList = new ArrayList<>();

    /**
     * The album that stands for every image; its empty bucket id means "no bucket filter".
     */
    public static AlbumEntity createDefaultAlbum() {
        AlbumEntity album = new AlbumEntity();
        album.mBucketId = "";
        album.mBucketName = "所有图片";
        return album;
    }
}
