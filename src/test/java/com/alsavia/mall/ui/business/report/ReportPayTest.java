/*
 * Runs the merchant's service-fee payment from an order's detail against ServerRule's fake server,
 * then checks both the screen and the server tables. openWaitingPay() gives the tests the detail
 * of an order showing a 12.80 fee, and row() reads back the server rows the payment wrote. One
 * pair of tests covers the GSCI deduction with and without a balance. The other pair starts Alipay
 * and WeChat payments and feeds back a failed or cancelled answer, after which the detail must
 * still show the order as waiting.
 */
package com.alsavia.mall.ui.business.report;

import static com.alsavia.mall.ui.business.report.ReportSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.business.MerchantSteps;
import com.alsavia.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Paying the service fee of an order waiting for payment, from its detail: the GSCI deduction
 * (Merchant/calculateGSCIDiscount, execGSCIDiscount), the pay info (Pay/ComonPay), then WeChat
 * or Alipay; their answer (PayResult) loads the detail again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPayTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Scans the fake server table in order and returns the first row whose field, read as a string,
   * equals the value. Rows lacking the field never match, and no match fails the test with the
   * table and value named.
   */
  private static JSONObject row(String table, String field, String value) {
    for (Object o : (JSONArray) ServerRule.table(table)) {
      if (value.equals(((JSONObject) o).getString(field))) return (JSONObject) o;
    }
    throw new AssertionError("no " + table + " row " + value);
  }

  /** The detail of the own order waiting for payment (12.80 service fee). */
  private static ReportOrderActivity openWaitingPay() {
    // Waits for four rows, then opens row 0, whose detail must show the waiting status and the
    // 12.80 fee.
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000002", 4);
    ReportSteps.openDetail(activity, 0);
    assertEquals("待付款", text(activity, R.id.txt_status));
    assertEquals("¥12.80", text(activity, R.id.online_pay_service));
    return activity;
  }

  @Test
  public void gsciDeductionIsCappedByTheBalance() {
    ReportOrderActivity activity = openWaitingPay();
    ((Switch) activity.findViewById(R.id.gsci_switch)).setChecked(true);
    // The balance is 5.00, so the deduction is capped at 5.00 and the fee shown drops from 12.80
    // to 7.80.
    MerchantSteps.await(() -> "¥7.80".equals(text(activity, R.id.online_pay_service)));
    assertEquals("GSCI抵扣¥5.00", text(activity, R.id.gsci_detail));
    // Until the deduction is confirmed with the bill password, the Alipay button stays
    // unclickable.
    assertFalse(activity.findViewById(R.id.pay_alipay).isClickable());

    MerchantSteps.tap(activity.findViewById(R.id.btn_discount));
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.gsci_bill_pwd)).setText("147258");
    MerchantSteps.tap(dialog.findViewById(R.id.gsci_confirm_button));
    MerchantSteps.await(() -> "抵扣成功".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.GONE, activity.findViewById(R.id.btn_discount).getVisibility());
    // After confirmation the merchant's balance is used up, and the order row records the 5.00 it
    // deducted.
    assertEquals("0.00", row("bonusAccounts", "uid", "10002").getString("gsci"));
    assertEquals("5.00", row("report_orders", "id", "11011").getString("gsciDeduction"));
  }

  @Test
  public void gsciWithoutBalanceIsRefused() {
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000003", 1);
    ReportSteps.openDetail(activity, 0);
    ((Switch) activity.findViewById(R.id.gsci_switch)).setChecked(true);
    // This merchant has no balance, so switching on brings up an AlertDialog instead of a
    // recalculated fee.
    MerchantSteps.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    MerchantSteps.tap(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    // Confirming the dialog turns the switch back off and leaves the 9.90 fee untouched.
    assertFalse(((Switch) activity.findViewById(R.id.gsci_switch)).isChecked());
    assertEquals("¥9.90", text(activity, R.id.online_pay_service));
  }

  /** The Alipay stand-in answers unpaid (6001): a failure, and the detail loads again still waiting. */
  @Test
  public void unpaidAlipayAnswerIsShownAsFailure() {
    ReportOrderActivity activity = openWaitingPay();
    MerchantSteps.tap(activity.findViewById(R.id.pay_alipay));
    MerchantSteps.await(() -> "支付提交失败".equals(ShadowToast.getTextOfLatestToast()));
    // The button becomes clickable again once the detail has loaded again after the failed answer.
    MerchantSteps.await(() -> activity.findViewById(R.id.pay_alipay).isClickable());
    assertEquals("待付款", text(activity, R.id.txt_status));
    JSONObject payment = row("reportPayments", "orderId", "11011");
    // The payment row holds payType 2 here (1 for WeChat below) and the full 12.80, since no
    // deduction was taken.
    assertEquals(2, payment.getIntValue("payType"));
    assertEquals("12.80", payment.getString("amount"));
  }

  /**
   * WeChat through its SDK: with no WeChat on the device the app says so; WeChat's answer comes
   * back to the app's WXPayEntryActivity (sent here as WeChat sends it) and loads the detail again.
   */
  @Test
  public void weChatPayAnswersThroughWxPayEntryActivity() {
    ReportOrderActivity activity = openWaitingPay();
    MerchantSteps.tap(activity.findViewById(R.id.pay_wechat));
    MerchantSteps.await(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
    // A payment row with payType 1 exists even with WeChat missing, and its tradeNo builds the
    // prepayId of the answer below.
    JSONObject payment = row("reportPayments", "orderId", "11011");
    assertEquals(1, payment.getIntValue("payType"));

    PayResp resp = new PayResp();
    // A user cancel is sent, which the app reports with the same failure toast as the unpaid
    // Alipay answer.
    resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
    resp.prepayId = "wx" + payment.getString("tradeNo");
    Bundle bundle = new Bundle();
    resp.toBundle(bundle);
    bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
    MMessageActV2.Args args = new MMessageActV2.Args();
    args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
    args.targetClassName = WXPayEntryActivity.class.getName();
    args.bundle = bundle;
    args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
    // MMessageActV2.send starts the target activity. Under Robolectric that start is only
    // recorded, so the Intent is taken from the application's shadow and the activity is built
    // from it by hand.
    MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    Intent answer = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    assertEquals("支付提交失败", ShadowToast.getTextOfLatestToast());
    MerchantSteps.await(() -> activity.findViewById(R.id.pay_wechat).isClickable());
    assertEquals("待付款", text(activity, R.id.txt_status));
  }
}
