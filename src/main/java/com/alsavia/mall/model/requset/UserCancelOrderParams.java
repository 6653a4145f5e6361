package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 消费者取消报单. status is the order's current status as a decimal string.
 */
@HttpRequest(host = "https://mall-api.example", path = "Consumer/ajax_ChangeOrderStatus")
public class UserCancelOrderParams extends xParams {
    private String id;
    private String status;

    public UserCancelOrderParams(String id, String status) {
        this.id = id;
        this.status = status;
    }
}
