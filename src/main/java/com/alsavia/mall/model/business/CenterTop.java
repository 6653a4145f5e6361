/*
 * Holds the header data for a merchant's personal centre: avatar URL, nickname, and the
 * withdrawFruit, totalFruit and flower amounts. Every value is a String stored as passed, with no
 * parsing or null checks, so the caller controls its format.
 */
package com.alsavia.mall.model.business;

/**
 * 商家个人中心顶部
 *
 */
public class CenterTop {
    private String avatarUrl;
    private String nickname;
    private String withdrawFruit;
    private String totalFruit;
    private String flower;

    /**
     * The three amount arguments come after the avatar URL and nickname. Because all five are
     * Strings, passing them out of order compiles without error.
     */
    public CenterTop(String avatarUrl, String nickname, String withdrawFruit, String totalFruit, String flower) {
        this.avatarUrl = avatarUrl;
        this.nickname = nickname;
        this.withdrawFruit = withdrawFruit;
        this.totalFruit = totalFruit;
        this.flower = flower;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWithdrawFruit() {
        return withdrawFruit;
    }

    public void setWithdrawFruit(String withdrawFruit) {
        this.withdrawFruit = withdrawFruit;
    }

    public String getTotalFruit() {
        return totalFruit;
    }

    public void setTotalFruit(String totalFruit) {
        this.totalFruit = totalFruit;
    }

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }
}
