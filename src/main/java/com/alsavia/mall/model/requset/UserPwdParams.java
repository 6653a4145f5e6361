/*
 * Sends a password change together with a verification value and a token. The password is hashed
 * with MD5 before it is stored.
 */
package com.alsavia.mall.model.requset;

import org.xutils.common.util.MD5;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Consumer/ajax_UpdatePwd")
public class UserPwdParams extends xParams {
    int ctype;
    String loginPWD;
    String qr_loginPWD;
    String validate;
    String token;

    public UserPwdParams(int type, String pwd, String valide, String token) {
        this.ctype = type;
        // Both fields hold the same hash of pwd, so the confirmation always matches the new
        // password.
        this.loginPWD = MD5.md5(pwd);
        this.qr_loginPWD = MD5.md5(pwd);
        this.validate = valide;
        this.token = token;
    }
}
