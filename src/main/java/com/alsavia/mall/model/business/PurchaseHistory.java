/*
 * Holds one purchase order with its product summary, money strings, status, buyer and shop, plus
 * the PurchasePack rows it splits into. It is Serializable, and PurchasePack is too, which
 * serializing the packs along with the order requires.
 */
package com.alsavia.mall.model.business;

import java.io.Serializable;
import java.util.List;

/**
 * One purchase order. status indexes the purchase_status names; 1 can be confirmed. Prices are
 * strings as received.
 */
public class PurchaseHistory implements Serializable {

    private String historyID;
    private String title;
    private String image;
    private String purchasePrice;
    /**
     * total is text like purchasePrice and is not derived here from purchasePrice and count; with
     * count 3 and purchasePrice "10.00", total is simply whatever was set.
     */
    private String total;
    private int count;
    /**
     * status is a bare int index; only 1 is marked as confirmable, so a confirm check should
     * compare with 1 exactly.
     */
    private int status;
    private String phone;
    private String shopName;
    private String time;
    /**
     * packs stays null until set, so callers must check it before iterating.
     */
    private List<PurchasePack> packs;

    public String getHistoryID() {
        return historyID;
    }

    public void setHistoryID(String historyID) {
        this.historyID = historyID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<PurchasePack> getPacks() {
        return packs;
    }

    public void setPacks(List<PurchasePack> packs) {
        this.packs = packs;
    }
}
