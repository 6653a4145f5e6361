/*
 * Bottom sheet for typing a reply. It opens with the input focused and the soft keyboard forced
 * visible. The send button passes non-empty text to the OnClickReplyListener and closes the sheet.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavia.mall.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentDialog extends BottomSheetDialog {

    @ViewInject(R.id.reply)
    private EditText replyInput;
    private OnClickReplyListener replyListener;

    public CommentDialog(@NonNull Context context, OnClickReplyListener replyListener) {
        super(context, R.style.AppTheme_TransDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_comment, null);
        setContentView(view);
        // Fields are looked up in the inflated view, so replyInput is usable only after this line;
        // requestFocus below depends on that.
        x.view().inject(this, view);
        this.replyListener = replyListener;
        replyInput.requestFocus();
        // Makes the keyboard appear with the dialog instead of waiting for a tap on the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Event(value = {R.id.do_reply})
    private void onClickEvent(View v){
        if (v.getId() == R.id.do_reply) {
            String reply = replyInput.getText().toString();
            // Empty text shows a toast and keeps the sheet open.
            if (TextUtils.isEmpty(reply)) {
                Toast.makeText(getContext(), R.string.toast_input_reply_content, Toast.LENGTH_SHORT).show();
                return;
            }
            // dismiss sits inside this branch, so without a listener the sheet also stays open
            // after a tap.
            if (replyListener != null) {
                replyListener.doReply(reply);
                this.dismiss();
            }
        }
    }

    public interface OnClickReplyListener {
        void doReply(String reply);
    }
}
