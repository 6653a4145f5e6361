package com.alsavia.mall.model;

/**
 * One record of a day's bean, flower or fruit history. time is "yyyy-MM-dd HH:mm:ss"; number is
 * signed, e.g. "-5" or "+5".
 */
public class HappyHistory {

    private String time;
    private String type;
    private String text;
    private String detail;
    private String number;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
