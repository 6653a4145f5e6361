/*
 * Builds a merchant's base-info submission. It starts from a JSON parameter string that goes to
 * JsonParams, and adds files for the identity card sides, business licence, shop permit and any
 * number of photos. The four document files are stored as fields through their setters. Photos are
 * added directly as body parameters.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.model.Image;

import java.io.File;
import java.util.List;

import org.xutils.http.annotation.HttpRequest;

/**
 * 商家申请基本信息
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_UpdateBaseInfo")
public class BaseInfoParams extends JsonParams {
    private File idCardA; // 身份证正面
    private File idCardB; // 身份证反面
    private File businessLicense; // 营业执照
    private File openPermit; // 开店许可证

    public BaseInfoParams(String jsonParamString) {
        super(jsonParamString);
    }

    public void setBusinessLicense(File businessLicense) {
        this.businessLicense = businessLicense;
    }

    public void setIdCardA(File idCardA) {
        this.idCardA = idCardA;
    }

    public void setIdCardB(File idCardB) {
        this.idCardB = idCardB;
    }

    public void setOpenPermit(File openPermit) {
        this.openPermit = openPermit;
    }

    /**
     * Adds one body parameter per image, named photo1, photo2 and so on in list order. Three
     * images give photo1 to photo3, and an empty list adds nothing.
     */
    public void setPhotos(List<Image> photos) {
        for (int i = 0; i < photos.size(); ++i) {
            String name = "photo" + (i + 1);
            addBodyParameter(name, new File(photos.get(i).getPath()));
        }
    }
}
