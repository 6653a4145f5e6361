/*
 * Requests one page of products filtered by status and gkey. The endpoint comes from the url
 * argument rather than an annotation.
 */
package com.alsavia.mall.model.requset;

public class ProductListParams extends PageParams {

    public ProductListParams(String url, int status, String gkey, int pageId) {
        super(url, pageId);
        this.status = status;
        this.gkey = gkey;
    }

    /**
     * status : int
     * gkey : string
     */

    private int status;
    private String gkey;

}
