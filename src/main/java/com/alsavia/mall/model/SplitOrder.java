/*
 * Carries one part of a split report order as plain fields. Only count is numeric; the rest stay
 * strings that nothing here converts or checks.
 */
package com.alsavia.mall.model;

/**
 * One part of a split report order. count is the row number, set by the screen.
 */
public class SplitOrder {

    private String order;
    /**
     * money is text, so adding up the parts of an order needs parsing first.
     */
    private String money;
    /**
     * count starts at 0 and this class never changes it itself; it holds whatever setCount last
     * stored.
     */
    private int count;
    private String state;
    private String time;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
