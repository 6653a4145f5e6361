/*
 * Callback for one page of the general purchase list, requested by PurchaseListFragment.loadList
 * outside channel mode.
 */
package com.alsavia.mall.ui.business.purchase;

import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class PurchaseListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<Purchase>>> {
    PurchaseListFragment fragment;

    PurchaseListCallback(PurchaseListFragment fragment) {
        // The qualified super call gives the inner ListCallback its enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
    }
}
