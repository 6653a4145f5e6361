/*
 * Handles the response for every comment list page. After the base list callback has processed the
 * result, a successful response becomes a CommentStats event for the activity and the summary
 * fragment. A failed response shows the server message instead.
 */
package com.alsavia.mall.ui.business.comment;

import android.widget.Toast;

import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspMerCommentList;
import com.alsavia.mall.support.BaseListFragment;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

class CommentListCallback extends BaseListFragment.ListCallback<BaseResult<RspMerCommentList>> {
    final CommentListFragment fragment;

    CommentListCallback(CommentListFragment fragment) {
        // ListCallback is an inner class of BaseListFragment, so its constructor needs the
        // fragment as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(BaseResult<RspMerCommentList> result) {
        super.onSuccess(result);
        if (result.getCode() != 0) {
            Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            EventBus.getDefault().post(
                    new CommentActivity.CommentStats(
                            result.getData().getOverall(),
                            result.getData().getFavorable(),
                            result.getData().getNoRead(),
                            result.getData().getNoReply()));
        }
    }
}
