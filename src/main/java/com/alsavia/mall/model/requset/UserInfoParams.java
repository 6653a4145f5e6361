/*
 * Sends one text value paired with an int type to the annotated update endpoint.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Consumer/ajax_UpdateInfo")
public class UserInfoParams extends xParams {
    String value;
    int type;

    public UserInfoParams(String value, int type) {
        this.value = value;
        this.type = type;
    }
}
