/*
 * Carries an SMS code and an int stype for verification. The HTTP.SmsTypeN annotation marks which
 * stype values are expected.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.support.http.HTTP;

import org.xutils.http.annotation.HttpRequest;

/**
 * 校验验证码
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Sms/ajax_CheckValidateN")
public class CheckValidateNParams extends xParams {
    int stype;
    String validate;

    public CheckValidateNParams(String validate, @HTTP.SmsTypeN int stype) {
        this.stype = stype;
        this.validate = validate;
    }
}
