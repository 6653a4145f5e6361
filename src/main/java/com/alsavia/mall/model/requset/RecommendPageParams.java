package com.alsavia.mall.model.requset;

public class RecommendPageParams extends PageParams {


    public RecommendPageParams(String tk, int pageId, int type) {
        super(tk, pageId);
        this.type =type;
    }

    /**
     * type : int
     */

    int type = 0;

}
