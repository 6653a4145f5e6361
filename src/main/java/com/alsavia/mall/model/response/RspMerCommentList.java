/*
 * Holds one page of comments, typed as ListInfo of Comment, plus summary figures that fastjson
 * fills from the same JSON object. The two unread and unreplied counters come from snake_case keys
 * named in their JSONField annotations, while overall and favorable bind by their own field names.
 */
package com.alsavia.mall.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.Comment;

public class RspMerCommentList extends ListInfo<Comment> {
    private double overall;
    private double favorable;
    /**
     * The JSON key not_see fills noRead, so renaming the field keeps the binding, but editing the
     * annotation breaks it.
     */
    @JSONField(name = "not_see")
    private int noRead;
    @JSONField(name = "not_reply")
    private int noReply;

    public double getOverall() {
        return overall;
    }

    public void setOverall(double overall) {
        this.overall = overall;
    }

    public double getFavorable() {
        return favorable;
    }

    public void setFavorable(double favorable) {
        this.favorable = favorable;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public int getNoReply() {
        return noReply;
    }

    public void setNoReply(int noReply) {
        this.noReply = noReply;
    }
}
