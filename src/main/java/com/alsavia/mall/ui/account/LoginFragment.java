/*
 * Runs the phone-and-password login screen. Typing in any field re-checks the inputs and turns the
 * submit button on or off. Submitting posts LoginParams. A zero result code stores the session,
 * binds push and crash reporting to the user id, and closes the activity. Two other codes either
 * show the SMS code row or offer a switch to the SMS login page. The resend timer and the
 * countingDown flag are shared between sendValidateCode, onResume and the timer callbacks, so the
 * send button stays off until the countdown ends.
 */
package com.alsavia.mall.ui.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.Token;
import com.alsavia.mall.model.requset.LoginParams;
import com.alsavia.mall.model.requset.ValidateParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.push.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_login)
public class LoginFragment extends BaseFragment {
   private static final String TAG = "LoginFragment";

   @ViewInject(R.id.login_phone) EditText phoneEdit;
   @ViewInject(R.id.login_clear_phone) ImageButton clearPhoneButton;
   @ViewInject(R.id.login_password) EditText passwordEdit;
   @ViewInject(R.id.login_submit) Button submitButton;
   @ViewInject(R.id.validate_code_layout) ViewGroup validateCodeLayout;
   @ViewInject(R.id.login_code) EditText codeEdit;
   @ViewInject(R.id.login_send_code) Button sendCodeButton;

   @ViewInject(R.id.tripartite_login_layout) LinearLayout tripartiteLayout;

   /**
    * Set in sendValidateCode and cleared in onFinish; onResume reads it so a running countdown
    * keeps the button disabled.
    */
   private boolean countingDown = false;
   CountDownTimer countDownTimer;
   private String phone;

   @Override public String getName() {
      return TAG;
   }

   @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      getActivity().setTitle(null);
      tripartiteLayout.setVisibility(View.GONE);
      validateCodeLayout.setVisibility(View.GONE);

      // Counts down AppHelper.COUNTDOWN_SECONDS seconds, ticking every 1000 ms. It is created once
      // per activity creation and reused by every send.
      countDownTimer = new CountDownTimer(AppHelper.COUNTDOWN_SECONDS * 1000, 1000) {

         @Override public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59999 ms left shows as 59.
            long seconds = millisUntilFinished / 1000;
            sendCodeButton.setText(String.format(x.app().getString(R.string.format_resend_sms_verify), String.valueOf(seconds)));
         }

         @Override public void onFinish() {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText(R.string.text_resend_sms_verify);
            countingDown = false;
         }
      };
   }

   @Override public void onResume() {
      super.onResume();
      sendCodeButton.setEnabled(!countingDown);
   }

   @Override public void onDestroy() {
      super.onDestroy();
      // Stops pending ticks, so the timer cannot write to the button after the fragment is
      // destroyed.
      countDownTimer.cancel();
   }

   @Event(
           value = { R.id.login_phone, R.id.login_password, R.id.login_code },
           type = TextWatcher.class,
           setter = "addTextChangedListener",
           method = "afterTextChanged")
   private void afterTextChanged(Editable s) {
      // Reads all three fields on every change, because one watcher serves all of them and any
      // field can change the result.
      String phone    = phoneEdit.getText().toString();
      String password = passwordEdit.getText().toString();
      String code     = codeEdit.getText().toString();

      boolean isPhoneEmpty      = TextUtils.isEmpty(phone);
      boolean isValidatePhone   = AppHelper.isMobileNumber(phone);
      boolean isPasswordEmpty   = TextUtils.isEmpty(password);
      // The code counts as missing only while its row is visible. Until the server asks for a
      // code, an empty code field does not block submit.
      boolean isCodeEmpty       = validateCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(code);

      clearPhoneButton.setVisibility(isPhoneEmpty ? View.GONE : View.VISIBLE);
      // Example: a valid phone, password "a" and a hidden code row enable submit. Once the row is
      // shown with an empty code, submit is disabled.
      submitButton.setEnabled(isValidatePhone && !isPasswordEmpty && !isCodeEmpty);
   }

   @Event({ R.id.login_clear_phone, R.id.login_send_code, R.id.login_submit, R.id.register_now, R.id.forgot_password })
   private void onClickEvent(View view) {
      switch (view.getId()) {
         case R.id.login_clear_phone:
            phoneEdit.setText(null);
            break;

         case R.id.login_send_code:
            sendValidateCode();
            break;

         case R.id.login_submit:
            submitLogin();
            break;

         case R.id.register_now:
            ((AccountActivity) getActivity()).showPage(AccountActivity.PAGE_REGISTER);
            break;

         case R.id.forgot_password:
            ((AccountActivity) getActivity()).showPage(AccountActivity.PAGE_FORGOT_PWD);
            break;
      }
   }

   private void submitLogin() {
      ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
      // Kept in a field so the callback saves the phone that was actually submitted, even if the
      // edit text changes before the reply arrives.
      phone = phoneEdit.getText().toString();
      String password = passwordEdit.getText().toString();
      String code = codeEdit.getText().toString();
      UserSession.logout();
      LoginParams params = new LoginParams(phone, password, code);
      x.http().post(params, new SimpleCallback<BaseResult<Token>>() {
         @Override public void onSuccess(BaseResult<Token> result) {
            // Only a successful login is still kept once the fragment has left its activity.
            if (getActivity() == null && result.getCode() != 0) {
               return;
            }
            // Only code 0 keeps the user signed in. Every other branch shows the server message.
            switch (result.getCode()) {
               case 0:
                  Token token = result.getData();
                  UserSession.saveLogin(token, phone);
                  PushManager.getInstance().registerPushWithAccount(String.valueOf(token.getUid()));
                  CrashReport.setUserId(String.valueOf(token.getUid()));

                  // Finishes the activity only if UserSession reports the login stuck and the
                  // fragment is still attached.
                  if (UserSession.isLoggedIn() && getActivity() != null) {
                     getActivity().finish();
                  }
                  break;

               case -104:
                  Toast.makeText(getContext(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                  // Shows the code row and disables submit, so the user must enter a code before
                  // afterTextChanged can enable it again.
                  validateCodeLayout.setVisibility(View.VISIBLE);
                  submitButton.setEnabled(false);
                  break;

               case -103:
                  Toast.makeText(getContext(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                  AlertDialog dialog = new AlertDialog.Builder(getContext())
                          .setMessage(result.getMsg())
                          .setPositiveButton(R.string.text_go_set, new DialogInterface.OnClickListener() {
                             @Override public void onClick(DialogInterface dialog, int which) {
                                ((AccountActivity) getActivity()).showPage(AccountActivity.PAGE_SMS_LOGIN);
                             }
                          })
                          .create();
                  dialog.show();
                  break;

               default:
                  Toast.makeText(getContext(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
                  break;
            }
         }

         // Dismisses the progress shown at the start once the request completes, whether it failed
         // or not.
         @Override public void onFinished() {
            super.onFinished();
            dismissProgress();
         }
      });
   }

   private void sendValidateCode() {
      String phone = phoneEdit.getText().toString();
      // Reports the error on the phone field and stops before the button or timer state changes.
      if (TextUtils.isEmpty(phone) || !AppHelper.isMobileNumber(phone)) {
         phoneEdit.setError(getString(R.string.error_phone_number));
         return;
      }
      // Disables the button and starts the countdown before the request goes out, so repeated taps
      // cannot send more than one request.
      sendCodeButton.setEnabled(false);
      countDownTimer.start();
      countingDown = true;

      UserSession.logout();
      ValidateParams params = new ValidateParams(phone, 162);
      x.http().get(params, new SimpleCallback<BaseResult<String>>() {
         @Override public void onSuccess(BaseResult<String> result) {
            // Uses the application context, so the toast can still be shown if the fragment has
            // detached by the time the reply arrives.
            Toast.makeText(x.app(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
         }
      });
   }
}
