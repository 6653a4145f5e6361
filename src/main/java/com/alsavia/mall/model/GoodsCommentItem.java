/*
 * Extends Comment with the picture URLs attached to a goods comment and a reply. The reply text
 * and replayName are kept in separate fields with plain accessors. The pictures list is returned
 * by reference, not copied.
 */
package com.alsavia.mall.model;

import java.util.ArrayList;

public class GoodsCommentItem extends Comment {
    private ArrayList<String> pictures;
    private String reply;
    private String replayName;

    public ArrayList<String> getPictures() {
        return pictures;
    }

    public void setPictures(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }
}
