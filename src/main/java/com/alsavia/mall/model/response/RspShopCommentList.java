/*
 * Response bean for one comment, with its optional merchant reply and its author. The outer class
 * and the two nested static classes are plain getters and setters. reply and userInfo are separate
 * objects that stay null until set, so callers should check replyState or test reply for null
 * before calling getReplyContent.
 */
package com.alsavia.mall.model.response;

/**
 * One comment of a shop or an order. images is one comma-separated string of picture paths.
 * replyState 0 means the merchant has not replied yet; reply is null then.
 */
public class RspShopCommentList {

    private String id;
    private String content;
    private String createTime;
    /**
     * score is an int with no range check here; it defaults to 0.
     */
    private int score;
    private String goodsId;
    private String goodsName;
    /**
     * images must be split on commas before use, so "a.jpg,b.jpg" names two pictures; this class
     * does no splitting.
     */
    private String images;
    /**
     * An int flag that defaults to 0 and is read together with reply.
     */
    private int replyState;
    private Reply reply;
    private UserInfo userInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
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

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getReplyState() {
        return replyState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * The merchant's reply: who replied and what.
     */
    public static class Reply {

        /**
         * name is who wrote the reply, kept apart from the commenting user's nickname.
         */
        private String name;
        private String replyContent;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getReplyContent() {
            return replyContent;
        }

        public void setReplyContent(String replyContent) {
            this.replyContent = replyContent;
        }
    }

    /**
     * The commenting user as shown next to the comment.
     */
    public static class UserInfo {

        /**
         * avatar is a picture address string, and nickname is the text shown beside it.
         */
        private String avatar;
        private String nickname;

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
    }
}
