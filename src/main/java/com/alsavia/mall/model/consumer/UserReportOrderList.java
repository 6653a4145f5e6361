/*
 * Plain bean for one row of the consumer's report-order list, combining the order's state, the
 * goods bought, the amounts and the shop to contact. Fields have only getters and setters, so
 * status codes and money strings pass through unchanged, and int fields read 0 while unset.
 */
package com.alsavia.mall.model.consumer;

import java.util.Date;

/**
 * A report order seen by the consumer. Money values are strings as received. cancelStatus 1 and 2
 * mean a cancel waits for the merchant or the platform.
 */
public class UserReportOrderList {

    private String id;
    /**
     * status is a numeric code and statusMsg holds its display text; they are set separately, and
     * nothing here keeps them in step.
     */
    private int status;
    private String statusMsg;
    /**
     * Defaults to 0, which is neither of the two waiting values, so an unset cancelStatus reads as
     * no cancel pending.
     */
    private int cancelStatus;
    /**
     * Free text that stays null until set.
     */
    private String failMessage;
    /**
     * java.util.Date is mutable, and the getter returns the stored object, so changing the
     * returned date changes this bean.
     */
    private Date billTime;
    private String goodsImage;
    private String goodsName;
    private int goodsNumber;
    private String consumerMoney;
    /**
     * saleMoney and consumerMoney are separate strings, and no sum or difference is computed here.
     */
    private String saleMoney;
    private String storeName;
    private String merchantTel;
    /**
     * uporderGuid is a second identifier beside id, kept as received.
     */
    private String uporderGuid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public int getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(int cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public String getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(String failMessage) {
        this.failMessage = failMessage;
    }

    public Date getBillTime() {
        return billTime;
    }

    public void setBillTime(Date billTime) {
        this.billTime = billTime;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public String getConsumerMoney() {
        return consumerMoney;
    }

    public void setConsumerMoney(String consumerMoney) {
        this.consumerMoney = consumerMoney;
    }

    public String getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(String saleMoney) {
        this.saleMoney = saleMoney;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getMerchantTel() {
        return merchantTel;
    }

    public void setMerchantTel(String merchantTel) {
        this.merchantTel = merchantTel;
    }

    public String getUporderGuid() {
        return uporderGuid;
    }

    public void setUporderGuid(String uporderGuid) {
        this.uporderGuid = uporderGuid;
    }
}
