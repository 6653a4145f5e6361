/*
 * Checks a logged-in user by SMS before a follow-up edit page. The field is prefilled with the
 * masked session phone, and sendCode asks for a code of the smsType given to newInstance.
 * submitCode posts the field's current text with that type. If a token comes back, it is passed on
 * as a sticky EventBus event whose kind depends on the host: WithdrawActivity gets a CardEditEvent
 * and SettingActivity a PwdEditEvent. When no user is logged in, the activity is finished instead.
 */
package com.alsavia.mall.ui.account;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Token;
import com.alsavia.mall.model.requset.CheckValidateNParams;
import com.alsavia.mall.model.requset.ValidateNParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.http.HTTP;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.withdraw.BankCardEditFragment;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmant_validate)
public class ValidateFragment extends BaseFragment {
    private static final String TAG = "ValidateFragment";

    @ViewInject(R.id.validate_phone)
    EditText phoneInput;
    @ViewInject(R.id.validate_send_code)
    Button sendCodeButton;
    @ViewInject(R.id.validate_submit)
    Button submitButton;

    CountDownTimer countDownTimer;

    /**
     * Set only when a user is logged in; otherwise it stays 0 while the activity finishes.
     */
    private int smsType;

    /**
     * The type is stored under the key "integer", which onActivityCreated reads back.
     */
    public static ValidateFragment newInstance(@HTTP.SmsTypeN int smsType) {
        Bundle args = new Bundle();
        args.putInt("integer", smsType);

        ValidateFragment fragment = new ValidateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Same countdown as the register screen: it ticks once a second and shows the whole
        // seconds left.
        countDownTimer = new CountDownTimer(AppHelper.COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                sendCodeButton.setText(String.format(x.app().getString(R.string.format_resend_sms_verify), String.valueOf(second)));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_resend_sms_verify);
            }
        };

        getActivity().setTitle(R.string.title_validate);

        // The field starts with the masked session phone rather than the full number.
        phoneInput.setText(AppHelper.maskPhoneNumber(UserSession.getPhone()));

        if (UserSession.isLoggedIn()) {
            smsType = getArguments().getInt("integer");
        } else {
            getActivity().finish();
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops ticks that would otherwise update sendCodeButton after the fragment is destroyed.
        countDownTimer.cancel();
    }

    /**
     * phone holds the latest text of the validate_phone field. token holds the value from the last
     * successful check and keeps it across later calls.
     */
    private String phone;
    private String token;

    @Event(value = R.id.validate_phone, type = TextWatcher.class, setter = "addTextChangedListener",
            method = "afterTextChanged")
    private void afterTextChanged(Editable editable) {
        phone = editable.toString();
        boolean isPhoneEmpty = TextUtils.isEmpty(phone);
        // Submit is enabled whenever the field has any text; no format check is done here.
        submitButton.setEnabled(!isPhoneEmpty);
    }

    @Event({R.id.validate_send_code, R.id.validate_submit})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.validate_send_code:
                sendCode();
                break;
            case R.id.validate_submit:
                submitCode();
                break;
        }
    }

    private void sendCode() {
        // The button is disabled and the countdown started before the request, whatever its
        // outcome; only onFinish re-enables it.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();
        // Only the type is sent; the phone number is not part of this request.
        x.http().get(new ValidateNParams(smsType), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(x.app(),""+result.getMsg(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitCode() {
        // With empty text the submit does nothing, and no message is shown.
        if(!TextUtils.isEmpty(phone)){
            x.http().post(new CheckValidateNParams(phone, smsType), new ResultCallback<BaseResult<Token>>() {
                @Override
                public void onRealSuccess(BaseResult<Token> result) {
                    // The server message is toasted for every result, both success and failure.
                    Toast.makeText(x.app(),""+result.getMsg(),Toast.LENGTH_SHORT).show();
                    // A non-zero code leaves token as set by an earlier successful call. In that
                    // case the navigation below does not run.
                    if(result.getCode()==0){
                        LogUtil.d(result.getData().toString());
                        token = result.getData().getToken();
                    }
                        if (result.getCode()==0 && token != null) {
                        // When the host is WithdrawActivity, it shows the bound-card page, reuses
                        // any existing sticky CardEditEvent or creates one, and sets the key and
                        // token. Re-posting it as sticky lets that page receive it whenever it
                        // subscribes.
                        if (getActivity() instanceof WithdrawActivity) {
                            ((WithdrawActivity) getActivity()).showPage(WithdrawActivity.TYPE_CARD_EDIT_BOUND);
                            BankCardEditFragment.CardEditEvent cardEditEvent = EventBus.getDefault().getStickyEvent(BankCardEditFragment.CardEditEvent.class);
                            if (cardEditEvent == null) {
                                cardEditEvent = new BankCardEditFragment.CardEditEvent(null);
                            }
                            cardEditEvent.setPendingKey(phone);
                            cardEditEvent.setToken(token);
                            EventBus.getDefault().postSticky(cardEditEvent);
                        }

                        // When the host is SettingActivity, it opens the password edit page and
                        // hands over the token, text and type in a sticky PwdEditEvent. With any
                        // other host, nothing navigates.
                        if (getActivity() instanceof SettingActivity) {
                            ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_PWD_EDIT);

                            EventBus.getDefault().postSticky(new PwdEditFragment.PwdEditEvent(token, phone, smsType));
                        }
                    }
                }
            });
        }
    }
}
