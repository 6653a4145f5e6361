/*
 * Holds one transfer-history row as six string fields with plain getters and setters. Nothing is
 * parsed, checked or defaulted, so unset fields read as null.
 */
package com.alsavia.mall.model;

/**
 * One row of a transfer history.
 */
public class TransferRecord {

    /**
     * avatar is stored as the string given; nothing here loads or checks it.
     */
    private String avatar;
    private String nickname;
    private String phone;
    private String time;
    /**
     * desc and extra are free text with no format enforced here; their content is whatever the
     * code filling the row puts in.
     */
    private String desc;
    private String extra;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
