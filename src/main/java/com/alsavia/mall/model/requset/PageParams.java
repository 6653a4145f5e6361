/*
 * Turns a zero-based page number into offset and limit values for list requests. The page size
 * comes from HTTP.DEFAULT_PAGE_SIZE.
 */
package com.alsavia.mall.model.requset;

import com.alsavia.mall.support.http.HTTP;

public class PageParams extends xParams {

    int offset = 0;

    int limit = HTTP.DEFAULT_PAGE_SIZE;

    public PageParams(int pageId) {
        // limit already holds the default size from its initializer, so offset is pageId times
        // that size. With a page size of 20, page 2 gives offset 40.
        this.offset = pageId * limit;
        this.limit = HTTP.DEFAULT_PAGE_SIZE;
    }

    /**
     * pageId is zero based; the list starts at pageId * limit
     */
    public PageParams(String url, int pageId) {
        super(url);
        this.offset = pageId * limit;
        this.limit = HTTP.DEFAULT_PAGE_SIZE;
    }

    @Deprecated
    public PageParams(boolean zerobased, int pageNum) {
        this.offset = pageNum * limit;
        this.limit = HTTP.DEFAULT_PAGE_SIZE;
    }

    /**
     * offset stays 0 and limit keeps its default, so this constructor always describes the first
     * page.
     */
    public PageParams(String url) {
        super(url);
    }
}
