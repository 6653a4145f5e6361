/*
 * Plain holder for a goods card, read from JSON by fastjson. Most fields are mapped through
 * @JSONField keys, so the Java names differ from the wire names.
 */
package com.alsavia.mall.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A goods card of the mall lists. The keys are those of ProductInfo and RspShopInfo: goods_name,
 * Img, sale_price, merchant_name, city_name.
 */
public class GoodsInfo {

    /**
     * id has no annotation, so it maps to the key id.
     */
    private String id;
    @JSONField(name = "goods_name")
    private String name;
    @JSONField(name = "Img")
    private String image;
    /**
     * Kept as a string as received. Nothing here parses it, so arithmetic or formatting on a price
     * is left to the caller.
     */
    @JSONField(name = "sale_price")
    private String price;
    @JSONField(name = "merchant_name")
    private String shop;
    @JSONField(name = "city_name")
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
