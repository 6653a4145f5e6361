/*
 * List callback typed for pages of other-expense records; the qualified fragment.super() call
 * binds this inner-class subclass to the given fragment.
 */
package com.alsavia.mall.ui.main.bonus;

import com.alsavia.mall.model.OtherExpend;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.BaseListFragment;

class OtherExpendCallback
        extends BaseListFragment.ListCallback<BaseResult<ListInfo<OtherExpend>>> {

    OtherExpendCallback(OtherExpendFragment fragment) {
        fragment.super();
    }
}
