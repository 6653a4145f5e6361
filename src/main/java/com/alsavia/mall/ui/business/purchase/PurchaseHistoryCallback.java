/*
 * Callback for one page of purchase history, requested by PurchaseHistoryFragment.loadHistory.
 */
package com.alsavia.mall.ui.business.purchase;

import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class PurchaseHistoryCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<PurchaseHistory>>> {
    PurchaseHistoryFragment fragment;

    PurchaseHistoryCallback(PurchaseHistoryFragment fragment) {
        // The qualified super call gives the inner ListCallback its enclosing fragment instance.
        fragment.super();
        this.fragment = fragment;
    }

    /**
     * The override only calls the base implementation, so results are handled exactly as in
     * ListCallback.
     */
    @Override
    public void onSuccess(BaseResult<ListInfo<PurchaseHistory>> result) {
        super.onSuccess(result);
    }
}
