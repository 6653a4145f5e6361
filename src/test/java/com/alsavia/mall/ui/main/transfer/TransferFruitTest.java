package com.alsavia.mall.ui.main.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.RegisterTest;
import com.alsavia.mall.widget.TransferConfirmDialog;
import com.alsavia.mall.widget.TransferSuccessDialog;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Give fruit from the centre's tool: recipient by phone or scanned QR, fee check, SMS code and pay password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferFruitTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Logged in with a pay password (as the centre saves it from its user info), the page opened as
   * the centre's tools open it.
   */
  static TransferActivity open(String phone, int page) {
    return open(phone, page, true);
  }

  static TransferActivity open(String phone, int page, boolean hasPayPwd) {
    AppRule.loginAs(phone);
    UserSession.setHasPayPwd(hasPayPwd);
    Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
    TransferActivity.start(centre, page);
    Intent next = shadowOf(centre).getNextStartedActivity();
    return Robolectric.buildActivity(TransferActivity.class, next).setup().get();
  }

  /** A tap: xUtils' @Event drops a click within 300 ms of the one before. */
  public static void click(View v) {
    assertTrue(AppRule.tap(v));
  }

  public static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** Types the phone (unless null: a scan put it there) and picks the row of the recipient list at the position. */
  static void pickRecipient(Activity a, String phone, int position) {
    if (phone != null) ((EditText) a.findViewById(R.id.phone)).setText(phone);
    RecyclerView list = a.findViewById(R.id.transfer_list);
    AppRule.await(() -> list.getAdapter().getItemCount() > position && list.isShown());
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    click(list.getChildAt(position).findViewById(R.id.transfer_item));
  }

  /** Sends the code from the confirm dialog, types what the server "sent", confirms. */
  static void confirmWithCode(String phone, String code) {
    Dialog confirm = ShadowDialog.getLatestDialog();
    assertTrue(confirm instanceof TransferConfirmDialog);
    click(confirm.findViewById(R.id.transfer_send_code));
    AppRule.await(() -> ServerRule.lastSmsCode(phone) != null);
    ((EditText) confirm.findViewById(R.id.validate_code)).setText(code == null ? ServerRule.lastSmsCode(phone) : code);
    click(confirm.findViewById(R.id.transfer_confirm_button));
  }

  /** The user's balances on the side ("Consumer"/"Merchant"), as the server holds them now. */
  public static JSONObject account(int uid, String side) {
    for (Object o : (JSONArray) ServerRule.table("bonusAccounts")) {
      JSONObject a = (JSONObject) o;
      if (a.getIntValue("uid") == uid && side.equals(a.getString("side"))) return a;
    }
    throw new AssertionError("no account " + uid);
  }

  @Test
  public void givesFruitToAConsumerFoundByHisQrCode() throws Exception {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_FRUIT);
    AppRule.await(() -> text(a, R.id.can_transfer).equals("86.20"));
    click(a.findViewById(R.id.qrcode_scan));
    RegisterTest.scan(a, CodeUtils.createImage("http://web.mall.example/Register/Consumer?type=1&introducer="
        + android.util.Base64.encodeToString("13900000007".getBytes(), android.util.Base64.NO_WRAP), 400, 400, null));
    assertEquals("13900000007", text(a, R.id.phone));
    pickRecipient(a, null, 0);
    ((EditText) a.findViewById(R.id.transform_fruit)).setText("50");
    ((EditText) a.findViewById(R.id.transform_password)).setText("147258");
    assertTrue(a.findViewById(R.id.submit).isEnabled());
    click(a.findViewById(R.id.submit));
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof TransferConfirmDialog);
    confirmWithCode("13800000001", null);
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof TransferSuccessDialog);
    assertEquals("36.20", account(10001, "Consumer").getString("fruit"));
    assertEquals("107.50", account(10007, "Consumer").getString("fruit"));
    JSONArray records = (JSONArray) ServerRule.table("bonusRecords"); // the fruit history's transfer records
    assertEquals("-50.00", records.getJSONObject(records.size() - 2).getString("number"));
    assertEquals("+47.50", records.getJSONObject(records.size() - 1).getString("number"));
  }
}
