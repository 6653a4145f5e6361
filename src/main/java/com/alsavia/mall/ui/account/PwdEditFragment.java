/*
 * Sets a new login or trade password. The type, old password and verify token arrive in a sticky
 * PwdEditEvent, which configures the title, hints and hint text. The text watcher keeps pwdMatched
 * and newPwd up to date. Submit checks the match and strength, then posts UserPwdParams. A zero
 * result code records that a pay password exists, if this was a trade password, and goes back.
 */
package com.alsavia.mall.ui.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.UserPwdParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_pwd_edit)
public class PwdEditFragment extends BaseFragment {
   private static final String TAG = "PwdEditFragment";

   @ViewInject(R.id.pwd_hint) TextView hintText;
   @ViewInject(R.id.pwd_edit_1) EditText pwdEdit1;
   @ViewInject(R.id.pwd_edit_2) EditText pwdEdit2;
   @ViewInject(R.id.pwd_edit_submit) Button submitButton;

   /**
    * True only when both fields hold at least 6 characters and are equal. Submit relies on it
    * instead of re-reading the fields.
    */
   private boolean pwdMatched;
   private boolean isTradePwd;
   private String oldPwd;
   /**
    * Updated only when the fields match, so it can hold an older matching value. Submit only uses
    * it while pwdMatched is true.
    */
   private String newPwd;
   private String verifyToken;
   private int pwdType;

   @Override
   public String getName() {
      return TAG;
   }

   public static PwdEditFragment newInstance() {
      Bundle args = new Bundle();
      PwdEditFragment fragment = new PwdEditFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      setHasEventBus();
   }

   @Event(
           value = { R.id.pwd_edit_1, R.id.pwd_edit_2 },
           type = TextWatcher.class,
           setter = "addTextChangedListener",
           method = "afterTextChanged")
   private void afterTextChanged(Editable s) {
      String pass1 = pwdEdit1.getText().toString();
      String pass2 = pwdEdit2.getText().toString();

      boolean isPass1Valid = !TextUtils.isEmpty(pass1) && pass1.length() >= 6;
      boolean isPass2Valid = !TextUtils.isEmpty(pass2) && pass2.length() >= 6;

      // Enabling needs only both lengths, not equality. "abcdef" and "abcdeg" enable the button,
      // and the mismatch is reported on submit.
      submitButton.setEnabled(isPass1Valid && isPass2Valid);
      pwdMatched = isPass1Valid && isPass2Valid && pass1.equals(pass2);
      if (pwdMatched) {
         newPwd = pass1;
      }
   }

   @Event(R.id.pwd_edit_submit)
   private void onUploadPwd(View view) {
      if (!pwdMatched) {
         pwdEdit1.setError(getString(R.string.error_pwd_not_same));
         return;
      }

      // Runs after the match check, so the weakness error only appears for passwords the user
      // typed identically twice.
      if (!AppHelper.isValidPassword(newPwd)) {
         Toast.makeText(getContext(), R.string.error_pwd_weak, Toast.LENGTH_SHORT).show();
         pwdEdit1.setError(getString(R.string.error_pwd_weak));
         return;
      }

      ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
      UserPwdParams params = new UserPwdParams(pwdType, newPwd, oldPwd, verifyToken);
      x.http().post(params, new ResultCallback<BaseResult>() {
         @Override public void onRealSuccess(BaseResult result) {
            // The server message is shown for every code, but only code 0 leaves the screen.
            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            if (result.getCode() == 0) {
               if (isTradePwd) {
                  UserSession.setHasPayPwd(true);
               }
               getActivity().onBackPressed();
            }
         }

         @Override public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            LogUtil.e("updatePwd", ex);
         }

         // Clears the progress dialog after success or error alike.
         @Override public void onFinished() {
            super.onFinished();
            dismissProgress();
         }
      });
   }

   /**
    * Being sticky, the event is delivered even when it was posted before this fragment subscribed.
    * It is delivered on the main thread, so views can be touched directly.
    */
   @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
   public void onMsgEvent(PwdEditEvent event) {
      verifyToken = event.verifyToken;
      pwdType = event.pwdType;
      oldPwd = event.oldPwd;
      // Type 152 is the only type treated as a trade password. It picks the title and shows the
      // extra hint.
      isTradePwd = event.pwdType == 152;
      int titleRes = isTradePwd ? R.string.text_trade_password : R.string.text_login_pwd;
      getActivity().setTitle(titleRes);
      hintText.setVisibility(isTradePwd ? View.VISIBLE : View.GONE);

      pwdEdit1.setHint(String.format(getString(R.string.format_input_hint), getString(titleRes)));
      pwdEdit2.setHint(String.format(getString(R.string.format_input_again_hint), getString(titleRes)));

      // Removes the sticky copy so a later subscriber does not receive the same token and type
      // again.
      EventBus.getDefault().removeStickyEvent(event);
   }

   /**
    * Carries what the password request needs. Fields are package-visible so onMsgEvent can read
    * them directly.
    */
   public static class PwdEditEvent {
      String verifyToken;
      String oldPwd;
      int pwdType;

      public PwdEditEvent(String verifyToken, String oldPwd, int pwdType) {
         this.verifyToken = verifyToken;
         this.oldPwd = oldPwd;
         this.pwdType = pwdType;
      }
   }
}
