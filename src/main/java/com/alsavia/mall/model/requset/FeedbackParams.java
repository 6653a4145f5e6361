/*
 * Carries one feedback text to the endpoint set by @HttpRequest, stored as given.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 意见反馈参数
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "General/Feedback")
public class FeedbackParams extends xParams {
    private String content;

    public FeedbackParams(String content) {
        this.content = content;
    }
}
