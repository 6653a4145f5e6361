/*
 * Robolectric tests of the settings screen that a logged-in user reaches from the centre tab's
 * settings icon. Each test starts with settings(), which logs in, opens the screen and keeps the
 * main screen in the main field. The two password tests run passSmsCheck before they reach the
 * password form. Results are checked on the server's users table through user() and on
 * UserSession.
 */
package com.alsavia.mall.ui.account;

import static com.alsavia.mall.ui.account.LoginTest.centreTab;
import static com.alsavia.mall.ui.account.LoginTest.click;
import static com.alsavia.mall.ui.account.LoginTest.next;
import static com.alsavia.mall.ui.account.LoginTest.type;
import static com.alsavia.mall.ui.account.RegisterTest.md5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MainActivity;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page (centre's settings icon, logged in): nickname, passwords, cache, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Set by settings(). The logout test reads the restart intent from this main screen, so it must
   * come from the same settings() call.
   */
  private MainActivity main;

  /**
   * The centre's click starts the settings screen, and next(main) builds it from that intent. The
   * first fragment must be the settings list, because each test clicks entries on it.
   */
  private SettingActivity settings() {
    AppRule.loginAs("13800000001");
    main = centreTab();
    click(main, R.id.img_setting);
    SettingActivity settings = next(main);
    assertTrue(settings.getCurrentFragment() instanceof SettingFragment);
    return settings;
  }

  /**
   * Reads only row 0 of the users table, so these assertions rely on the logged-in account being
   * the first seeded user.
   */
  private static String user(String field) {
    JSONArray users = (JSONArray) ServerRule.table("users");
    return users.getJSONObject(0).getString(field);
  }

  /** Sends the SMS check of the logged-in phone and passes it (after a wrong code once). */
  private static void passSmsCheck(SettingActivity settings) {
    assertTrue(settings.getCurrentFragment() instanceof ValidateFragment);
    click(settings, R.id.validate_send_code);
    // Waits until the server has recorded a code for the phone; before that, code below would be
    // null.
    AppRule.await(() -> ServerRule.lastSmsCode("13800000001") != null);
    String code = ServerRule.lastSmsCode("13800000001");
    // Picks a code that surely differs from the real one: a real "000000" gets "111111", and any
    // other code gets "000000".
    type(settings, R.id.validate_phone, code.equals("000000") ? "111111" : "000000");
    click(settings, R.id.validate_submit);
    // The wrong code must raise the error toast and keep the check page shown before the right
    // code is tried.
    AppRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(settings.getCurrentFragment() instanceof ValidateFragment);
    type(settings, R.id.validate_phone, code);
    click(settings, R.id.validate_submit);
    // Only the right code moves on to the password form, which the callers then type into.
    AppRule.await(() -> settings.getCurrentFragment() instanceof PwdEditFragment);
    AppRule.idle(50);
  }

  @Test
  public void loginPasswordChangesAfterTheSmsCheck() throws Exception {
    SettingActivity settings = settings();
    click(settings, R.id.setting_login_pwd);
    AppRule.idle(50);
    passSmsCheck(settings);
    type(settings, R.id.pwd_edit_1, "abc123");
    type(settings, R.id.pwd_edit_2, "abc124");
    click(settings, R.id.pwd_edit_submit);
    // Mismatched entries put the error on the first field and send nothing to the server.
    assertEquals("两次输入的密码不一致", ((EditText) settings.findViewById(R.id.pwd_edit_1)).getError().toString());
    type(settings, R.id.pwd_edit_2, "abc123");
    click(settings, R.id.pwd_edit_submit);
    // back to the page before: the SMS check
    AppRule.await(() -> settings.getCurrentFragment() instanceof ValidateFragment);
    // The server keeps the password as its MD5 hash, so the test compares the hashes of the two.
    assertEquals(md5("abc123"), user("pwd"));
  }

  @Test
  public void payPasswordIsSetAfterTheSmsCheck() throws Exception {
    SettingActivity settings = settings();
    click(settings, R.id.setting_pay_pwd);
    AppRule.idle(50);
    passSmsCheck(settings);
    type(settings, R.id.pwd_edit_1, "123456");
    type(settings, R.id.pwd_edit_2, "123456");
    click(settings, R.id.pwd_edit_submit);
    // "123456" is digits only and fails the rule of mixed letters and digits; the error blocks the
    // submit.
    assertEquals("密码须为6~16位字母与数字组合", ((EditText) settings.findViewById(R.id.pwd_edit_1)).getError().toString());
    type(settings, R.id.pwd_edit_1, "pay123");
    type(settings, R.id.pwd_edit_2, "pay123");
    click(settings, R.id.pwd_edit_submit);
    // back to the page before: the SMS check
    AppRule.await(() -> settings.getCurrentFragment() instanceof ValidateFragment);
    // Setting the pay password updates the local session flag as well as the server row.
    assertTrue(UserSession.hasPayPwd());
    assertEquals(md5("pay123"), user("payPwd"));
  }

  @Test
  public void nicknameIsSavedOnTheServer() {
    SettingActivity settings = settings();
    click(settings, R.id.setting_account);
    AppRule.idle(50);
    assertTrue(settings.getCurrentFragment() instanceof NicknameFragment);
    // An empty nickname disables the submit button, so no empty name can be sent.
    type(settings, R.id.account_nickname, "");
    assertFalse(settings.findViewById(R.id.account_submit).isEnabled());
    type(settings, R.id.account_nickname, "新名字");
    click(settings, R.id.account_submit);
    // The server row changes first; the session value and the return to the settings list are
    // checked after it.
    AppRule.await(() -> "新名字".equals(user("nickname")));
    assertEquals("新名字", UserSession.getNickname());
    AppRule.await(() -> settings.getCurrentFragment() instanceof SettingFragment);
  }

  @Test
  public void cleaningEmptiesTheCache() throws Exception {
    SettingActivity settings = settings();
    // Puts a 4096-byte file under the cache folder so there is something to clean and the size
    // label goes to "0 B".
    File cached = new File(settings.getCacheDir(), "img/1.jpg");
    cached.getParentFile().mkdirs();
    Files.write(cached.toPath(), new byte[4096]);
    click(settings, R.id.setting_clean);
    TextView size = settings.findViewById(R.id.setting_cache_size);
    // until the task has ended (its progress dialog closed), so that it doesn't end in the next test
    AppRule.await(() -> !cached.exists() && "0 B".equals(size.getText().toString())
        && !ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void logoutEndsTheSessionAndRestartsTheMainScreen() {
    SettingActivity settings = settings();
    // Drops the intents started earlier, such as the one that opened settings, so the next read
    // below is the restart.
    shadowOf(main).clearNextStartedActivities();
    click(settings, R.id.account_logout);
    AppRule.await(settings::isFinishing);
    assertFalse(UserSession.isLoggedIn());
    Intent restart = shadowOf(main).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    // The main screen is restarted with CLEAR_TOP, so the screens above it are closed.
    assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }
}
