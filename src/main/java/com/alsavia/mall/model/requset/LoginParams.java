/*
 * Holds the account login name, password and validate value for the Account/ajax_Login request.
 */
package com.alsavia.mall.model.requset;

import org.xutils.common.util.MD5;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://api.mall.example", path = "Account/ajax_Login")
public class LoginParams extends xParams {
    private String name;
    private String pwd;
    private String validate;

    public LoginParams(String name, String pwd, String validate) {
        this.name = name;
        // The password is hashed with MD5 at construction, so the object never stores the plain
        // text.
        this.pwd = MD5.md5(pwd);
        this.validate = validate;
    }
}
