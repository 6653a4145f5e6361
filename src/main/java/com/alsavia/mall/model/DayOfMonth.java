package com.alsavia.mall.model;

/**
 * One cell of a month calendar. Day 0 is a blank cell before the first day of the month.
 */
public class DayOfMonth {

    private int day;
    private String extra;
    private boolean selected;

    public DayOfMonth() {
    }

    public DayOfMonth(int day, String extra) {
        this.day = day;
        this.extra = extra;
    }

    public int getDay() {
        return day;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
