package com.alsavia.mall.model;

import android.text.TextUtils;

import java.util.List;

/**
 * The invoice chosen for a report order. type is one of InvoiceView's TYPE_ codes. Paper and
 * ticket types carry photos, the electronic consumer and company types carry the texts.
 */
public class Invoice {

    private int type;
    private List<Image> paperPhotoPaths;
    private String consumerName;
    private String consumerEmail;
    private String companyName;
    private String companyTaxNumber;
    private String companyEmail;

    public Invoice(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<Image> getPaperPhotoPaths() {
        return paperPhotoPaths;
    }

    public void setPaperPhotoPaths(List<Image> paperPhotoPaths) {
        this.paperPhotoPaths = paperPhotoPaths;
    }

    /**
     * The local path of the first photo that has one, or null when there is none.
     */
    public String getSinglePhoto() {
        if (paperPhotoPaths != null) {
            for (Image image : paperPhotoPaths) {
                if (image != null && !TextUtils.isEmpty(image.getPath())) {
                    return image.getPath();
                }
            }
        }
        return null;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getConsumerEmail() {
        return consumerEmail;
    }

    public void setConsumerEmail(String consumerEmail) {
        this.consumerEmail = consumerEmail;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyTaxNumber() {
        return companyTaxNumber;
    }

    public void setCompanyTaxNumber(String companyTaxNumber) {
        this.companyTaxNumber = companyTaxNumber;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }
}
