/*
 * Sends one comment id to Merchant/ajax_CommentDetails. The id is fixed at construction and has no
 * accessor.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_CommentDetails")
public class MerCommentDetailParams extends xParams {
    private String id;

    public MerCommentDetailParams(String id) {
        this.id = id;
    }
}
