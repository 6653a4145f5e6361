package com.alsavia.mall.model.business;

/**
 * A product that can be purchased. Prices are strings as received. hasPerm is set by the list row:
 * a purchase price of 0.00 means the price may not be seen.
 */
public class Purchase extends BasePurchase {

    private String title;
    private String image;
    private String location;
    private String purchasePrice;
    private String inventory;
    private boolean hasPerm;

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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public boolean isHasPerm() {
        return hasPerm;
    }

    public void setHasPerm(boolean hasPerm) {
        this.hasPerm = hasPerm;
    }
}
