/*
 * Callback type for the transfer-record list that binds the base list callback to a given
 * fragment.
 */
package com.alsavia.mall.ui.main.transfer;

import com.alsavia.mall.model.TransferRecord;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class RecordListCallback extends BaseListFragment.ListCallback<BaseResult<ListInfo<TransferRecord>>> {
    RecordListCallback(TransferFruitRecordFragment fragment) {
        // ListCallback is an inner class of BaseListFragment, so this qualified super call makes
        // the passed fragment its enclosing instance.
        fragment.super();
    }
}
