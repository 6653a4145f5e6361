package com.alsavia.mall.model.business.report;

/**
 * One property of a goods on the report screen: how many remain and how many are picked. price
 * and servicePrice are per piece. kind is the product's kind; kind 1 is a single product.
 */
public class AttributeAmount {

    private String id;
    private String goodsName;
    private int remainCount;
    private double price;
    private double servicePrice;
    private int kind;
    private int selectCount;

    public AttributeAmount(String id, String goodsName, int remainCount, double price, double servicePrice) {
        this.id = id;
        this.goodsName = goodsName;
        this.remainCount = remainCount;
        this.price = price;
        this.servicePrice = servicePrice;
    }

    public String getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public double getPrice() {
        return price;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * A single product is picked at most once per report.
     */
    public boolean isSingle() {
        return kind == 1;
    }

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }
}
