package com.alsavia.mall.model;

import java.io.Serializable;
import java.util.List;

/**
 * One property (SKU) of a product with its stock. inEditable shows the row's edit button.
 * imeilist holds the serial numbers picked for a report order.
 */
public class ProductStock implements Serializable {

    private String id;
    private String property;
    private int stock;
    private boolean inEditable;
    private List<Imei> imeilist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean isInEditable() {
        return inEditable;
    }

    public void setInEditable(boolean inEditable) {
        this.inEditable = inEditable;
    }

    public List<Imei> getImeilist() {
        return imeilist;
    }

    public void setImeilist(List<Imei> imeilist) {
        this.imeilist = imeilist;
    }

    /** The product form lists the properties as text (stockList.toString()). */
    @Override
    public String toString() {
        return property + ":" + stock;
    }

    /**
     * One serial number (IMEI) of a property.
     */
    public static class Imei implements Serializable {

        private String imei;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }
    }
}
