/*
 * Runs a phone-number screen that either registers an account (SMS code plus password) or logs in
 * with an SMS code alone, depending on the boolean passed to newInstance. onActivityCreated reads
 * that flag and, in login mode, hides the password and invite rows. Text watchers and the
 * agreement checkbox all feed one validation routine that enables the submit button. Sending a
 * code starts a countdown shared with onDestroy, and in login mode the reply can switch the texts
 * and the invite row. Submitting posts RegisterParams or SMSLoginParams with the typed and scanned
 * invite values, saves the returned Token and finishes the activity.
 */
package com.alsavia.mall.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Token;
import com.alsavia.mall.model.requset.RegisterParams;
import com.alsavia.mall.model.requset.SMSLoginParams;
import com.alsavia.mall.model.requset.ValidateParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ScanHelper;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.push.PushManager;
import com.alsavia.mall.ui.main.WebActivity;
import com.tencent.bugly.crashreport.CrashReport;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_register)
public class RegisterFragment extends BaseFragment {
    private static final String TAG = "RegisterFragment";

    @ViewInject(R.id.register_hint)
    TextView hintText;
    @ViewInject(R.id.register_phone)
    EditText phoneInput;
    @ViewInject(R.id.register_clear_phone)
    ImageButton clearPhoneButton;
    @ViewInject(R.id.register_code)
    EditText codeInput;
    @ViewInject(R.id.register_send_code)
    Button sendCodeButton;
    @ViewInject(R.id.register_password_1)
    EditText passwordInput1;
    @ViewInject(R.id.register_pwd_split_1)
    View passwordSplit1;
    @ViewInject(R.id.register_password_2)
    EditText passwordInput2;
    @ViewInject(R.id.register_pwd_split_2)
    View passwordSplit2;
    @ViewInject(R.id.register_invite_layout)
    ViewGroup inviteLayout;
    @ViewInject(R.id.register_invite)
    EditText inviteInput;
    @ViewInject(R.id.register_pwd_split_3)
    View passwordSplit3;
    @ViewInject(R.id.register_deal)
    CheckBox dealCheckBox;
    @ViewInject(R.id.register_submit)
    Button submitButton;

    /**
     * Built in onActivityCreated, started by sendSmsCode and cancelled in onDestroy, so it must
     * not be used before onActivityCreated has run.
     */
    CountDownTimer countDownTimer;

    /**
     * True for registration and false for SMS login. It decides which rows are visible, which
     * fields the submit check needs and which request type is sent.
     */
    private boolean isRegisterMode;

    /**
     * The mode is stored under the key "boolean", which onActivityCreated reads back; passing true
     * gives registration.
     */
    public static RegisterFragment newInstance(boolean mode) {
        Bundle args = new Bundle();
        args.putBoolean("boolean", mode);

        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(null);

        // Runs for COUNTDOWN_SECONDS seconds with a tick every second. onTick shows the whole
        // seconds left, because integer division drops the remainder: 45,900 ms shows 45.
        countDownTimer = new CountDownTimer(AppHelper.COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                sendCodeButton.setText(String.format(x.app().getString(R.string.format_resend_sms_verify), String.valueOf(second)));
            }

            @Override
            public void onFinish() {
                // The only place that re-enables the button that sendSmsCode disables.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_resend_sms_verify);
            }
        };
        isRegisterMode = getArguments().getBoolean("boolean");

        // In login mode the two password fields, their separators and the invite row are hidden.
        // The submit check in onCheckedChanged ignores passwords in this mode, so the hidden
        // fields never keep the button disabled.
        if (!isRegisterMode) {
            passwordInput1.setVisibility(View.GONE);
            passwordSplit1.setVisibility(View.GONE);
            passwordInput2.setVisibility(View.GONE);
            passwordSplit2.setVisibility(View.GONE);

            inviteLayout.setVisibility(View.GONE);
            passwordSplit3.setVisibility(View.GONE);

            hintText.setText(R.string.hint_fast_login);
            submitButton.setText(R.string.text_login);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops further ticks, so they can no longer set text on sendCodeButton after the fragment
        // is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The scan result is turned into a string and split by parseShareUrl. Element 0 is shown
        // in the invite field, and element 1 is kept in inviteCode for submitRegister.
        String code = ScanHelper.parseScanResult(requestCode, resultCode, data);
        String invite[] = UserSession.parseShareUrl(code);

        inviteCode = invite[1];
        // The flag is set before setText below. The text watcher that setText fires
        // (beforeInviteChanged) then keeps inviteCode instead of clearing it, and resets the flag.
        inviteCodeScanned = !TextUtils.isEmpty(invite[0]);

        // An empty element 0 means no invite was found: a toast is shown and the field is left as
        // it was, although inviteCode has already taken element 1.
        if (TextUtils.isEmpty(invite[0])) {
            Toast.makeText(getContext(), R.string.text_qrcode_error, Toast.LENGTH_SHORT).show();
        } else {
            inviteInput.setText(invite[0]);
        }
    }

    /**
     * 协议同意状态变化
     */
    @Event(value = R.id.register_deal, type = CompoundButton.OnCheckedChangeListener.class,
            setter = "setOnCheckedChangeListener", method = "onCheckedChanged")
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every field is re-read on each call, so the button state always reflects the whole form
        // and not just the field that changed.
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String pwd1 = passwordInput1.getText().toString();
        String pwd2 = passwordInput2.getText().toString();

        // Here the phone must be non-empty and pass isMobileNumber, and each password only needs
        // at least six characters; submitRegister applies the stricter isValidPassword later.
        final boolean isPhoneValid = !TextUtils.isEmpty(phone) && AppHelper.isMobileNumber(phone);
        final boolean isCodeEmpty = TextUtils.isEmpty(code);
        final boolean isPwd1Valid = !TextUtils.isEmpty(pwd1) && pwd1.length() >= 6;
        final boolean isPwd2Valid = !TextUtils.isEmpty(pwd2) && pwd2.length() >= 6;

        // Registration needs a valid phone, a non-empty code, both passwords and the agreement
        // ticked. Login needs only the phone, the code and the agreement. For example, in login
        // mode a valid phone, code "1234" and a ticked box enable submit even with empty password
        // fields.
        if (isRegisterMode) {
            submitButton.setEnabled(isPhoneValid && !isCodeEmpty && isPwd1Valid && isPwd2Valid && isChecked);
        } else {
            submitButton.setEnabled(isPhoneValid && !isCodeEmpty && isChecked);
        }
    }

    /**
     * 输入变化
     */
    @Event(value = {R.id.register_phone, R.id.register_code, R.id.register_password_1, R.id.register_password_2},
            type = TextWatcher.class, setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterTextChanged(Editable editable) {
        final String phone = phoneInput.getText().toString();
        final boolean isPhoneEmpty = TextUtils.isEmpty(phone);

        // The clear button appears only while the phone field has text.
        clearPhoneButton.setVisibility(isPhoneEmpty ? View.GONE : View.VISIBLE);
        // Re-runs the shared validation with the checkbox's current state, so typing and ticking
        // use the same rules.
        onCheckedChanged(dealCheckBox, dealCheckBox.isChecked());
    }


    /**
     * Second element of a scanned share URL. It is sent alongside the typed invite and blanked by
     * beforeInviteChanged.
     */
    private String inviteCode;
    /**
     * True only between a scan result and the next change to the invite field.
     */
    private boolean inviteCodeScanned = false;

    // An 11-digit invite typed by hand (not set from a scan) drops the code taken from a scanned QR code
    @Event(value = {R.id.register_invite}, type = TextWatcher.class, setter = "addTextChangedListener",
            method = "beforeTextChanged")
    private void beforeInviteChanged(CharSequence s, int start, int count, int after) {
        // Because this runs before the change, invite is the old text. The flag is reset
        // afterwards, so only the one change caused by a scan is exempt.
        String invite = inviteInput.getText().toString();
        if (!TextUtils.isEmpty(invite) && invite.length() == 11 && !inviteCodeScanned) {
            inviteCode = "";
        }
        inviteCodeScanned = false;
    }

    /**
     * 按钮点击
     */
    @Event({R.id.register_clear_phone, R.id.register_send_code, R.id.register_submit, R.id.register_deal_content, R
            .id.register_invite_scan})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.register_clear_phone:
                // Clearing the field fires afterTextChanged, which hides this button again and
                // re-checks the form.
                phoneInput.setText(null);
                break;
            case R.id.register_send_code:
                sendSmsCode();
                break;
            case R.id.register_invite_scan:
                // The scan result comes back through onActivityResult.
                ScanHelper.startScan(this);
                break;
            case R.id.register_deal_content:
                WebActivity.startWithTitle(getContext(), "https://app.example/H5/AboutUs/MerchantKnow",
                        getString(R.string.text_agreement));
                break;
            case R.id.register_submit:
                submitRegister();
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsCode() {
        // An empty or invalid phone only sets an error on the field and returns, before the button
        // is disabled or the countdown starts.
        final String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phone) || !AppHelper.isMobileNumber(phone)) {
            phoneInput.setError(getString(R.string.error_phone_number));
            return;
        }

        // The button is disabled and the countdown started before the request, whatever its
        // outcome. The button becomes usable again only when onFinish runs.
        sendCodeButton.setEnabled(false);
        countDownTimer.start();

        // Any existing session is cleared before asking for a code.
        UserSession.logout();
        // Registration sends type 131 and login sends 162.
        ValidateParams params = new ValidateParams(phone, isRegisterMode ? 131 : 162);
        x.http().get(params, new SimpleCallback<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {

                // In login mode with code 0, the data is compared literally with {"status":1}. A
                // match hides the invite row and shows the login texts; anything else shows the
                // invite row and the register texts. In every other case, including success in
                // register mode, the message is toasted.
                if (!isRegisterMode && result.getCode() == 0 ) {
                    if ("{\"status\":1}".equals(result.getData())) {
                        inviteLayout.setVisibility(View.GONE);
                        passwordSplit3.setVisibility(View.GONE);
                        submitButton.setText(R.string.text_login);
                        hintText.setText(R.string.hint_register);
                    } else {
                        inviteLayout.setVisibility(View.VISIBLE);
                        passwordSplit3.setVisibility(View.VISIBLE);
                        submitButton.setText(R.string.text_register);
                        hintText.setText(R.string.hint_fast_login);
                    }
                }else {
                    // Prefixing "" turns a null message into the text "null".
                    Toast.makeText(getContext(), ""+result.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Kept in a field so the async callback saves the number that was actually submitted with the
     * token.
     */
    private String phoneNumber;

    /**
     * 发起注册、登录
     */
    private void submitRegister() {
        phoneNumber = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String pwd1 = passwordInput1.getText().toString();
        String pwd2 = passwordInput2.getText().toString();
        String invite = inviteInput.getText().toString();

        // The old session is cleared before the new credentials are sent, even if the password
        // checks below then return early.
        UserSession.logout();

        SMSLoginParams smsLogin;
        if (isRegisterMode) {
            // The passwords must match before strength is checked, and both errors are shown on
            // the first field.
            if (!pwd1.equals(pwd2)) {
                passwordInput1.setError(getString(R.string.error_pwd_not_same));
                return;
            }

            if (!AppHelper.isValidPassword(pwd1)) {
                Toast.makeText(getContext(), R.string.error_pwd_weak, Toast.LENGTH_SHORT).show();
                passwordInput1.setError(getString(R.string.error_pwd_weak));
                return;
            }
            // RegisterParams is assignable to SMSLoginParams, so one post call below covers both
            // modes.
            smsLogin = new RegisterParams(phoneNumber, pwd1, code, invite, inviteCode);
        } else {
            smsLogin = new SMSLoginParams(phoneNumber, code, invite, inviteCode);
        }

        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);

        x.http().post(smsLogin, new SimpleCallback<BaseResult<Token>>() {
            @Override
            public void onSuccess(BaseResult<Token> result) {
                // On code 0 the token and phone are saved, then the uid is used for the push
                // account and the crash-report user id before the screen closes.
                if (result.getCode() == 0) {
                    Token token = result.getData();
                    UserSession.saveLogin(token, phoneNumber);
                    PushManager.getInstance().registerPushWithAccount(String.valueOf(token.getUid()));
                    CrashReport.setUserId(String.valueOf(token.getUid()));
                    // getActivity() can be null if the fragment detached while the request was in
                    // flight.
                    if (UserSession.isLoggedIn() && getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(getContext(), ""+result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                // onFinished follows both success and error, so the progress shown before the post
                // is always dismissed.
                dismissProgress();
            }
        });
    }
}
