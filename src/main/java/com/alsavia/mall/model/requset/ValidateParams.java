/*
 * Sends a phone number and an SMS type. Unlike ValidateNParams, the type is sent under the name
 * type rather than stype, and it is marked as SmsType.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.support.http.HTTP;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Sms/ajax_GetValidate")
public class ValidateParams extends xParams {
    String phone;
    int type;

    public ValidateParams(String phone, @HTTP.SmsType int type) {
        this.phone = phone;
        this.type = type;
    }
}
