/*
 * Holds five bean totals as strings, so callers must parse them before doing any arithmetic. There
 * is no key mapping here, so each JSON key must match its property name.
 */
package com.alsavia.mall.model.response;

public class RspBeanInfo {
    private String beans;//一级渠道
    private String grandTotal;//旧花
    private String GSCP;//大区
    private String transferReceive;//转入

    private String transfer;

    public String getBeans() {
        return beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public String getGrandTotal() {
        return grandTotal;
    }

    public void setGrandTotal(String grandTotal) {
        this.grandTotal = grandTotal;
    }

    public String getGSCP() {
        return GSCP;
    }

    public void setGSCP(String s) {
        GSCP = s;
    }

    public String getTransferReceive() {
        return transferReceive;
    }

    public void setTransferReceive(String transferReceive) {
        this.transferReceive = transferReceive;
    }

    public String getTransfer() {
        return transfer;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }
}
