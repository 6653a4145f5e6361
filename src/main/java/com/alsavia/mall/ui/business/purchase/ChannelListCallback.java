/*
 * Callback for one page of a supplier channel's purchase list, requested by
 * PurchaseListFragment.loadList when the host is PurchaseChannelActivity.
 */
package com.alsavia.mall.ui.business.purchase;

import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class ChannelListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<Purchase>>> {
    PurchaseListFragment fragment;

    ChannelListCallback(PurchaseListFragment fragment) {
        // The qualified super call supplies the enclosing BaseListFragment instance that the inner
        // ListCallback class requires.
        fragment.super();
        this.fragment = fragment;
    }
}
