/*
 * Holds request parameters: the constructor hands the URL to the xParams base and stores a query
 * time string and an integer type, both replaceable later through setters.
 */
package com.alsavia.mall.model.requset;

public class GetFruitCalenderParams extends xParams {

    private String qtime;
    private int btype;

    public GetFruitCalenderParams(String url, String qtime, int btype) {
        super(url);
        this.qtime = qtime;
        this.btype = btype;
    }

    public String getQtime() {
        return qtime;
    }

    public void setQtime(String qtime) {
        this.qtime = qtime;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }
}
