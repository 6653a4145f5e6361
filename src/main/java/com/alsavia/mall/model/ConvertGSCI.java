/*
 * Plain holder for one conversion record: time, message, extra and status text, all strings kept
 * exactly as set, with no parsing or checks.
 */
package com.alsavia.mall.model;

/**
 * One bean to GSCI conversion record.
 */
public class ConvertGSCI {

    /**
     * A string, unlike OtherExpend's Date-typed time.
     */
    private String time;
    private String message;
    private String extra;
    private String statusText;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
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

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
