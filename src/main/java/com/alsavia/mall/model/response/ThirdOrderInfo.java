/*
 * Response bean for one third-party order submitted for a reward: its number, the platform, a
 * status code and the flower bonus, each with only a getter and a setter.
 */
package com.alsavia.mall.model.response;

/**
 * A submitted third-party order. status: 0 reviewing, 1 passed, -1 failed, 5 expired, 100 reported.
 */
public class ThirdOrderInfo {

    private String orderNo;
    private String name;
    private String icon;
    private String platformName;
    /**
     * status defaults to 0, which reads as reviewing, so an unset status cannot be told apart from
     * an order that is really under review.
     */
    private int status;
    private String time;
    /**
     * bonusFlower is a double and bonusTime a separate string; nothing here links the bonus to the
     * passed status.
     */
    private double bonusFlower;
    private String bonusTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getBonusFlower() {
        return bonusFlower;
    }

    public void setBonusFlower(double bonusFlower) {
        this.bonusFlower = bonusFlower;
    }

    public String getBonusTime() {
        return bonusTime;
    }

    public void setBonusTime(String bonusTime) {
        this.bonusTime = bonusTime;
    }
}
