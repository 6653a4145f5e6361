/*
 * Pages through one shop's comments, identified by id. PageParams turns the page number into an
 * offset.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

// 商家评论列表
@HttpRequest(host = "https://api.mall.example" ,path = "Store/ajax_CommentList")
public class ShopCommentListParams extends PageParams {

    public ShopCommentListParams(String id, int pageId) {
        super(pageId);
        this.id = id;
    }

    /**
     * id : string
     */

    private String id;
}
