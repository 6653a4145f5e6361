package com.alsavia.mall.model.response;

/**
 * The buyer found by phone number for a report order.
 */
public class RspConsumerInfo {

    private String avatar;
    private String name;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
