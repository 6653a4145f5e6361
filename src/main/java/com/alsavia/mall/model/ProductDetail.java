/*
 * Extends PurchaseDetail with a product's category, merchant, collection flag, failure reason and
 * rate. Fastjson JSONField annotations map server keys whose names differ from the field names.
 * category and rate carry no annotation, so their field names serve as their keys. The accessors
 * are plain and perform no checks.
 */
package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.model.business.PurchaseDetail;
import com.alsavia.mall.model.response.RateInfo;

public class ProductDetail extends PurchaseDetail {

    @JSONField(name = "class_id")
    private String categoryID;

    @JSONField(name = "class_name")
    private String categoryName;

    @JSONField(name = "merchant_name")
    private String merName;

    @JSONField(name = "storeid")
    private String merID;

    /**
     * An int with no range check; 0 when absent.
     */
    @JSONField(name = "merchant_type")
    private int merType;

    @JSONField(name = "merchant_tel")
    private String merPhone;

    /**
     * The boolean field is named isCollected, but its accessors are isCollected and setCollected,
     * so bean tools see a property named collected; the annotation fixes the JSON key as
     * isCollect.
     */
    @JSONField(name = "isCollect")
    private boolean isCollected;

    @JSONField(name = "reasons_for_failure")
    private String reason;



    /**
     * A ProductCategory object distinct from the categoryID and categoryName strings; setting one
     * does not update the others.
     */
    private ProductCategory category;

    private RateInfo rate;

    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getMerName() {
        return merName;
    }

    public void setMerName(String merName) {
        this.merName = merName;
    }

    public String getMerID() {
        return merID;
    }

    public void setMerID(String merID) {
        this.merID = merID;
    }

    public int getMerType() {
        return merType;
    }

    public void setMerType(int merType) {
        this.merType = merType;
    }

    public String getMerPhone() {
        return merPhone;
    }

    public void setMerPhone(String merPhone) {
        this.merPhone = merPhone;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ProductCategory getCategory() {
        return category;
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
    }

    public RateInfo getRate() {
        return rate;
    }

    public void setRate(RateInfo rate) {
        this.rate = rate;
    }
}
