/*
 * Login tests, plus helpers that other account tests import. centreTab() opens the main screen on
 * the centre tab, loginPage() moves from there to AccountActivity, and next() builds whichever
 * activity was started last. click() asserts that a view is enabled before it taps. The tests
 * cover a password login that saves the session and registers push, the SMS code row that three
 * failed logins reveal with its 60-second resend countdown, and an account with no password being
 * moved to SMS login.
 */
package com.alsavia.mall.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login from the centre tab: password, the SMS code row (-104), no password yet (-103). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The main screen on the centre tab, as the user opens it. */
  static MainActivity centreTab() {
    // MainActivity is built from an intent that passes through AppHelper.attachSignature.
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    click(main, R.id.tab_item_myself);
    AppRule.idle(50);
    return main;
  }

  /** Builds the activity that the given one started last. */
  @SuppressWarnings("unchecked")
  static <T extends Activity> T next(Activity from) {
    // This uses up the recorded start. If nothing was started the intent is null and the next line
    // throws a NullPointerException.
    Intent intent = shadowOf(from).getNextStartedActivity();
    try {
      // The class name comes from the intent, so the cast is unchecked. A missing class turns into
      // an AssertionError, so it fails the test like an assertion.
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      T started = Robolectric.buildActivity(type, intent).setup().get();
      AppRule.idle(50);
      return started;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** The login page, opened by the centre's settings icon while logged out. */
  static AccountActivity loginPage() {
    MainActivity main = centreTab();
    click(main, R.id.img_setting);
    return next(main);
  }

  /**
   * Sets the text directly, so any text watchers on the field run.
   */
  static void type(Activity a, int id, String text) {
    ((EditText) a.findViewById(id)).setText(text);
  }

  /** Clicks an enabled view (after xUtils' 300 ms guard against quick repeated clicks). */
  static void click(Activity a, int id) {
    View v = a.findViewById(id);
    // The message gives the view's resource name, so a failure shows which control was disabled.
    assertTrue("enabled: " + a.getResources().getResourceEntryName(id), v.isEnabled());
    AppRule.tap(v);
  }

  @Test
  public void loginSavesTheSessionAndRegistersPushWithTheAccount() {
    AccountActivity account = loginPage();
    assertTrue(account.getCurrentFragment() instanceof LoginFragment);
    type(account, R.id.login_password, "123456");
    // With only a password and no phone, submit stays disabled.
    assertFalse(account.findViewById(R.id.login_submit).isEnabled());

    type(account, R.id.login_phone, "13800000001");
    type(account, R.id.login_password, "654321");
    click(account, R.id.login_submit);
    AppRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
    // A wrong password shows the server's error toast and leaves the session logged out.
    assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    assertFalse(UserSession.isLoggedIn());

    type(account, R.id.login_password, "123456");
    click(account, R.id.login_submit);
    AppRule.await(account::isFinishing);
    assertEquals(10001, UserSession.getUserId());
    assertEquals("13800000001", UserSession.getPhone());
    AppRule.idle(50);
    Intent pushed = null;
    // Goes through every broadcast and keeps the last one that has a non-null account extra. If
    // none is found, pushed stays null and the assertion below throws a NullPointerException.
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (i.hasExtra(XGPushBaseReceiver.EXTRA_ACCOUNT) && i.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT) != null) {
        pushed = i;
      }
    }
    assertEquals("10001", pushed.getStringExtra(XGPushBaseReceiver.EXTRA_ACCOUNT));
  }

  @Test
  public void wrongPasswordsAskForTheSmsCodeWhichLocksResendForAMinute() {
    AccountActivity account = loginPage();
    View codeRow = account.findViewById(R.id.validate_code_layout);
    assertEquals(View.GONE, codeRow.getVisibility());
    type(account, R.id.login_phone, "13800000001");
    type(account, R.id.login_password, "wrong1");
    // Resetting the toast before each try makes each wait see that try's own reply. After three
    // failures the code row is shown.
    for (int i = 0; i < 3; i++) {
      ShadowToast.reset();
      click(account, R.id.login_submit);
      AppRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
    }
    assertEquals(View.VISIBLE, codeRow.getVisibility());
    type(account, R.id.login_password, "123456");
    // Once the code row is visible, a correct password alone is not enough: submit stays disabled
    // until a code is typed.
    assertFalse(account.findViewById(R.id.login_submit).isEnabled());

    Button send = account.findViewById(R.id.login_send_code);
    click(account, R.id.login_send_code);
    assertFalse(send.isEnabled());
    AppRule.await(() -> ServerRule.lastSmsCode("13800000001") != null);
    // 1.4 s after sending, the button reads 59 seconds. After 60 more seconds it is enabled again
    // with the resend text.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
    assertEquals("59秒后重发", send.getText().toString());
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
    assertTrue(send.isEnabled());
    assertEquals("重新发送", send.getText().toString());

    type(account, R.id.login_code, ServerRule.lastSmsCode("13800000001"));
    click(account, R.id.login_submit);
    AppRule.await(account::isFinishing);
    assertEquals(10001, UserSession.getUserId());
  }

  @Test
  public void anAccountWithoutPasswordIsSentToSmsLogin() {
    AccountActivity account = loginPage();
    type(account, R.id.login_phone, "13900005501");
    type(account, R.id.login_password, "123456");
    click(account, R.id.login_submit);
    // Logging in to an account without a password brings up a dialog, and its positive button
    // switches to RegisterFragment in SMS-login mode.
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idle(50);
    assertTrue(account.getCurrentFragment() instanceof RegisterFragment);
    // In this mode the password field is hidden and the submit button reads as login.
    assertEquals(View.GONE, account.findViewById(R.id.register_password_1).getVisibility());

    type(account, R.id.register_phone, "13900005501");
    click(account, R.id.register_send_code);
    AppRule.await(() -> ServerRule.lastSmsCode("13900005501") != null);
    AppRule.idle(100);
    assertEquals("登录", ((Button) account.findViewById(R.id.register_submit)).getText().toString());
    ((android.widget.CheckBox) account.findViewById(R.id.register_deal)).setChecked(true);
    // Picks a code that cannot match the one sent: 111111 if the real code is 000000, otherwise
    // 000000.
    type(account, R.id.register_code, "000000".equals(ServerRule.lastSmsCode("13900005501")) ? "111111" : "000000");
    click(account, R.id.register_submit);
    AppRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(UserSession.isLoggedIn());
    type(account, R.id.register_code, ServerRule.lastSmsCode("13900005501"));
    click(account, R.id.register_submit);
    AppRule.await(account::isFinishing);
    // This account logs in as user 5501.
    assertEquals(5501, UserSession.getUserId());
  }
}
