/*
 * Finishes a goods-page request for MallListFragment as an inner ListCallback bound through
 * fragment.super(); after the base onFinished it clears the fragment's loading flag, so onRefresh
 * can request again.
 */
package com.alsavia.mall.ui.main.mall;

import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class GoodsListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<GoodsInfo>>> {
    final MallListFragment fragment;

    GoodsListCallback(MallListFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        fragment.loading = false;
    }

}
