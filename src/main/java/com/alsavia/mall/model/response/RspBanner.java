package com.alsavia.mall.model.response;

/**
 * A banner of the mall home. jumpType tells what jumpId is: a product id, a shop id or a web
 * address; an empty jumpType does nothing.
 */
public class RspBanner {

    private String image;
    private String jumpType;
    private String jumpId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }
}
