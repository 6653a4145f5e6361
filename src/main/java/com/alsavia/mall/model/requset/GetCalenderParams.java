package com.alsavia.mall.model.requset;

public class GetCalenderParams extends xParams {
    private String qtime;
    private int btype;

    /**
     * url goes to the xParams constructor and is not kept here. qtime and btype stay changeable
     * through their setters.
     */
    public GetCalenderParams(String url, String qtime, int btype) {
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
