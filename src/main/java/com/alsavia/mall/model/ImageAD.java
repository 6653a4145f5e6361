/*
 * An Image whose setUrl also starts download, including when the constructor is given a url.
 */
package com.alsavia.mall.model;

public class ImageAD extends Image {

    public ImageAD() {
    }

    public ImageAD(String data, boolean isPathOrUrl) {
        super(data, isPathOrUrl);
    }

    @Override
    public void setUrl(String url) {
        super.setUrl(url);
        download();
    }

}
