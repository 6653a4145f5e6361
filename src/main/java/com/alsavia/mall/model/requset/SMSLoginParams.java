/*
 * Holds the phone, validate value and the optional introducer and qrcodeType for the
 * Account/ajax_SMSLogin request. RegisterParams extends this class and adds a password, so
 * changing these fields also changes what registration sends.
 */
package com.alsavia.mall.model.requset;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Account/ajax_SMSLogin")
public class SMSLoginParams extends xParams {

    public SMSLoginParams(@NonNull String phone, @NonNull String validate, @Nullable String introducer, @Nullable String qrcodeType) {
        this.phone = phone;
        this.validate = validate;
        this.introducer = introducer;
        this.qrcodeType = qrcodeType;
    }

    String phone;
    String validate;
    String introducer;
    String qrcodeType;

}
