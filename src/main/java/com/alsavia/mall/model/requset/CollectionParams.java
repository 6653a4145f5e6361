/*
 * Carries an ID, an action string and an int ctype for the collection endpoint set by
 * @HttpRequest, all stored as given.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 收藏
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Store/ajax_Collection")
public class CollectionParams extends xParams {

    private String ID;
    private String action;
    private int ctype;

    public CollectionParams(String ID, String action, int ctype) {
        this.ID = ID;
        this.action = action;
        this.ctype = ctype;
    }
}
