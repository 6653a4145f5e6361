/*
 * Collects a free-text feedback message and posts it with xUtils HTTP, showing a progress
 * indicator while the request runs. Empty input is rejected on the field itself. A reply code of 0
 * toasts a success message and closes the screen. Any other code toasts the server's message and
 * leaves the text in place so it can be sent again.
 */
package com.alsavia.mall.ui.consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.FeedbackParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends FragmentContainerActivity {

    @ViewInject(R.id.feedback_content)
    EditText contentInput;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // The intent passes through AppHelper.attachSignature before launch, so the activity is
        // only started with whatever that helper adds.
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_feedback);
    }

    @Event(R.id.feedback_btn_submit)
    private void onSubmitEvent(View view) {
        String content = contentInput.getText().toString();
        // Only a zero-length message is caught here; text made only of spaces is not empty and is
        // still sent.
        if (TextUtils.isEmpty(content)) {
            contentInput.setError(getString(R.string.text_feedback_error));
            return;
        }
        // Progress is shown only after validation passes, so a rejected empty message never leaves
        // a spinner behind.
        showProgress(getString(R.string.text_submitting), false);
        x.http().post(new FeedbackParams(content), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                if (result.getCode() == 0) {
                    Toast.makeText(FeedbackActivity.this, R.string.text_feedback_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(FeedbackActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                // Dismissing in onFinished, after the superclass call, keeps the progress tied to
                // the end of the request rather than to the success branch alone.
                super.onFinished();
                dismissProgress();
            }
        });
    }
}
