/*
 * Uploads an avatar image file together with the fixed text avatar, which is sent under the field
 * name s.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Consumer/UpdateImage")
public class UserAvatarParams extends xParams {
    String s = "avatar";
    File image;

    public UserAvatarParams(File file) {
        image = file;
    }

}
