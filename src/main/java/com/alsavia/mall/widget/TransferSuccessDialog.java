/*
 * Shows a result dialog that cannot be cancelled. It contains a message and two buttons, "continue
 * transfer" and "close", and both buttons report to the single listener passed in. The caller
 * tells the buttons apart by the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE). After
 * construction, setPrompt fills a second text view and setConfirmText relabels the positive
 * button.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TransferSuccessDialog extends AlertDialog {

    @ViewInject(R.id.transfer_success_message)
    private TextView message;

    @ViewInject(R.id.prompt_tv)
    private TextView prompt;

    public TransferSuccessDialog(Context context, String msg, DialogInterface.OnClickListener listener) {
        super(context);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_transfer_success, null);
        setView(view);
        // The message and prompt fields stay null until this inject call runs, so the setText call
        // below must follow it.
        x.view().inject(this, view);

        message.setText(msg);

        // The same listener serves both buttons, and its which argument identifies the button that
        // was pressed.
        setButton(BUTTON_POSITIVE, x.app().getString(R.string.text_continue_transfer), listener);
        setButton(BUTTON_NEGATIVE, x.app().getString(R.string.text_close), listener);
    }

    /**
     * Works before show() too, because the view is injected in the constructor.
     */
    public void setPrompt(String promptText) {
        prompt.setText(promptText);
    }

    /**
     * The call has an effect only while the dialog is showing. Call it after show(), otherwise the
     * new label is silently dropped.
     */
    public void setConfirmText(String text) {
        if (isShowing()) {
            getButton(BUTTON_POSITIVE).setText(text);
        }
    }

    /**
     * Same rule as the String version: this does nothing unless isShowing() is true.
     */
    public void setConfirmText(@StringRes int resId) {
        if (isShowing()) {
            getButton(BUTTON_POSITIVE).setText(resId);
        }
    }
}
