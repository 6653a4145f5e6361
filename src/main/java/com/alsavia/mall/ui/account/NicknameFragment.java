/*
 * Edits the user's nickname. The field is prefilled from UserSession, and submit is enabled only
 * while the text is non-empty. Submitting stores the name in UserSession, passes it with 0 to
 * SettingActivity.updateUserInfo, hides the keyboard and goes back. The host must be a
 * SettingActivity, or the cast on submit throws.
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

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_nickname)
public class NicknameFragment extends BaseFragment {
   private static final String TAG = "NicknameFragment";

   public static NicknameFragment newInstance() {
      Bundle args = new Bundle();
      NicknameFragment fragment = new NicknameFragment();
      fragment.setArguments(args);
      return fragment;
   }

   @Override public String getName() {
      return TAG;
   }

   @ViewInject(R.id.account_nickname) EditText nicknameEdit;
   @ViewInject(R.id.account_submit) Button submitButton;

   @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      nicknameEdit.setText(UserSession.getNickname());
      getActivity().setTitle(R.string.title_nickname_edit);
   }

   private String nickname;

   @Event(
           value = { R.id.account_nickname },
           type = TextWatcher.class,
           setter = "addTextChangedListener",
           method = "afterTextChanged")
   private void afterTextChanged(Editable s) {
      // Caches the latest text so the submit handler uses exactly what the watcher last saw.
      nickname = s.toString();
      boolean isNameEmpty = TextUtils.isEmpty(nickname);
      submitButton.setEnabled(!isNameEmpty);
   }

   @Event(R.id.account_submit)
   private void onSubmintClick(View view) {
      UserSession.setNickname(nickname);
      ((SettingActivity) getActivity()).updateUserInfo(nickname, 0);
      AppHelper.toggleSoftInput(nicknameEdit, false);
      getActivity().onBackPressed();
   }
}
