/*
 * Uploads one certificate picture file, held in normalCertifyPicture, and the field name is the
 * upload's parameter name. The class builds on JsonParams and passes the caller's path up, while
 * the annotation also names an endpoint.
 */
package com.alsavia.mall.model.requset;

import java.io.File;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Merchant/ajax_UpdateCredInfo")
public class UpdateCredInfoParams extends JsonParams {
    private File normalCertifyPicture;

    public UpdateCredInfoParams(String path, File file) {
        super(path);
        normalCertifyPicture = file;
    }

    public File getNormalCertifyPicture() {
        return normalCertifyPicture;
    }

    public void setNormalCertifyPicture(File normalCertifyPicture) {
        this.normalCertifyPicture = normalCertifyPicture;
    }
}
