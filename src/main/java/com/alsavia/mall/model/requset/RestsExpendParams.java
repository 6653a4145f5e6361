/*
 * Pages through a list at the caller's url, filtered by a qtime string and an integer btype.
 */
package com.alsavia.mall.model.requset;

public class RestsExpendParams extends PageParams {

    public RestsExpendParams(String url, int pageId, String qtime, int btype) {
        super(url, pageId);
        this.qtime = qtime;
        this.btype = btype;
    }

    /**
     * qtime : string
     * btype : int
     */

    private String qtime;
    private int btype;

}
