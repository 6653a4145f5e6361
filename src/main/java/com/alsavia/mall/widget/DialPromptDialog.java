/*
 * Asks the user to confirm before dialing a phone number: the message is filled from a format
 * string with the number, cancel only closes the dialog, and confirm hands the number to the app's
 * dial helper.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;

import org.xutils.x;

/**
 * @类描述 拨打电话弹出窗口
 */
public class DialPromptDialog extends AlertDialog {
    public DialPromptDialog(@NonNull Context context, final String phone) {
        super(context);
        setTitle(R.string.title_prepare_dial);
        setMessage(String.format(x.app().getString(R.string.format_dial_message), phone));
        // A null listener makes the negative button only dismiss the dialog.
        setButton(AlertDialog.BUTTON_NEGATIVE, x.app().getString(R.string.text_cancel), (OnClickListener) null);
        setButton(AlertDialog.BUTTON_POSITIVE, x.app().getString(R.string.text_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppHelper.dialPhone(getContext(), phone);
            }
        });
    }
}
