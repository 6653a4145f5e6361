/*
 * Builds a merchant's report-order submission. The constructor takes the buyer's phone, the goods
 * id and the properties JSON, and optional setters add the token and the invoice details. The two
 * add methods attach picture files as body parameters. All of these only fill this object, so they
 * must run before it is sent.
 */
package com.alsavia.mall.model.requset;

import android.text.TextUtils;

import com.alsavia.mall.model.Image;

import java.io.File;
import java.util.List;

import org.xutils.http.annotation.HttpRequest;

/**
 * 商家提交报单
 *
 * goodsAttr is the JSON array of the picked properties. The goods and invoice pictures are added
 * as separate body parameters.
 */
@HttpRequest(host = "https://api.mall.example", path = "Merchant/ajax_SubmitForm")
public class ReportOrderParams extends xParams {
    private String phone;
    private String goodsid;
    private String goodsAttr;
    private String token;
    /**
     * invoice_type is an int that defaults to 0; the caller decides which invoice fields below to
     * fill.
     */
    private int invoice_type;
    private String consumerName;
    private String consumerEmail;
    private String companyName;
    private String companyTaxNumber;
    private String companyEmail;

    public ReportOrderParams(String phone, String goodsid, String goodsAttr) {
        this.phone = phone;
        this.goodsid = goodsid;
        this.goodsAttr = goodsAttr;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setInvoice_type(int invoice_type) {
        this.invoice_type = invoice_type;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public void setConsumerEmail(String consumerEmail) {
        this.consumerEmail = consumerEmail;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyTaxNumber(String companyTaxNumber) {
        this.companyTaxNumber = companyTaxNumber;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    /**
     * Keys are goodsPhoto1, goodsPhoto2 … by list position; pictures without a local path are
     * skipped.
     */
    public void addGoodsPictureList(List<Image> imageList) {
        // Keys use the list index, not a count of added files. With paths ["a", "", "c"] the keys
        // are goodsPhoto1 and goodsPhoto3, and goodsPhoto2 is left out. An empty list adds
        // nothing, and a null list throws NullPointerException.
        for (int i = 0; i < imageList.size(); ++i) {
            if (!TextUtils.isEmpty(imageList.get(i).getPath())) {
                addBodyParameter("goodsPhoto" + (i + 1), new File(imageList.get(i).getPath()));
            }
        }
    }

    /**
     * Keys are paperInvoicePhoto1, paperInvoicePhoto2 … as in UpdateInvoicePictureParams.
     */
    public void addInvoicePictureList(List<Image> imageList) {
        // Follows the same index rule as the goods pictures: keys follow list positions, so
        // skipped entries leave gaps in the numbering.
        for (int i = 0; i < imageList.size(); ++i) {
            if (!TextUtils.isEmpty(imageList.get(i).getPath())) {
                addBodyParameter("paperInvoicePhoto" + (i + 1), new File(imageList.get(i).getPath()));
            }
        }
    }
}
