/*
 * Ties the shared list-loading callback of BaseListFragment to one ThirdOrderListFragment; the
 * qualified fragment.super() call gives the inner base class that fragment as its enclosing
 * instance.
 */
package com.alsavia.mall.ui.main.third;

import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.ThirdOrderInfo;
import com.alsavia.mall.support.BaseListFragment;

class ThirdOrderListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<ThirdOrderInfo>>> {

    ThirdOrderListCallback(ThirdOrderListFragment fragment) {
        fragment.super();
    }
}
