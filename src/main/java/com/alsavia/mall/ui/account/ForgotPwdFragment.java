/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS code, and
 * submits a new password together with that code. Every text change in the four inputs recomputes
 * whether the submit button is enabled. Requesting a code starts a countdown that keeps the send
 * button disabled until the countdown ends. Submitting checks that the two passwords match and are
 * strong enough, then posts them with the phone and code. The screen closes only when the server
 * answers with code 0.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.ChangePwdParams;
import com.alsavia.mall.model.requset.ValidateParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmant_forgot_pwd)
public class ForgotPwdFragment extends BaseFragment {
    /**
     * Returned by getName as this fragment's name.
     */
    private static final String TAG = "ForgotPwdFragment";

    @ViewInject(R.id.forgot_phone)
    EditText phoneInput;

    @ViewInject(R.id.forgot_clear_phone)
    ImageButton clearPhoneButton;

    @ViewInject(R.id.forgot_code)
    EditText codeInput;

    @ViewInject(R.id.forgot_send_code)
    Button sendCodeButton;

    @ViewInject(R.id.forgot_password_1)
    EditText password1Input;

    @ViewInject(R.id.forgot_password_2)
    EditText password2Input;

    @ViewInject(R.id.forgot_submit)
    Button submitButton;

    /**
     * Created in onActivityCreated, started by requestCode and cancelled in onDestroy.
     */
    CountDownTimer countDownTimer;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs for AppHelper.COUNTDOWN_SECONDS seconds and ticks once per second, updating the
        // send button's label each tick.
        countDownTimer = new CountDownTimer(AppHelper.COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42,700 ms left shows as 42 seconds.
                long seconds = millisUntilFinished / 1000;
                sendCodeButton.setText(String.format(x.app().getString(R.string.format_resend_sms_verify), String.valueOf(seconds)));
            }

            @Override
            public void onFinish() {
                // The send button was disabled in requestCode and becomes usable again only here,
                // when the countdown ends.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_resend_sms_verify);
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running countdown so it does not update the button after the fragment is
        // destroyed.
        countDownTimer.cancel();
    }

    /**
     * One listener is shared by all four inputs, so every edit recomputes the state from all four
     * fields, not only the edited one.
     */
    @Event(method = "afterTextChanged", setter = "addTextChangedListener", type = TextWatcher.class,
            value = {R.id.forgot_phone, R.id.forgot_code, R.id.forgot_password_1, R.id.forgot_password_2})
    private void afterTextChanged(Editable editable) {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String password1 = password1Input.getText().toString();
        String password2 = password2Input.getText().toString();

        boolean isValidPhone = !TextUtils.isEmpty(phone);
        boolean isValidCode = !TextUtils.isEmpty(code);
        // A password counts as valid here only when its length is at least
        // AppHelper.MIN_PASSWORD_LENGTH; matching and strength are checked later in
        // submitPassword.
        boolean isValidPassword1 = !(TextUtils.isEmpty(password1) || password1.length() < AppHelper.MIN_PASSWORD_LENGTH);
        boolean isValidPassword2 = !(TextUtils.isEmpty(password2) || password2.length() < AppHelper.MIN_PASSWORD_LENGTH);

        clearPhoneButton.setVisibility(isValidPhone ? View.VISIBLE : View.GONE);
        // Submit is enabled only when all four checks pass; the phone's format is not checked
        // here.
        submitButton.setEnabled(isValidPhone && isValidCode && isValidPassword1 && isValidPassword2);
    }

    @Event({R.id.forgot_clear_phone, R.id.forgot_send_code, R.id.forgot_submit})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.forgot_clear_phone:
                // Clearing the text fires afterTextChanged, which hides this button and disables
                // submit.
                phoneInput.setText(null);
                break;
            case R.id.forgot_send_code:
                requestCode();
                break;
            case R.id.forgot_submit:
                submitPassword();
                break;
        }
    }

    /**
     * Rejects an empty or non-mobile number with an error on the phone field before anything is
     * sent.
     */
    private void requestCode() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone) || !AppHelper.isMobileNumber(phone)) {
            phoneInput.setError(getString(R.string.error_phone_number));
            return;
        }
        // The button is disabled and the countdown started before the request goes out, so the
        // button stays disabled for the whole countdown even if the request fails.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();

        // The current user session is cleared before the code request is made.
        UserSession.logout();
        ValidateParams params = new ValidateParams(phone, 132);
        x.http().get(params, new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                // Concatenating with an empty string shows a null message as the text "null".
                Toast.makeText(x.app(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The checks run in order: passwords must match first, then pass AppHelper.isValidPassword;
     * each failure shows a toast, marks the first password field and stops.
     */
    private void submitPassword() {
        final String phone = phoneInput.getText().toString();
        final String code = codeInput.getText().toString();
        final String password = password1Input.getText().toString();
        final String password2 = password2Input.getText().toString();
        if (!password.equals(password2)) {
            Toast.makeText(getContext(), R.string.error_pwd_not_same, Toast.LENGTH_SHORT).show();
            password1Input.setError(getString(R.string.error_pwd_not_same));
            return;
        }
        if (!AppHelper.isValidPassword(password)) {
            Toast.makeText(getContext(), R.string.error_pwd_weak, Toast.LENGTH_SHORT).show();
            password1Input.setError(getString(R.string.error_pwd_weak));
            return;
        }

        // The session is cleared before the change request is posted, as in requestCode.
        UserSession.logout();
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        ChangePwdParams params = new ChangePwdParams(phone, code, password);
        x.http().post(params, new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(x.app(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                // The screen is left only when the server returns code 0 and the fragment is still
                // attached; on any other code the form stays for another try.
                if (result.getCode() == 0 && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Hides the progress shown before the post once the request ends, whatever its
                // outcome.
                dismissProgress();
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
