/*
 * Plain holder for one expenditure record. Only time is typed as a Date; the message and the
 * amount are strings kept as set.
 */
package com.alsavia.mall.model;

import java.util.Date;

/**
 * One other-expenditure record: when, what, and the amount taken.
 */
public class OtherExpend {

    /**
     * A Date, unlike the string times of the other records, so formatting happens wherever it is
     * shown.
     */
    private Date time;
    private String message;
    private String extra;

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
