/*
 * Sends only an SMS type value, stype, with no phone number. The annotation on the parameter marks
 * it as a SmsTypeN value.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.support.http.HTTP;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Sms/ajax_GetValidateN")
public class ValidateNParams extends xParams {
    int stype;

    public ValidateNParams(@HTTP.SmsTypeN int stype) {
        this.stype = stype;
    }
}
