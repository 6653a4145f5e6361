/*
 * Pages through a list at the caller's url, filtered by an integer type.
 */
package com.alsavia.mall.model.requset;

public class RecommendPageParams extends PageParams {


    public RecommendPageParams(String url, int pageId, int type) {
        super(url, pageId);
        this.type =type;
    }

    /**
     * type : int
     */

    int type = 0;

}
