/*
 * Holds a rate, a service price and an order price as doubles, each reading 0.0 until it is set.
 */
package com.alsavia.mall.model.response;

public class RateInfo {
    private double rate;
    private double servicePrice;
    private double orderPrice;

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }
}
