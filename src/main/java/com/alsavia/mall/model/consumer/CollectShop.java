/*
 * Plain bean for one collected shop and the products shown under it. Each field has only a getter
 * and a setter, so nothing is checked, and getRecommendList returns the same list object that was
 * passed to setRecommendList.
 */
package com.alsavia.mall.model.consumer;

import java.util.List;

/**
 * A collected shop. id is the collection's id, productID the shop's. editable shows the delete
 * button.
 */
public class CollectShop {

    private String id;
    private String productID;
    /**
     * merType is a plain int code that this class does not interpret; it reads 0 until set.
     */
    private int merType;
    private String name;
    private String image;
    /**
     * This list may be null until set, so reading it does not guarantee a list to iterate.
     */
    private List<Recommend> recommendList;
    private boolean editable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getMerType() {
        return merType;
    }

    public void setMerType(int merType) {
        this.merType = merType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Recommend> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<Recommend> recommendList) {
        this.recommendList = recommendList;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
