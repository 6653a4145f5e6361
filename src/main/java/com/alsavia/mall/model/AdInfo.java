package com.alsavia.mall.model;

/**
 * The splash advertisement. jumpType "2" opens url; "0" and "1" do nothing. Kept in prefs as JSON.
 */
public class AdInfo {

    private Image img;
    private String url;
    private String jumpType;

    public Image getImg() {
        return img;
    }

    public void setImg(Image img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }
}
