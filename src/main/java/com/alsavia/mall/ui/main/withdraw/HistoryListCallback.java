/*
 * Binds a list callback for pages of withdrawal history to the WithdrawHistoryFragment that
 * created it; `outer.super()` attaches the inner ListCallback to that fragment instance.
 */
package com.alsavia.mall.ui.main.withdraw;

import com.alsavia.mall.model.WithdrawHistory;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class HistoryListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<WithdrawHistory>>> {
    final WithdrawHistoryFragment fragment;

    HistoryListCallback(WithdrawHistoryFragment outer) {
        outer.super();
        fragment = outer;
    }
}
