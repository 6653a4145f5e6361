/*
 * Tests for registering and resetting a password from the login page, using LoginTest's helpers
 * and ServerRule's tables. scan() acts as the QR scanner: it writes the bitmap to a file and
 * builds CaptureActivity on it. It must be called after the click that starts the scan, and it
 * passes the capture's result back. md5() gives the lowercase hex form that stored passwords are
 * compared with.
 */
package com.alsavia.mall.ui.account;

import static com.alsavia.mall.ui.account.LoginTest.click;
import static com.alsavia.mall.ui.account.LoginTest.loginPage;
import static com.alsavia.mall.ui.account.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Register (with the inviter's QR scanned) and forgot password, from the login page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  static String md5(String text) throws Exception {
    byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    // BigInteger(1, …) reads the digest as a positive number. %032x pads with leading zeros, so a
    // digest that starts with byte 0x0f still gives 32 hex characters, not 31.
    return String.format("%032x", new BigInteger(1, d));
  }

  /** The scan screen started for a result reads the QR image and hands its text back. */
  public static void scan(Activity from, Bitmap qr) throws Exception {
    // The same cache file is overwritten on each call.
    File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      qr.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Takes the start-for-result intent that the scan button recorded. It must be the scanner.
    Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
    // The copy keeps the started intent's extras and adds the image file as its data, so the
    // capture has a picture to decode.
    CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
        new Intent(started).setData(Uri.fromFile(file))).setup().get();
    shadowOf(from).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
  }

  @Test
  public void registerWithAScannedInviterLogsInAndCountsForTheInviter() throws Exception {
    AccountActivity account = loginPage();
    click(account, R.id.register_now);
    AppRule.idle(50);
    assertTrue(account.getCurrentFragment() instanceof RegisterFragment);
    type(account, R.id.register_phone, "13900000099");
    click(account, R.id.register_send_code);
    AppRule.await(() -> ServerRule.lastSmsCode("13900000099") != null);

    click(account, R.id.register_invite_scan);
    // The invite url carries type=2 and the inviter's phone in Base64. After the scan the invite
    // field shows the decoded phone.
    String invite = "http://web.mall.example/Register/Consumer?type=2&introducer="
        + android.util.Base64.encodeToString("13800000001".getBytes(), android.util.Base64.NO_WRAP);
    scan(account, CodeUtils.createImage(invite, 400, 400, null));
    assertEquals("13800000001", ((EditText) account.findViewById(R.id.register_invite)).getText().toString());

    type(account, R.id.register_code, ServerRule.lastSmsCode("13900000099"));
    type(account, R.id.register_password_1, "abc123");
    // Passwords that differ put the mismatch error on the first password field, and nothing is
    // submitted.
    type(account, R.id.register_password_2, "abc124");
    ((CheckBox) account.findViewById(R.id.register_deal)).setChecked(true);
    click(account, R.id.register_submit);
    assertEquals("两次输入的密码不一致", ((EditText) account.findViewById(R.id.register_password_1)).getError().toString());

    type(account, R.id.register_password_2, "abc123");
    click(account, R.id.register_submit);
    AppRule.await(account::isFinishing);
    // The new account is user 10008.
    assertEquals(10008, UserSession.getUserId());
    JSONArray users = (JSONArray) ServerRule.table("users");
    // The last users row holds the MD5 of the password, not the plain text.
    assertEquals(md5("abc123"), users.getJSONObject(users.size() - 1).getString("pwd"));
    JSONObject recommend = ((JSONArray) ServerRule.table("recommends")).getJSONObject(0);
    // The recommend row points to user 10001, the account of 13800000001, with type 2 as given in
    // the scanned url.
    assertEquals(10001, recommend.getIntValue("introducer"));
    assertEquals(2, recommend.getIntValue("type"));
  }

  @Test
  public void forgotPasswordSetsANewOneWithTheSmsCode() {
    AccountActivity account = loginPage();
    click(account, R.id.forgot_password);
    AppRule.idle(50);
    assertTrue(account.getCurrentFragment() instanceof ForgotPwdFragment);
    type(account, R.id.forgot_phone, "13800000001");
    click(account, R.id.forgot_send_code);
    AppRule.await(() -> ServerRule.lastSmsCode("13800000001") != null);
    String code = ServerRule.lastSmsCode("13800000001");
    // Picks a code that cannot be the one sent, so the first submit fails.
    type(account, R.id.forgot_code, code.equals("000000") ? "111111" : "000000");
    // "abc12" has only five characters, so the password rule keeps submit disabled.
    type(account, R.id.forgot_password_1, "abc12");
    type(account, R.id.forgot_password_2, "abc12");
    assertFalse(account.findViewById(R.id.forgot_submit).isEnabled());
    type(account, R.id.forgot_password_1, "abc123");
    type(account, R.id.forgot_password_2, "abc123");
    click(account, R.id.forgot_submit);
    AppRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    // A wrong code leaves the user on the forgot-password form.
    assertTrue(account.getCurrentFragment() instanceof ForgotPwdFragment);

    type(account, R.id.forgot_code, code);
    click(account, R.id.forgot_submit);
    // A successful reset goes back to LoginFragment. Logging in with the new password shows that
    // the change was stored.
    AppRule.await(() -> account.getCurrentFragment() instanceof LoginFragment);
    type(account, R.id.login_phone, "13800000001");
    type(account, R.id.login_password, "abc123");
    click(account, R.id.login_submit);
    AppRule.await(account::isFinishing);
    assertEquals(10001, UserSession.getUserId());
  }
}
