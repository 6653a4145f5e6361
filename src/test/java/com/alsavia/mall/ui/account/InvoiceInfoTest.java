/*
 * Tests for the merchant's invoice form in SettingActivity, run against ServerRule's data through
 * MerchantSteps. open() waits for the form to be filled before any test reads or edits it. The
 * tests cover switching to a general taxpayer, which needs a certificate picture, a required field
 * left empty, and a merchant whose form can no longer be edited.
 */
package com.alsavia.mall.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.business.MerchantSteps;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant's invoice information (SettingActivity page 1536) from the merchant centre's settings. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceInfoTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The form, once Merchant/ajax_GetCredInfo has filled it. */
  private static SettingActivity open(String phone) {
    SettingActivity settings = MerchantSteps.openSettings(phone);
    MerchantSteps.tap(settings.findViewById(R.id.setting_billing));
    assertTrue(settings.getCurrentFragment() instanceof InvoiceInfoFragment);
    // A non-empty merchant name is the sign that the server's reply has filled the form, so no
    // field is read before that.
    AppRule.await(() -> input(settings, R.id.mer_name).getText().length() > 0);
    return settings;
  }

  private static EditText input(SettingActivity settings, int id) {
    return settings.findViewById(id);
  }

  @Test
  public void aGeneralTaxpayersFormIsSentWithItsCertificate() {
    SettingActivity settings = open("13800000002");
    assertEquals("北京老王商贸有限公司", input(settings, R.id.company_name).getText().toString());
    // This merchant starts out checked as a small taxpayer.
    assertTrue(((CheckedTextView) settings.findViewById(R.id.small_taxpayer)).isChecked());
    MerchantSteps.tap(settings.findViewById(R.id.normal_taxpayer));
    // Each pair holds a view id as a string with its text, so a single loop can fill every field.
    // The id is parsed back on the next line.
    String[][] fields = {{"" + R.id.company_address, "北京市东城区王府井大街1号"}, {"" + R.id.company_tel, "010-65000002"},
        {"" + R.id.open_bank, "工商银行王府井支行"}, {"" + R.id.bank_account, "6222020200000002"},
        {"" + R.id.get_address, "北京市东城区王府井大街1号"}, {"" + R.id.contact_person, "王大力"},
        {"" + R.id.contact_phone_number, "13800000002"}};
    for (String[] field : fields) input(settings, Integer.parseInt(field[0])).setText(field[1]);
    MerchantSteps.tap(settings.findViewById(R.id.ensure));
    // Without a certificate picture, confirming only shows this toast and sends nothing.
    assertEquals("请选择一般纳税人证明", ShadowToast.getTextOfLatestToast());

    RecyclerView certificate = settings.findViewById(R.id.recycler_certify);
    // Clicking row 0's image and then answering the picker puts a certificate picture in the row.
    MerchantSteps.clickInRow(certificate, 0, R.id.image);
    MerchantSteps.answerPicker(settings);
    // The row's delete button becomes visible once the picture is in place, so confirming waits
    // for that.
    AppRule.await(() -> certificate.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).getVisibility() == View.VISIBLE);
    MerchantSteps.tap(settings.findViewById(R.id.ensure));
    // Nothing is sent until the confirmation dialog's positive button is pressed.
    AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
    MerchantSteps.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
    // Going back to SettingFragment marks the end of the submit.
    AppRule.await(() -> settings.getCurrentFragment() instanceof SettingFragment);

    // Reads the stored invoice row for merchant 10002. taxType is 1 after choosing general
    // taxpayer, and the certificate url starts with the upload prefix.
    JSONObject row = MerchantSteps.serverRow("merchantInvoice", 10002);
    assertEquals(1, row.getIntValue("taxType"));
    assertEquals("工商银行王府井支行", row.getString("bankBelong"));
    assertTrue(row.getString("normalCertifyUrl").startsWith("http://img.shop.example/upload/new/"));
    assertEquals(1, row.getIntValue("editable"));
    assertEquals(2, UserSession.getInvoiceStatus());
  }

  @Test
  public void anEmptyRequiredFieldShowsItsHintAndTheFormIsNotSent() {
    SettingActivity settings = open("13800000002");
    input(settings, R.id.email).setText("");
    // The latest dialog is saved so the check below can show that no new dialog appeared.
    android.app.Dialog before = ShadowDialog.getLatestDialog();
    MerchantSteps.tap(settings.findViewById(R.id.ensure));
    assertEquals("请输入邮箱", ShadowToast.getTextOfLatestToast());
    assertEquals("请输入邮箱", input(settings, R.id.email).getError().toString());
    // no confirmation, so nothing is sent
    assertSame(before, ShadowDialog.getLatestDialog());
  }

  @Test
  public void aFormNoLongerEditableIsReadOnly() {
    // This merchant's form is no longer editable. The data still loads, but the confirm button is
    // hidden and fields and the taxpayer choice are disabled.
    SettingActivity settings = open("13800000004");
    assertEquals("上海市浦东新区陆家嘴环路4号", input(settings, R.id.company_address).getText().toString());
    assertEquals(View.GONE, settings.findViewById(R.id.ensure).getVisibility());
    assertFalse(input(settings, R.id.tax_num).isEnabled());
    assertFalse(settings.findViewById(R.id.normal_taxpayer).isEnabled());
    RecyclerView certificate = settings.findViewById(R.id.recycler_certify);
    // Row 0's holder exists only after the certificate list is bound.
    AppRule.await(() -> certificate.findViewHolderForAdapterPosition(0) != null);
    assertEquals(View.GONE, certificate.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).getVisibility());
    // In this form, clicking the certificate image must not start a picker.
    MerchantSteps.clickInRow(certificate, 0, R.id.image);
    // no picture picker
    for (org.robolectric.shadows.ShadowActivity.IntentForResult started;
        (started = shadowOf(settings).getNextStartedActivityForResult()) != null; ) {
      assertFalse(started.intent.getComponent().getClassName().contains("Boxing"));
    }
  }
}
