package com.alsavia.mall.model.business.report;

import java.util.List;

/**
 * One property of a goods with serial numbers, on the report screen. listPosition is its index in
 * the screen's group list; expand tells whether its serials are shown below it.
 */
public class AttributeAmountSerials {

    private String id;
    private String goodsName;
    private int count;
    private double price;
    private double servicePrice;
    private List<GoodsSerials> serials;
    private int listPosition;
    private boolean expand;

    public AttributeAmountSerials(String id, String goodsName, int count, double price, double servicePrice,
                                  List<GoodsSerials> serials, int listPosition) {
        this.id = id;
        this.goodsName = goodsName;
        this.count = count;
        this.price = price;
        this.servicePrice = servicePrice;
        this.serials = serials;
        this.listPosition = listPosition;
    }

    public String getId() {
        return id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getCount() {
        return count;
    }

    public double getPrice() {
        return price;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public List<GoodsSerials> getSerials() {
        return serials;
    }

    public int getListPosition() {
        return listPosition;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
