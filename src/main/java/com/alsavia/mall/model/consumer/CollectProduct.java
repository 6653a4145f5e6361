/*
 * Plain bean for one collected product: every field has only a getter and a setter, with no checks
 * or derived values, so the strings stay null until set.
 */
package com.alsavia.mall.model.consumer;

/**
 * A collected product. id is the collection's id, merID the product's. editable shows the delete
 * button.
 */
public class CollectProduct {

    private String id;
    private String merID;
    private String name;
    private String image;
    /**
     * The price stays a string, so no parsing or rounding happens in this class.
     */
    private String price;
    /**
     * Defaults to false, so a new entry hides the delete button until it is set.
     */
    private boolean editable;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerID() {
        return merID;
    }

    public void setMerID(String merID) {
        this.merID = merID;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
