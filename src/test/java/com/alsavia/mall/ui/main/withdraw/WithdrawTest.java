/*
 * Walks the withdraw flows of WithdrawActivity under Robolectric against the test server. login
 * sets the session (user, merchant mode, pay password) and builds a bare Activity to start from,
 * and withdraw starts the home page from it. next builds whatever activity was started next,
 * looking at the application when the activity itself started none. passSmsCheck and fillCard
 * drive the SMS check and then the bank card page, and row and account read the server's tables to
 * check what each flow stored. The tests cover a withdrawal, the invoice choice being reset, the
 * cut to whole hundreds, the history and a failure's detail, and binding a card from the form or
 * from the merchant settings.
 */
package com.alsavia.mall.ui.main.withdraw;

import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.account;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.click;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.PwdEditFragment;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.account.ValidateFragment;
import com.alsavia.mall.ui.business.MerCenterFragment;
import com.alsavia.mall.ui.business.MerchantSteps;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.widget.WithdrawConfirmDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw (buy back): the form, the withdrawal, its history and detail, the bank card and pay password. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** Logged in (merchant mode or not, with a pay password or not as the centre saved it): a screen to start from. */
  static Activity login(String phone, boolean business, boolean hasPayPwd) {
    AppRule.loginAs(phone);
    UserSession.setInBusiness(business);
    UserSession.setHasPayPwd(hasPayPwd);
    return Robolectric.buildActivity(Activity.class).setup().get();
  }

  /** The activity the app started next from this one (or its fragments), created and resumed. */
  static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    // An activity started through the application rather than this activity is recorded on the
    // application's shadow, so it is looked for there.
    if (intent == null) intent = shadowOf(from.getApplication()).getNextStartedActivity();
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  static WithdrawActivity withdraw(String phone, boolean business, boolean hasPayPwd) {
    Activity from = login(phone, business, hasPayPwd);
    WithdrawActivity.start(from, WithdrawActivity.TYPE_HOME);
    return next(from, WithdrawActivity.class);
  }

  static void type(Activity a, int id, String s) {
    ((EditText) a.findViewById(id)).setText(s);
  }

  /** The SMS check of the bank card page: sends the code and types what the server "sent". */
  static void passSmsCheck(Activity a, String phone) {
    // Waits for the send button because the check page appears only after the tap that leads to
    // it.
    AppRule.await(() -> a.findViewById(R.id.validate_send_code) != null);
    assertTrue(((WithdrawActivity) a).getCurrentFragment() instanceof ValidateFragment);
    click(a.findViewById(R.id.validate_send_code));
    AppRule.await(() -> ServerRule.lastSmsCode(phone) != null);
    // The code the server recorded for this phone goes into the validate_phone field.
    type(a, R.id.validate_phone, ServerRule.lastSmsCode(phone));
    click(a.findViewById(R.id.validate_submit));
    // Passing the check replaces the page with the bank card editor.
    AppRule.await(() -> ((WithdrawActivity) a).getCurrentFragment() instanceof BankCardEditFragment);
  }

  /** Fills the bank card page at a branch in Beijing; the bank picker answers the bank's name. */
  static void fillCard(Activity a, String number, String holder, String bank) {
    type(a, R.id.card_number, number);
    type(a, R.id.card_branch, "北京西单支行");
    type(a, R.id.card_holder, holder);
    click(a.findViewById(R.id.card_belong));
    // The bank field starts a picker for a result; answering it with RESULT_OK and the bank's name
    // under data fills the field without running the picker.
    Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
    shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", bank));
  }

  /**
   * First row of the table with this uid, or null when no row has it.
   */
  static JSONObject row(String table, int uid) {
    for (Object o : (JSONArray) ServerRule.table(table)) {
      if (((JSONObject) o).getIntValue("uid") == uid) return (JSONObject) o;
    }
    return null;
  }

  @Test
  public void aMerchantWithdrawsToHisCard() {
    WithdrawActivity a = withdraw("13800000002", true, true);
    // Waits until the bound card is shown with its number, so the form is filled only after it has
    // loaded.
    AppRule.await(() -> a.findViewById(R.id.withdraw_card_info).isShown()
        && text(a, R.id.withdraw_card_number).equals("6217001234567890123"));
    // Picks the no-invoice option; without a choice, submit shows a toast instead of the dialog,
    // as the next test shows.
    click(a.findViewById(R.id.withdraw_no_invoice));
    type(a, R.id.withdraw_count, "300");
    type(a, R.id.withdraw_pay_pwd, "147258");
    ((CheckBox) a.findViewById(R.id.withdraw_deal)).setChecked(true);
    assertTrue(a.findViewById(R.id.withdraw_submit).isEnabled());
    click(a.findViewById(R.id.withdraw_submit));
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof WithdrawConfirmDialog);
    WithdrawConfirmDialog confirm = (WithdrawConfirmDialog) ShadowDialog.getLatestDialog();
    // 300 withdrawn: a fee of 15.00 leaves 285.00 to arrive.
    assertEquals("手续费 15.00，预计到账 285.00", ((android.widget.TextView) confirm.findViewById(R.id.withdraw_extra_message)).getText().toString());
    confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The activity finishes once the confirmed withdrawal is accepted.
    AppRule.await(a::isFinishing);
    assertEquals("950.80", account(10002, "Merchant").getString("fruit"));
    JSONObject row = ((JSONArray) ServerRule.table("withdrawals")).getJSONObject(0);
    assertEquals(300, row.getIntValue("buyback_money"));
    assertEquals(1, row.getIntValue("buyback_type"));
  }

  @Test
  public void theInvoiceChoiceIsAskedAgainAfterTheHistory() {
    WithdrawActivity a = withdraw("13800000002", true, true);
    click(a.findViewById(R.id.withdraw_no_invoice));
    click(a.findViewById(R.id.txt_right));
    assertTrue(a.getCurrentFragment() instanceof WithdrawHistoryFragment);
    // Lets the history load before going back.
    AppRule.idle(100);
    a.onBackPressed();
    AppRule.await(() -> a.getCurrentFragment() instanceof WithdrawFragment
        && text(a, R.id.withdraw_card_number).equals("6217001234567890123"));
    // Back on the form, the no-invoice option is cleared again.
    assertFalse(((android.widget.Checkable) a.findViewById(R.id.withdraw_no_invoice)).isChecked());
    type(a, R.id.withdraw_count, "300");
    type(a, R.id.withdraw_pay_pwd, "147258");
    ((CheckBox) a.findViewById(R.id.withdraw_deal)).setChecked(true);
    click(a.findViewById(R.id.withdraw_submit));
    // With no invoice choice, submit is refused by a toast and no confirm dialog follows.
    assertEquals(a.getString(R.string.toast_withdraw_type), ShadowToast.getTextOfLatestToast());
    AppRule.idle(500);
    assertFalse(ShadowDialog.getLatestDialog() instanceof WithdrawConfirmDialog);
  }

  @Test
  public void anAmountAboveTheBalanceIsCutToWholeHundreds() {
    WithdrawActivity a = withdraw("13800000001", false, true);
    AppRule.await(() -> a.findViewById(R.id.withdraw_card_info).isShown());
    // The amount is rewritten as it is typed, so the field reads back the cut value.
    type(a, R.id.withdraw_count, "300");
    // 86.20 withdrawable: no whole hundred
    assertEquals("0", text(a, R.id.withdraw_count));
    // A zero amount keeps submit off.
    assertFalse(a.findViewById(R.id.withdraw_submit).isEnabled());
  }

  @Test
  public void historyListsTheWithdrawalsAndTheDetailShowsWhyOneFailed() {
    WithdrawActivity a = withdraw("13800000001", false, true);
    click(a.findViewById(R.id.txt_right));
    assertTrue(a.getCurrentFragment() instanceof WithdrawHistoryFragment);
    AppRule.await(() -> a.findViewById(R.id.item_list) != null);
    RecyclerView list = a.findViewById(R.id.item_list);
    // Two withdrawals on record for this user; the detail of the first row is the one checked
    // below.
    AppRule.await(() -> list.getAdapter().getItemCount() == 2);
    // Measuring and laying out the list creates its child views, so getChildAt can return the
    // first row.
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    click(list.getChildAt(0).findViewById(R.id.root_view));
    // The detail page is ready once its failure layout exists.
    AppRule.await(() -> a.findViewById(R.id.layout_fail) != null);
    assertTrue(a.getCurrentFragment() instanceof WithdrawDetailFragment);
    assertEquals(View.VISIBLE, a.findViewById(R.id.layout_fail).getVisibility());
    assertEquals("银行卡信息有误", text(a, R.id.fail_msg));
  }

  @Test
  public void withoutACardTheUserBindsOneAfterTheSmsCheckThenSetsThePayPassword() {
    // No card and no pay password: the form offers to add a card and keeps submit off.
    WithdrawActivity a = withdraw("13900000007", false, false);
    AppRule.await(() -> a.findViewById(R.id.withdraw_add_card).isShown());
    assertFalse(a.findViewById(R.id.withdraw_submit).isEnabled());
    click(a.findViewById(R.id.withdraw_add_card));
    passSmsCheck(a, "13900000007");
    fillCard(a, "6222020000007777", "小红", "招商银行");
    // This page also asks for the holder's ID number, which the merchant flow below does not type.
    type(a, R.id.card_holder_id_num, "110101199001011234");
    click(a.findViewById(R.id.bank_card_submit));
    // no pay password yet: the server's token leads on to the password page
    AppRule.await(() -> a.getCurrentFragment() instanceof PwdEditFragment);
    // The server stores the card, with the picked bank as open_bank, before the password page is
    // reached.
    assertEquals("招商银行", row("bankCards", 10007).getString("open_bank"));
    type(a, R.id.pwd_edit_1, "pay123");
    type(a, R.id.pwd_edit_2, "pay123");
    click(a.findViewById(R.id.pwd_edit_submit));
    // Saving the password returns to the withdraw form.
    AppRule.await(() -> a.getCurrentFragment() instanceof WithdrawFragment);
    // md5 of "pay123"
    assertEquals("d97e14e2584bc7dd74eab37efad0e471", row("users", 10007).getString("payPwd"));
  }

  @Test
  public void aMerchantWithoutACardBindsOneFromTheSettingsAndItGoesUnderReview() {
    MainActivity main = MerchantSteps.openMerchantCentre("13800000003");
    MerCenterFragment centre = MerchantSteps.centre(main);
    SettingActivity settings = settingsFromCentre(main);
    // Before binding, the settings row reads as not set.
    assertEquals("未设置", text(settings, R.id.setting_withdraw_status));
    click(settings.findViewById(R.id.setting_withdraw));
    WithdrawActivity a = next(settings, WithdrawActivity.class);
    // Opened from settings, the withdraw activity starts at its bank list type and goes on to the
    // SMS check.
    assertEquals(WithdrawActivity.TYPE_BANK_LIST, a.getIntent().getIntExtra("integer", -1));
    passSmsCheck(a, "13800000003");
    fillCard(a, "6217000000003333", "李姐", "中国银行");
    click(a.findViewById(R.id.bank_card_submit));
    // This user also reaches the password page once the card is stored.
    AppRule.await(() -> a.getCurrentFragment() instanceof PwdEditFragment);
    assertEquals("6217000000003333", row("bankCards", 10003).getString("bank_num"));

    // the centre pulled down again: Merchant/GetInfo's answer (the card under review) rebuilds its rows
    java.util.List<?> rows = ((me.drakeet.multitype.MultiTypeAdapter) centre.recyclerView.getAdapter()).getItems();
    // The current top row is kept so that the wait can see a rebuild as a different object at
    // position 0.
    Object top = rows.get(0);
    centre.startRefresh();
    MerchantSteps.await(() -> rows.get(0) != top);
    SettingActivity again = settingsFromCentre(main);
    // With the card under review, the settings row shows the review status, and its tap opens the
    // card editor for a new card.
    assertEquals("审核中", text(again, R.id.setting_withdraw_status));
    click(again.findViewById(R.id.setting_withdraw));
    assertEquals(WithdrawActivity.TYPE_CARD_EDIT_NEW,
        next(again, WithdrawActivity.class).getIntent().getIntExtra("integer", -1));
  }

  private static SettingActivity settingsFromCentre(MainActivity main) {
    // Taps the settings icon inside the merchant centre and builds the SettingActivity that it
    // started.
    MerchantSteps.tap(MerchantSteps.inCentre(main, R.id.img_setting));
    return next(main, SettingActivity.class);
  }
}
