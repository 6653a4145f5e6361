package com.alsavia.mall.model.business;

import java.io.Serializable;

/**
 * One pack of a purchase order: total bought, left still to confirm, count to confirm now.
 */
public class PurchasePack implements Serializable {

    private String name;
    private int total;
    private int left;
    private int count;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
