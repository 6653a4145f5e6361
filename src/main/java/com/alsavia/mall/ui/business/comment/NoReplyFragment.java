/*
 * Unreplied-comments tab that lists comment type 2. When the bottom action fires for this tab, it
 * opens a CommentDialog whose confirmed text comes back through doReply. The reply is posted to
 * the server, and on success the list is refreshed so new counts reach the activity and the
 * summary through CommentStats.
 */
package com.alsavia.mall.ui.business.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.ReplyCommentParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.BaseTabActivity;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.widget.CommentDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class NoReplyFragment extends CommentListFragment implements CommentDialog.OnClickReplyListener {
    private static final String NO_REPLY_TAG = "NoReplyFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers so that onMsgEvent receives tab index events.
        setHasEventBus();
    }

    // Triggered by the activity's bottom action while this tab is shown.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(BaseTabActivity.TabIndexEvent event) {
        // Events carrying another tab's index are ignored, so only the unreplied tab opens the
        // dialog.
        if (event.getIndex() == CommentActivity.TAB_NO_REPLY) {
            showReplyDialog();
        }
    }

    // Sent with an empty comment id, so the reply is not tied to a single comment.
    @Override
    public void doReply(String reply) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        x.http().post(new ReplyCommentParams("", reply), new ResultCallback<BaseResult>() {

            @Override
            public void onRealSuccess(BaseResult result) {
                // Code 0 counts as success and triggers startRefresh. Other codes show the server
                // message, and onFinished dismisses the progress in both cases.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(x.app(), getString(R.string.text_submit_success), Toast.LENGTH_SHORT).show();
                    startRefresh();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void showReplyDialog() {
        // Passing this fragment as the listener routes the entered text to doReply.
        new CommentDialog(getContext(), this).show();
    }

    @Override
    public String getName() {
        return NO_REPLY_TAG;
    }

    @Override
    protected int getCommentType() {
        return 2;
    }
}
