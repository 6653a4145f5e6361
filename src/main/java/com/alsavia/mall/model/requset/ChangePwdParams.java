/*
 * Builds a forgotten-password reset request from a phone number, an SMS code stored as validate,
 * and the new password. The password is MD5-hashed before it is stored in pwd.
 */
package com.alsavia.mall.model.requset;

import org.xutils.common.util.MD5;
import org.xutils.http.annotation.HttpRequest;

/**
 *  忘记密码修改密码
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Account/ajax_Forgot")
public class ChangePwdParams extends xParams {
    String phone;
    String validate;
    String pwd;

    public ChangePwdParams(String phone, String smsCode, String newPwd) {
        this.phone = phone;
        this.validate = smsCode;
        this.pwd = MD5.md5(newPwd);
    }
}
