/*
 * Requests one page of merchant comments filtered by an integer status. PageParams turns the page
 * number into an offset.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_CommentList")
public class MerCommentListParams extends PageParams {
    private int status;

    public MerCommentListParams(int page, int status) {
        super(page);
        this.status = status;
    }
}
