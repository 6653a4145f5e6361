/*
 * Carries an image file and an imgType string to the image-upload endpoint set by @HttpRequest.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

/**
 * 上传图片参数
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "General/UploadImage")
public class ImageUploadParams extends xParams {

    File image;

    String imgType;

    public ImageUploadParams(File imgFile, String imgType) {
        this.image = imgFile;
        this.imgType = imgType;
    }
}
