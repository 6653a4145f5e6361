/*
 * Request parameters whose constructor passes the URL to the xParams base and keeps a query time
 * string plus an integer type, each exposed through a getter and setter.
 */
package com.alsavia.mall.model.requset;

public class GetFruitDailyParams extends xParams {

    private String qtime;
    private int btype;

    public GetFruitDailyParams(String url, String qtime, int btype) {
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
