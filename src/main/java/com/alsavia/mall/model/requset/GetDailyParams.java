package com.alsavia.mall.model.requset;

public class GetDailyParams extends xParams {
    private String qtime;
    /**
     * btype：1 标识查看销售额 2 标识按日查看订单
     */
    private int btype;

    /**
     * url is handed to the xParams constructor and is not stored in this class. qtime and btype
     * can be changed later.
     */
    public GetDailyParams(String url, String qtime, int btype) {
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
