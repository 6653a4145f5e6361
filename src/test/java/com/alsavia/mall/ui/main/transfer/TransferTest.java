/*
 * Exercises the transfer forms of TransferActivity under Robolectric against the test server. Each
 * test opens a page through TransferFruitTest.open and fills the form. It then passes the confirm
 * dialog, with an SMS code through submitAndConfirm or with a plain alert for GSCI. Finally it
 * reads balances back from the server's bonusAccounts table and the newest record from the page
 * that the right action opens. first reads the top item of the MultiTypeAdapter behind item_list,
 * and recordAfter and the record tests poll it. The other tests check what the forms refuse: a
 * wrong password or code, amounts over the balance, unparseable or zero amounts, an unknown or
 * one's own phone, and a missing pay password.
 */
package com.alsavia.mall.ui.main.transfer;

import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.click;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.confirmWithCode;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.open;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.pickRecipient;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.text;
import static com.alsavia.mall.ui.main.transfer.TransferFruitTest.account;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ConvertGSCI;
import com.alsavia.mall.model.TransferRecord;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.widget.TransferConfirmDialog;
import com.alsavia.mall.widget.TransferSuccessDialog;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Give flower and bean, the records, bean to GSCI, and the refusals the forms show. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Sets the text directly, so any text watchers the form has react as they would to typing.
   */
  static void type(TransferActivity a, int id, String s) {
    ((EditText) a.findViewById(id)).setText(s);
  }

  /** Submits the form and answers the confirm dialog; the success dialog shows. */
  static void submitAndConfirm(TransferActivity a, String code) {
    click(a.findViewById(R.id.submit));
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof TransferConfirmDialog);
    // The code is sent to and read for the phone every test here logs in with; a null code types
    // what the server sent, any other text is typed as given.
    confirmWithCode("13800000001", code);
  }

  /**
   * Null while the record page has no item_list yet or its list is empty, so a poll on instanceof
   * simply keeps waiting.
   */
  static Object first(TransferActivity a) {
    RecyclerView list = a.findViewById(R.id.item_list);
    if (list == null) return null;
    java.util.List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
    return items.isEmpty() ? null : items.get(0);
  }

  @Test
  public void givesFlowerOfBothKinds() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_FLOWER);
    // Waiting on the shown allowance makes sure the balances have loaded before the form is
    // filled.
    AppRule.await(() -> text(a, R.id.allowance_flower).equals("200.00"));
    pickRecipient(a, "13900000007", 0);
    type(a, R.id.transform_flower_1, "100");
    type(a, R.id.transform_flower_2, "50");
    type(a, R.id.transform_password, "147258");
    // 150 given in all, 100 of the first kind plus 50 of the second, which the record below shows
    // as -150.00.
    submitAndConfirm(a, null);
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof TransferSuccessDialog);
    JSONObject mine = account(10001, "Consumer");
    assertEquals("100.00", mine.getString("fruitFlower"));
    assertEquals("110.00", mine.getString("beanFlower"));
    assertEquals("210.00", mine.getString("flower"));
    assertEquals("210.00", mine.getString("canTransferFlower"));
    assertEquals("115.00", account(10007, "Consumer").getString("fruitFlower"));
    assertEquals("57.50", account(10007, "Consumer").getString("beanFlower"));
    assertEquals("-150.00", recordAfter(a, TransferFlowerRecordFragment.class).getExtra());
  }

  /** The record page the form's right action opens (the success dialog closed): its newest row. */
  static TransferRecord recordAfter(TransferActivity a, Class<?> page) {
    ShadowDialog.getLatestDialog().dismiss();
    click(a.findViewById(R.id.txt_right));
    assertTrue(page.isInstance(a.getCurrentFragment()));
    // Polled because the records arrive from the server after the fragment is shown.
    AppRule.await(() -> first(a) instanceof TransferRecord);
    return (TransferRecord) first(a);
  }

  @Test
  public void givesBeansToAMerchantAccount() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_BEANS);
    // 128.50 beans before; giving 100 leaves the 28.50 checked below.
    AppRule.await(() -> text(a, R.id.can_transfer).equals("128.50"));
    // a merchant has two accounts: consumer (0) and merchant (1)
    pickRecipient(a, "13800000002", 1);
    type(a, R.id.transfer_beans, "100");
    type(a, R.id.transfer_password, "147258");
    submitAndConfirm(a, null);
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof TransferSuccessDialog);
    assertEquals("28.50", account(10001, "Consumer").getString("bean"));
    assertEquals("615.00", account(10002, "Merchant").getString("bean"));
    TransferRecord r = recordAfter(a, TransferBeansRecordFragment.class);
    assertEquals("13800000002", r.getPhone());
    assertEquals("-100.00", r.getExtra());
  }

  @Test
  public void recordsPageListsTheTransfers() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_FRUIT);
    click(a.findViewById(R.id.txt_right));
    assertTrue(a.getCurrentFragment() instanceof TransferFruitRecordFragment);
    AppRule.await(() -> first(a) instanceof TransferRecord);
    TransferRecord r = (TransferRecord) first(a);
    assertEquals("13800000002", r.getPhone());
    // The newest fruit record is one received from 13800000002, so its amount carries a plus sign.
    assertEquals("+95.00", r.getExtra());
  }

  @Test
  public void convertsBeansToGsciAndListsIt() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_CONVERT_GSCI);
    // Converting 100 of the 128.50 beans leaves 28.50 and adds the 90.00 GSCI that the record
    // lists as +90.00.
    AppRule.await(() -> text(a, R.id.beans_total).equals("128.50"));
    type(a, R.id.beans_num, "100");
    type(a, R.id.bean_convert_pwd, "147258");
    click(a.findViewById(R.id.submit));
    // The GSCI form confirms through a plain AlertDialog, with no SMS code, unlike the transfer
    // forms.
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof TransferSuccessDialog);
    assertEquals("28.50", account(10001, "Consumer").getString("bean"));
    assertEquals("90.00", account(10001, "Consumer").getString("gsci"));
    ShadowDialog.getLatestDialog().dismiss();
    click(a.findViewById(R.id.txt_right));
    assertTrue(a.getCurrentFragment() instanceof ConvertGSCIRecordFragment);
    AppRule.await(() -> first(a) instanceof ConvertGSCI);
    assertEquals("+90.00", ((ConvertGSCI) first(a)).getExtra());
  }

  @Test
  public void wrongPayPasswordOrSmsCodeMovesNothing() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_FRUIT);
    AppRule.await(() -> text(a, R.id.can_transfer).equals("86.20"));
    pickRecipient(a, "13900000007", 0);
    type(a, R.id.transform_fruit, "50");
    type(a, R.id.transform_password, "000000");
    // A wrong pay password is refused only after the confirm dialog and code, by the server's
    // answer shown as a toast.
    submitAndConfirm(a, null);
    AppRule.await(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
    type(a, R.id.transform_password, "147258");
    // With the right password, a code other than the one sent is refused the same way.
    submitAndConfirm(a, "999999x");
    AppRule.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    // Neither refusal moves anything: the sender keeps 86.20 and the recipient 60.00.
    assertEquals("86.20", account(10001, "Consumer").getString("fruit"));
    assertEquals("60.00", account(10007, "Consumer").getString("fruit"));
  }

  @Test
  public void amountAboveTheBalanceIsCutToIt() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_FRUIT);
    AppRule.await(() -> text(a, R.id.can_transfer).equals("86.20"));
    // 5000 exceeds the 86.20 balance, so the field is rewritten to the balance as it is typed.
    type(a, R.id.transform_fruit, "5000");
    assertEquals("86.20", text(a, R.id.transform_fruit));
  }

  @Test
  public void anAmountThatIsNoNumberOrUnderTheMinimumLeavesSubmitOff() {
    TransferActivity b = open("13800000001", TransferActivity.PAGE_BEANS);
    AppRule.await(() -> text(b, R.id.can_transfer).equals("128.50"));
    // A lone dot is no number, so submit stays disabled.
    type(b, R.id.transfer_beans, ".");
    assertFalse(b.findViewById(R.id.submit).isEnabled());

    TransferActivity a = open("13800000001", TransferActivity.PAGE_CONVERT_GSCI);
    AppRule.await(() -> text(a, R.id.beans_total).equals("128.50"));
    // The password is typed first so that the amount alone decides whether submit is enabled.
    type(a, R.id.bean_convert_pwd, "147258");
    type(a, R.id.beans_num, "100");
    assertTrue(a.findViewById(R.id.submit).isEnabled());
    // Zero is under the minimum and disables submit even with a password present.
    type(a, R.id.beans_num, "0");
    assertFalse(a.findViewById(R.id.submit).isEnabled());
    // 100 is typed again so the dot case starts from an enabled submit.
    type(a, R.id.beans_num, "100");
    type(a, R.id.beans_num, ".");
    assertFalse(a.findViewById(R.id.submit).isEnabled());
  }

  @Test
  public void unknownPhoneOffersAnInviteAndOwnPhoneIsRefused() {
    TransferActivity a = open("13800000001", TransferActivity.PAGE_FRUIT);
    // An unregistered phone shows the invite row and its message instead of a recipient.
    type(a, R.id.phone, "13700000000");
    AppRule.await(() -> a.findViewById(R.id.recommend_register).getVisibility() == View.VISIBLE);
    assertEquals("该手机号未注册，邀请他注册吧", text(a, R.id.txt_query_result));
    // One's own phone is refused with an alert, and the recipient list stays hidden and submit
    // off.
    type(a, R.id.phone, "13800000001");
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
        && ShadowDialog.getLatestDialog().isShowing());
    assertEquals(View.GONE, a.findViewById(R.id.transfer_list).getVisibility());
    assertFalse(a.findViewById(R.id.submit).isEnabled());
  }

  @Test
  public void withoutPayPasswordTheFormLeadsToSettings() {
    TransferActivity b = open("13900000007", TransferActivity.PAGE_BEANS, false);
    // Lets the alert that the form shows without a pay password appear before it is read.
    AppRule.idle(100);
    android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idle(50);
    assertEquals(SettingActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    // with one, the form's "forgot" link leads to the same page
    TransferActivity f = open("13800000001", TransferActivity.PAGE_FRUIT);
    click(f.findViewById(R.id.forgot_trade_password));
    // The settings page is asked for its pay password page through the int extra named integer.
    assertEquals(SettingActivity.PAGE_PAY_PWD, shadowOf(f).getNextStartedActivity().getIntExtra("integer", 0));
  }
}
