/*
 * Plain bean of one recommended product, holding its id, picture and price, each with a getter and
 * setter and no checks.
 */
package com.alsavia.mall.model.consumer;

/**
 * A product shown under a collected shop.
 */
public class Recommend {

    private String id;
    private String image;
    /**
     * The price is kept as text, as in CollectProduct.
     */
    private String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
