/*
 * Extends ProductInfo with what a detail screen shows: a main image, banner and detail image
 * lists, the ProductStock property rows, a location and the purchase limits. Everything is a plain
 * field, so the lists stay null until set and the numbers default to 0.
 */
package com.alsavia.mall.model.business;

import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.ProductStock;

import java.util.List;

/**
 * A product's full detail. The list fields (prices, supplier, counts) come from ProductInfo; this
 * adds the images, the properties and the purchase rules. kind 1 is a single-property product.
 */
public class PurchaseDetail extends ProductInfo {

    private Image image;
    /**
     * Any kind other than 1 is held as received, and this class never checks kind against the size
     * of propertyList.
     */
    private int kind;
    /**
     * latitude and longitude default to 0.0, which is itself a real coordinate, so an unset
     * location cannot be told apart from one at 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * minPurchase and stepper default to 0 when not set, so code that steps a quantity by stepper
     * has to handle a zero step.
     */
    private int minPurchase;
    private int stepper;
    /**
     * Each ProductStock here carries its own stock and an optional serial list.
     */
    private List<ProductStock> propertyList;
    private List<Image> bannerImages;
    private List<Image> detailImages;
    private String desc;
    /**
     * bonus4b and bonus4c are whole numbers; nothing here states their unit.
     */
    private int bonus4b;
    private int bonus4c;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getMinPurchase() {
        return minPurchase;
    }

    public void setMinPurchase(int minPurchase) {
        this.minPurchase = minPurchase;
    }

    public int getStepper() {
        return stepper;
    }

    public void setStepper(int stepper) {
        this.stepper = stepper;
    }

    public List<ProductStock> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<ProductStock> propertyList) {
        this.propertyList = propertyList;
    }

    public List<Image> getBannerImages() {
        return bannerImages;
    }

    public void setBannerImages(List<Image> bannerImages) {
        this.bannerImages = bannerImages;
    }

    public List<Image> getDetailImages() {
        return detailImages;
    }

    public void setDetailImages(List<Image> detailImages) {
        this.detailImages = detailImages;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getBonus4b() {
        return bonus4b;
    }

    public void setBonus4b(int bonus4b) {
        this.bonus4b = bonus4b;
    }

    public int getBonus4c() {
        return bonus4c;
    }

    public void setBonus4c(int bonus4c) {
        this.bonus4c = bonus4c;
    }
}
