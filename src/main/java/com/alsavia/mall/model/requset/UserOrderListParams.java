/*
 * Requests one page of orders, adding a status string to the page index that is passed up to
 * PageParams.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Consumer/ajax_OrderList")
public class UserOrderListParams extends PageParams {
    private String status;

    public UserOrderListParams(int currentIndex, String status) {
        super(currentIndex);
        this.status = status;
    }
}
