/*
 * Ties the shared list-loading callback of BaseListFragment to one ConvertGSCIRecordFragment; the
 * qualified fragment.super() call gives the inner base class that fragment as its enclosing
 * instance.
 */
package com.alsavia.mall.ui.main.transfer;

import com.alsavia.mall.model.ConvertGSCI;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class ConvertGSCIRecordCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<ConvertGSCI>>> {

    ConvertGSCIRecordCallback(ConvertGSCIRecordFragment fragment) {
        fragment.super();
    }
}
