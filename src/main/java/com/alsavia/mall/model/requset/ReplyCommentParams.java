/*
 * Posts a reply to one comment, pairing the comment id with the reply content. Both are set in the
 * constructor.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_Reply")
public class ReplyCommentParams extends xParams {
    /**
     * id : string
     * content : string
     */

    private String id;
    private String content;

    public ReplyCommentParams(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
