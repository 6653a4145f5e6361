/*
 * Asks for a consumer report order's details by id and status, both fixed in the constructor; here
 * status is an int.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 消费者报单详情
 */
@HttpRequest(host = "https://mall-api.example", path = "Consumer/ajax_OrderDetails")
public class UserOrderDetailParams extends xParams {
    private String id;
    private int status;

    public UserOrderDetailParams(String id, int status) {
        this.id = id;
        this.status = status;
    }
}
