/*
 * Shows a confirmation dialog that cannot be cancelled. It has a main message, an optional extra
 * message line, a confirm button that calls the caller's listener, and a cancel button that only
 * dismisses. The layout is inflated and injected in the constructor, so the texts are set before
 * show() is called.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WithdrawConfirmDialog extends AlertDialog {

    @ViewInject(R.id.withdraw_message)
    private TextView withdrawMessage;

    @ViewInject(R.id.withdraw_extra_message)
    private TextView extraMessage;

    public WithdrawConfirmDialog(@NonNull Context context, String message, String extraMessage, DialogInterface.OnClickListener onClickListener) {
        super(context);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_withdraw_confirm, null);
        setView(view);
        // Both TextView fields are null until this inject call runs, so it must come before the
        // setText calls below.
        x.view().inject(this, view);

        this.withdrawMessage.setText(message);
        // TextUtils.isEmpty is true for both null and "". In that case the view is set to GONE, so
        // the empty line takes no space.
        if (!TextUtils.isEmpty(extraMessage)) {
            this.extraMessage.setText(extraMessage);
        } else {
            this.extraMessage.setVisibility(View.GONE);
        }

        // Only the confirm button reports to the caller's listener.
        setButton(BUTTON_POSITIVE, x.app().getString(R.string.text_confirm), onClickListener);
        // The cast resolves which overload receives null. With no listener, cancel simply
        // dismisses the dialog.
        setButton(BUTTON_NEGATIVE, x.app().getString(R.string.text_cancel), (OnClickListener) null);
    }

}
