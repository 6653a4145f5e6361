/*
 * Dialog that asks for a password before a deduction. Confirm with non-empty input hands the text
 * to the OnDeductionListener and closes; cancel just closes; a touch outside also closes it. All
 * three constructors inflate the same layout through initView, but only the public one sets the
 * listener and the transparent dialog theme.
 */
package com.alsavia.mall.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.alsavia.mall.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GSCINoticeDialog extends Dialog {
    @ViewInject(R.id.gsci_bill_pwd)
    private EditText pwdInput;
    /**
     * Set only by the two-argument constructor.
     */
    private OnDeductionListener deductionListener;

    protected GSCINoticeDialog(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public GSCINoticeDialog(@NonNull Context context, OnDeductionListener listener) {
        super(context, R.style.AppTheme_TransDialog);
        deductionListener = listener;
        initView(context);
    }

    protected GSCINoticeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gsci_notice_layout, null);
        setContentView(view);
        // Fields are looked up in the inflated view, so pwdInput is ready only after this call.
        x.view().inject(this, view);
        setCanceledOnTouchOutside(true);
    }

    @Event(value = {R.id.gsci_confirm_cancel, R.id.gsci_confirm_button})
    private void onNoticeClick(View view) {
        switch (view.getId()){
            case R.id.gsci_confirm_cancel:
                dismiss();
                break;
            case R.id.gsci_confirm_button:
                // An empty password ignores the tap and leaves the dialog open.
                if (TextUtils.isEmpty(pwdInput.getText())) {
                    return;
                }
                // The listener receives the typed text exactly as entered, with no trimming.
                deductionListener.onDeduction(pwdInput.getText().toString());
                dismiss();
                break;
        }
    }

    public interface OnDeductionListener {
        void onDeduction(String password);
    }
}
