/*
 * Plain holder for one review of a goods item: the reviewer's avatar and nickname, the time, the
 * score, the text, the reviewed goods' id and name, and a replied flag. Every value is kept as
 * set, and star has no range check here.
 */
package com.alsavia.mall.model;

/**
 * A comment on the merchant's goods. star is out of 10 (shown as half as many stars); reply tells
 * whether the merchant has replied.
 */
public class Comment {

    private String id;
    private String avatar;
    private String nickname;
    private String time;
    /**
     * On the out-of-10 scale a star of 7 is 3.5 stars; the halving happens where it is displayed,
     * not in this class.
     */
    private int star;
    private String comment;
    private String goodsId;
    private String goodsName;
    /**
     * Defaults to false, so a record that never sets it reads as not replied.
     */
    private boolean reply;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }
}
