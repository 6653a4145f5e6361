/*
 * Extends the SMS login fields with a password. Registration therefore sends phone, validate,
 * introducer and qrcodeType together with the MD5 hash of the password.
 */
package com.alsavia.mall.model.requset;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.xutils.common.util.MD5;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Account/ajax_Register")
public class RegisterParams extends SMSLoginParams {

    public RegisterParams(@NonNull String phone, @NonNull String pwd, @NonNull String validate, @Nullable String introducer, @Nullable String qrcodeType) {
        super(phone, validate, introducer, qrcodeType);
        // Only the hash is kept. The plain password never reaches a field.
        this.pwd = MD5.md5(pwd);
    }

    /**
     * pwd : string
     */

    String pwd;

}
