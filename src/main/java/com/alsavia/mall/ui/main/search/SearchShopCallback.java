/*
 * Result callback for shop goods searches; it extends an inner class of BaseListFragment, so the
 * fragment passed in becomes its enclosing instance.
 */
package com.alsavia.mall.ui.main.search;

import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class SearchShopCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<GoodsInfo>>> {

    SearchShopCallback(SearchShopFragment fragment) {
        fragment.super();
    }
    @Override
    public void onFinished() {
        super.onFinished();
    }
}
