/*
 * Response handler for the product list request, tied to the fragment that issued it.
 */
package com.alsavia.mall.ui.business.product;

import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class ProductListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<ProductInfo>>> {

    final ProductListFragment fragment;

    ProductListCallback(ProductListFragment fragment) {
        // ListCallback is an inner class of BaseListFragment, so Java requires this qualified
        // super call to give it an enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }
}
