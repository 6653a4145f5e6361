package com.alsavia.mall.model.response;

import java.util.List;

/**
 * A month of bean, flower or fruit amounts: calender.get(i) is day i + 1, start is the weekday
 * offset of day 1, total the signed month sum.
 */
public class RspCalender {

    private String total;
    private int start;
    private List<String> calender;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public List<String> getCalender() {
        return calender;
    }

    public void setCalender(List<String> calender) {
        this.calender = calender;
    }
}
