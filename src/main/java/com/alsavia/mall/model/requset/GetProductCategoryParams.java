/*
 * Carries an int showAll option for fetching sub-categories. It can be read or changed through its
 * getter and setter.
 */
package com.alsavia.mall.model.requset;

import org.xutils.http.annotation.HttpRequest;

/**
 * 取得子品类
 *
 */
@HttpRequest(host = "https://api.mall.example", path = "Store/ajax_GoodsCategoryList")
public class GetProductCategoryParams extends xParams {
    /**
     * The 0 initializer is always overwritten, because the only constructor assigns showAll.
     */
    private int showAll = 0;

    public GetProductCategoryParams(int showAll) {
        this.showAll = showAll;
    }

    public int getShowAll() {
        return showAll;
    }

    public void setShowAll(int showAll) {
        this.showAll = showAll;
    }
}
