/*
 * Confirms a transfer of one of three point types by asking for an SMS verification code. The
 * constructor injects the views, builds a countdown that relabels the send button each second and
 * re-enables it at the end, and binds the tip and the type's rule texts. The send button requests
 * a code for the type and starts the countdown, confirm passes the typed code to the listener once
 * the field is filled, and the rule button opens a web dialog for the type. Dismissing always
 * cancels the countdown so it stops updating a closed dialog.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.ValidateNParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 转账确认的弹出窗口
 */
public class TransferConfirmDialog extends AlertDialog {
    /**
     * These constants pick the rule texts, the rule page and the request code; any other value
     * leaves the rule texts as laid out and sends request code 0.
     */
    public static final int TYPE_FRUIT = 0;
    public static final int TYPE_FLOWER = 1;
    public static final int TYPE_BEAN = 2;

    /**
     * @类描述 转账确认回调接口
     */
    public interface TransferConfirmListener {
        /**
         * Receives the code the user typed; it is called only after the field passes the required
         * check.
         */
        void onConfirm(String code);
    }

    @ViewInject(R.id.transfer_extra_layout)
    private ViewGroup extraLayout;
    @ViewInject(R.id.transfer_extra_message)
    private TextView extraMessage;
    @ViewInject(R.id.transfer_confirm_message)
    private TextView message;
    @ViewInject(R.id.validate_code)
    private EditText validateCode;
    @ViewInject(R.id.transfer_rule_hint)
    private TextView ruleHint;
    @ViewInject(R.id.transfer_rule_button)
    private Button ruleButton;
    @ViewInject(R.id.transfer_send_code)
    private Button sendCodeButton;
    private TransferConfirmListener listener;
    /**
     * Created once and restarted on each send; the send button stays disabled while it runs.
     */
    private CountDownTimer countDownTimer;
    private int type;

    public TransferConfirmDialog(@NonNull Context context, String tipMessage, int type, TransferConfirmListener listener) {
        super(context);
        this.listener = listener;
        //view绑定
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_transfer_confirm, null);
        setView(view);
        x.view().inject(this, view);

        // The duration is COUNTDOWN_SECONDS converted to milliseconds, with one tick per second.
        countDownTimer = new CountDownTimer(AppHelper.COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long left) {
                // Turns the remaining milliseconds into whole seconds by truncation; for example,
                // 59400 becomes 59.
                left /= 1000;
                sendCodeButton.setText(String.format(x.app().getString(R.string.format_resend_sms_verify), String.valueOf(left)));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_resend_sms_verify);
            }
        };
        this.type = type;
        // The extra message area stays hidden until showExtraMessage gets non-empty text.
        extraLayout.setVisibility(View.GONE);
        //绑定内容
        bindContent(tipMessage);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Because cancel and confirm both call dismiss, the countdown is cancelled on either path.
        countDownTimer.cancel();
    }

    /**
     * 绑定显示内容
     */
    private void bindContent(String tipMessage) {
        setTitle(R.string.title_transfer_confirm);
        message.setText(tipMessage);
        //花页面
        if (type == TYPE_FLOWER) {
            // Each type fills the same two format strings with its own one-character label.
            ruleButton.setText(String.format(x.app().getString(R.string.format_hint_transfer_rule), "花"));
            ruleHint.setText(String.format(x.app().getString(R.string.format_hint_transfer_text), "花"));
        }
        //果页面
        if (type == TYPE_FRUIT) {
            ruleButton.setText(String.format(x.app().getString(R.string.format_hint_transfer_rule), "果"));
            ruleHint.setText(String.format(x.app().getString(R.string.format_hint_transfer_text), "果"));
        }
        //豆页面
        if (type == TYPE_BEAN) {
            ruleButton.setText(String.format(x.app().getString(R.string.format_hint_transfer_rule), "豆"));
            ruleHint.setText(String.format(x.app().getString(R.string.format_hint_transfer_text), "豆"));
        }
    }

    /**
     * 显示异常信息
     */
    public void showExtraMessage(String extraMessageStr) {
        //显示异常信息
        if (!TextUtils.isEmpty(extraMessageStr)) {
            // Empty text leaves the area as it was, so an earlier message is not cleared.
            extraLayout.setVisibility(View.VISIBLE);
            extraMessage.setText(extraMessageStr);
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // The button is disabled and the countdown started before the request, so further taps
        // can't send again until the countdown ends, whatever the network result.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();
        // The request code depends on type; a type outside the three constants sends 0.
        int bizcode = 0;
        switch (type) {
            case TYPE_FRUIT:
                bizcode = 171;
                break;
            case TYPE_FLOWER:
                bizcode = 172;
                break;
            case TYPE_BEAN:
                bizcode = 173;
                break;
        }
        x.http().get(new ValidateNParams(bizcode), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(x.app(), result.getMsg()+"", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取验证码
     */
    public String getValidateCode() {
        return validateCode.getText().toString();
    }

    @Event({R.id.transfer_confirm_cancel, R.id.transfer_confirm_button, R.id.transfer_rule_button, R.id.transfer_send_code})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            //规则
            case R.id.transfer_rule_button:
                // Both session branches pick the page and label by type; url stays null for a type
                // outside the constants.
                String url = null;
                String messgae = "";
                if (UserSession.isInBusiness()) {
                    switch (type) {
                        case TYPE_FRUIT:
                            url = "https://shop.example/H5/AboutUs/TransferFruitRules";
                            messgae = "果";
                            break;
                        case TYPE_FLOWER:
                            url = "https://shop.example/H5/AboutUs/TransferFlowerRules";
                            messgae = "花";
                            break;
                        case TYPE_BEAN:
                            url = "https://shop.example/H5/AboutUs/TransferBeanRules";
                            messgae = "豆";
                            break;
                    }
                } else {
                    switch (type) {
                        case TYPE_FRUIT:
                            url = "https://shop.example/H5/AboutUs/TransferFruitRules";
                            messgae = "果";
                            break;
                        case TYPE_FLOWER:
                            url = "https://shop.example/H5/AboutUs/TransferFlowerRules";
                            messgae = "花";
                            break;
                        case TYPE_BEAN:
                            url = "https://shop.example/H5/AboutUs/TransferBeanRules";
                            messgae = "豆";
                            break;
                    }
                }

                // The rule page opens in a separate dialog on top of this one, which stays open
                // underneath.
                WebDialog dialog = new WebDialog(getContext(),
                        String.format(x.app().getString(R.string.format_title_transfer_rule), messgae), url);
                dialog.show();
                break;
            //获取验证码
            case R.id.transfer_send_code:
                sendVerifyCode();
                break;
            //取消
            case R.id.transfer_confirm_cancel:
                dismiss();
                break;
            //确认转账
            case R.id.transfer_confirm_button:
                // If the required check fails, the dialog stays open and the listener is not
                // called.
                if (!AppHelper.checkRequired(validateCode))
                    break;
                listener.onConfirm(getValidateCode());
                // Dismissing after the callback also cancels the countdown.
                dismiss();
                break;
        }
    }
}
