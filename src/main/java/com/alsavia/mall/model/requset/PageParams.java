package com.alsavia.mall.model.requset;

public class PageParams extends xParams {

    int offset = 0;

    int limit = 20;

    public PageParams(int pageId) {
        this.offset = pageId * limit;
        this.limit = 20;
    }

    /**
     * pageId is zero based; the list starts at pageId * limit
     */
    public PageParams(String tk, int pageId) {
        super(tk);
        this.offset = pageId * limit;
        this.limit = 20;
    }

    @Deprecated
    public PageParams(boolean zerobased, int pageNum) {
        this.offset = pageNum * limit;
        this.limit = 20;
    }

    public PageParams(String tk) {
        super(tk);
    }
}
