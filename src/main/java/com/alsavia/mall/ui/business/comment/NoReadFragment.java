/*
 * Unread-comments tab that lists comment type 1. When the activity's bottom action fires for the
 * unread tab, it posts an xParams request to the server and refreshes the list on success.
 */
package com.alsavia.mall.ui.business.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.BaseTabActivity;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

public class NoReadFragment extends CommentListFragment {
    private static final String NO_READ_TAG = "NoReadFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers so that onMsgEvent receives tab index events.
        setHasEventBus();
    }

    // Triggered by the activity's bottom action while this tab is shown.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(BaseTabActivity.TabIndexEvent event) {
        // The index check stops this handler from acting on bottom-action events meant for another
        // tab.
        if (event.getIndex() == CommentActivity.TAB_NO_READ) {
            submitIdentify();
        }
    }

    private void submitIdentify() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        xParams request = new xParams("https://shop.example/Merchant/ajax_Identify");
        // Code 0 counts as success, so a toast confirms it and startRefresh reloads the list,
        // whose new CommentStats update the counts. Other codes show the server message, and
        // onFinished dismisses the progress either way.
        x.http().post(request, new ResultCallback<BaseResult>() {

            @Override
            public void onRealSuccess(BaseResult result) {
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

    @Override
    public String getName() {
        return NO_READ_TAG;
    }

    @Override
    protected int getCommentType() {
        return 1;
    }
}
