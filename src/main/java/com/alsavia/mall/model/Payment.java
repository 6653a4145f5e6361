/*
 * Holds payment details as a plain bean with a getter and setter for each field, and with no
 * logic. Amounts and hints are strings. GSCIStatus and offlineEnable are ints whose values are not
 * checked here, so any value is stored as given.
 */
package com.alsavia.mall.model;

public class Payment {

    /**
     * Kept as text, so callers must parse it before any arithmetic.
     */
    private String stillNeedMoney;
    /**
     * Defaults to 0 when never set.
     */
    private int GSCIStatus;
    private String GSCIHint;
    private String GSCIPay;
    private String GSCIInfo;
    private int offlineEnable;

    private String yijiPayHint;

    public String getYijiPayHint() {
        return yijiPayHint;
    }

    public void setYijiPayHint(String yijiPayHint) {
        this.yijiPayHint = yijiPayHint;
    }

    public String getStillNeedMoney() {
        return stillNeedMoney;
    }

    public void setStillNeedMoney(String stillNeedMoney) {
        this.stillNeedMoney = stillNeedMoney;
    }

    public int getGSCIStatus() {
        return GSCIStatus;
    }

    public void setGSCIStatus(int GSCIStatus) {
        this.GSCIStatus = GSCIStatus;
    }

    public String getGSCIHint() {
        return GSCIHint;
    }

    public void setGSCIHint(String GSCIHint) {
        this.GSCIHint = GSCIHint;
    }

    public String getGSCIPay() {
        return GSCIPay;
    }

    public void setGSCIPay(String GSCIPay) {
        this.GSCIPay = GSCIPay;
    }

    public String getGSCIInfo() {
        return GSCIInfo;
    }

    public void setGSCIInfo(String GSCIInfo) {
        this.GSCIInfo = GSCIInfo;
    }

    public int getOfflineEnable() {
        return offlineEnable;
    }

    public void setOfflineEnable(int offlineEnable) {
        this.offlineEnable = offlineEnable;
    }

}
