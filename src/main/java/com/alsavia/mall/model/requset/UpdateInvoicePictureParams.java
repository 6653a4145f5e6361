/*
 * Uploads invoice photos for the record named by id, adding one file part for each image that has
 * a path.
 */
package com.alsavia.mall.model.requset;

import android.text.TextUtils;

import com.alsavia.mall.model.Image;

import java.io.File;
import java.util.List;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = "https://mall-api.example", path = "Merchant/updateInvoicePicture")
public class UpdateInvoicePictureParams extends xParams {
    private String id;

    public UpdateInvoicePictureParams(String id) {
        this.id = id;
    }

    /**
     * Part names follow list position, not the number of files added. For example, paths "a", ""
     * and "c" give paperInvoicePhoto1 and paperInvoicePhoto3, because null or empty paths are
     * skipped.
     */
    public void addInvoicePictureList(List<Image> imageList) {
        for (int i = 0; i < imageList.size(); ++i) {
            if (!TextUtils.isEmpty(imageList.get(i).getPath())) {
                addBodyParameter("paperInvoicePhoto" + (i + 1), new File(imageList.get(i).getPath()));
            }
        }
    }
}
