/*
 * Carries one report-order row for the merchant's list: ids, status and cancel status, a goods
 * summary, money strings, payer and bank details, invoice figures and two yes/no flags. Every
 * field is a plain value with an unchecked setter. applyTime is the only Date, and the money
 * fields stay strings, so nothing here rounds or converts them.
 */
package com.alsavia.mall.model.business.report;

import java.util.Date;

/**
 * A report order seen by the merchant. Money values are strings as received. isOnline and
 * isDistribution are 1 for yes.
 */
public class ReportOrderList {

    private String id;
    /**
     * status is a numeric code and statusMsg holds its shown text; they are set separately and
     * nothing here keeps them in step.
     */
    private int status;
    private String statusMsg;
    /**
     * cancelStatus is a separate int from status, so an order carries its cancel state apart from
     * its main state.
     */
    private int cancelStatus;
    /**
     * failMessage is only text to show, and it reads null unless set.
     */
    private String failMessage;
    /**
     * applyTime is a mutable Date, and the getter returns the same object, so changing the
     * returned Date changes this row.
     */
    private Date applyTime;
    private String goodsName;
    private int goodsCount;
    /**
     * orderPrice and servicePrice are kept as strings such as "12.50", so comparing or adding them
     * needs parsing first.
     */
    private String orderPrice;
    private String servicePrice;
    private String payServiceText;
    private String payerAccount;
    private String pictureUrl;
    /**
     * invoiceType and invoiceCount are plain ints with no link enforced between them; both read 0
     * when unset.
     */
    private int invoiceType;
    private int invoiceCount;
    /**
     * isOnline and isDistribution are ints, not booleans, so a check should test for 1; they read
     * 0 when unset.
     */
    private int isOnline;
    private int isDistribution;
    private String bankName;
    /**
     * bankCardNumber is a string, which keeps leading zeros that a number type would drop.
     */
    private String bankCardNumber;
    private String companyName;
    /**
     * uporderGuid is a second identifier held apart from id; nothing here relates the two.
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

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(String servicePrice) {
        this.servicePrice = servicePrice;
    }

    public String getPayServiceText() {
        return payServiceText;
    }

    public void setPayServiceText(String payServiceText) {
        this.payServiceText = payServiceText;
    }

    public String getPayerAccount() {
        return payerAccount;
    }

    public void setPayerAccount(String payerAccount) {
        this.payerAccount = payerAccount;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public void setInvoiceCount(int invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsDistribution() {
        return isDistribution;
    }

    public void setIsDistribution(int isDistribution) {
        this.isDistribution = isDistribution;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUporderGuid() {
        return uporderGuid;
    }

    public void setUporderGuid(String uporderGuid) {
        this.uporderGuid = uporderGuid;
    }
}
