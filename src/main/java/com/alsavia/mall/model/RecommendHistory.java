/*
 * Holds one recommendation-history row as three strings with plain accessors and no checks or
 * defaults, so each field reads null until set.
 */
package com.alsavia.mall.model;

/**
 * A user who registered through the current user's recommendation.
 */
public class RecommendHistory {

    private String nickname;
    private String phone;
    /**
     * time is kept as text, so nothing here parses, orders or formats it.
     */
    private String time;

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
}
