/*
 * Robolectric tests of the detail of a merchant's own report order, reached through
 * ReportSteps.openOwnOrders and openDetail, and of the action it offers for each order state. Each
 * test taps in the detail, waits for the new status or visibility and the toast, then checks the
 * fake server's report_orders, merchantComments or reportPayments table. confirmOnDetail packs the
 * common sequence of opening a row, checking a button's label, tapping it and confirming the
 * dialog, and order() finds a report order by id.
 */
package com.alsavia.mall.ui.business.report;

import static com.alsavia.mall.ui.business.report.ReportSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.MerchantSteps;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The detail of the merchant's own report orders (Merchant/ajax_SubFormDetail) from the order
 * list, and what it does with an order: agree to the buyer's cancel, confirm sent, send the
 * invoice pictures again, reply to the buyer's comment.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The detail of the merchant's own order at the row, its button (showing the label) tapped and the dialog confirmed. */
  private static ReportOrderActivity confirmOnDetail(int row, int button, String label) {
    // The row index picks which order's detail opens; the tests pass rows 1 and 3.
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000002", 4);
    ReportSteps.openDetail(activity, row);
    // Checking the label first proves the row opened an order in the expected state before its
    // button is tapped.
    assertEquals(label, text(activity, button));
    MerchantSteps.tap(activity.findViewById(button));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    MerchantSteps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    return activity;
  }

  private static JSONObject order(String id) {
    // Scans report_orders by string id; a missing id fails the test.
    for (Object o : (JSONArray) ServerRule.table("report_orders")) {
      if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
    }
    throw new AssertionError("no order " + id);
  }

  @Test
  public void failedOrderGetsItsInvoicePicturesAgain() {
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000002", 4);
    // Row 2 is the order that failed review, order 11013 in the table checked at the end.
    ReportSteps.openDetail(activity, 2);
    assertEquals("审核未通过", text(activity, R.id.txt_status));
    assertEquals("发票照片不清晰", text(activity, R.id.fail_msg));
    assertEquals("手撕面包 400g", text(activity, R.id.txt_goods_name));

    MerchantSteps.tap(activity.findViewById(R.id.add_picture));
    MerchantSteps.answerPicker(activity);
    RecyclerView pictures = activity.findViewById(R.id.invoice_list);
    // The resubmit button is tapped only once the invoice list holds one picture.
    MerchantSteps.await(() -> pictures.getAdapter().getItemCount() == 1);
    MerchantSteps.tap(activity.findViewById(R.id.btn_resubmit));
    // Resubmitting sets the order back to 待审核, and the server keeps exactly one invoice picture
    // for it.
    ReportSteps.awaitStatus(activity, "待审核");
    assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
    assertEquals(1, order("11013").getJSONArray("invoicePictures").size());
  }

  @Test
  public void merchantAgreesToTheBuyersCancel() {
    // Row 3's order has the buyer's cancel request pending, with an 同意 button.
    ReportOrderActivity activity = confirmOnDetail(3, R.id.agree, "同意");
    MerchantSteps.await(() -> "已申请取消，等待平台审核".equals(text(activity, R.id.tips)));
    assertEquals("已同意取消，等待平台审核", ShadowToast.getTextOfLatestToast());
    // After agreeing, the agree button is gone.
    assertEquals(View.GONE, activity.findViewById(R.id.agree).getVisibility());
  }

  @Test
  public void merchantConfirmsTheGoodsSent() {
    // Row 1's order waits to be sent; its right button reads 确认发货.
    ReportOrderActivity activity = confirmOnDetail(1, R.id.right_button, "确认发货");
    ReportSteps.awaitStatus(activity, "待审核");
    assertEquals("发货成功", ShadowToast.getTextOfLatestToast());
    // The bottom bar is hidden once the goods are sent.
    assertEquals(View.GONE, activity.findViewById(R.id.bottom).getVisibility());
  }

  @Test
  public void merchantRepliesToTheBuyersComment() {
    // Another merchant account, with one own order that carries a buyer comment.
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000004", 1);
    ReportSteps.openDetail(activity, 0);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.comment).getVisibility());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_input).getVisibility());
    ((EditText) activity.findViewById(R.id.edt_reply)).setText("欢迎再来！");
    MerchantSteps.tap(activity.findViewById(R.id.do_reply));
    MerchantSteps.await(() -> activity.findViewById(R.id.bottom).getVisibility() == View.GONE);
    assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    // Only comment 11201 is checked; its reply content must be the typed text.
    for (Object c : (JSONArray) ServerRule.table("merchantComments")) {
      if ("11201".equals(((JSONObject) c).getString("id"))) {
        assertEquals("欢迎再来！", ((JSONObject) c).getJSONObject("reply").getString("replyContent"));
      }
    }
  }

  /**
   * A merchant without invoice information (tax status 1) is sent to fill it in before paying;
   * back from there, his tap on pay goes on (to Alipay, which answers unpaid).
   */
  @Test
  public void payingWithoutInvoiceInformationOpensItsSettingsFirst() {
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000003", 1);
    ReportSteps.openDetail(activity, 0);
    MerchantSteps.tap(activity.findViewById(R.id.pay_alipay));
    // The pay tap starts SettingActivity for a result instead of paying; the page to show travels
    // in the integer extra.
    ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(SettingActivity.class.getName(), asked.intent.getComponent().getClassName());
    assertEquals(1536, asked.intent.getIntExtra("integer", 0));
    // No payment is recorded before the settings screen answers.
    assertTrue(((JSONArray) ServerRule.table("reportPayments")).isEmpty());
    // An OK result from the settings screen lets the pay step go on, which records one payment and
    // then shows the failure toast.
    shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
    MerchantSteps.await(() -> "支付提交失败".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(1, ((JSONArray) ServerRule.table("reportPayments")).size());
  }
}
