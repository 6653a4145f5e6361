/*
 * Runs merchant verification from the settings screen against ServerRule's fake server. open()
 * reaches VerifyActivity and waits until its overview statuses are filled, and each test taps one
 * status to reach its form fragment. The tests check how a passed and a refused merchant's
 * statuses are shown. They then send the online-pay permit, a resubmitted base info with a new
 * industry and shop address, and medicine photos, reading the results back from the server's
 * merchantVerify row. repickUndownloaded() and putDeviceAt() prepare what the base-info form needs
 * before it is submitted.
 */
package com.alsavia.mall.ui.business.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.picker.SelectPictureActivity;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.MerchantSteps;
import com.alsavia.mall.ui.main.LocationActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.select.SimpleSelectItemActivity;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Merchant verification (VerifyActivity) from the merchant centre's settings: overview, online pay, base info, medicine photos. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The overview, once Merchant/ajax_VerifyStatus has filled it. */
  private static VerifyActivity open(String phone) {
    SettingActivity settings = MerchantSteps.openSettings(phone);
    MerchantSteps.tap(settings.findViewById(R.id.setting_verify));
    VerifyActivity verify = MerchantSteps.next(settings, VerifyActivity.class);
    // The online-pay label stays empty until the status request has answered, so non-empty text
    // means the overview is filled.
    AppRule.await(() -> text(verify, R.id.verify_online_pay).length() > 0);
    return verify;
  }

  private static String text(VerifyActivity verify, int id) {
    return ((TextView) verify.findViewById(id)).getText().toString();
  }

  @Test
  public void overviewOfAPassedMerchantOpensItsBaseInfoReadOnly() {
    VerifyActivity verify = open("13800000002");
    assertEquals("已通过", text(verify, R.id.verify_base_status));
    assertEquals("去完善", text(verify, R.id.verify_medicine_status));
    assertEquals("去开通", text(verify, R.id.verify_online_pay));
    assertEquals(View.GONE, verify.findViewById(R.id.verify_error_layout).getVisibility());

    MerchantSteps.tap(verify.findViewById(R.id.verify_base_status));
    VerifyInfo2Fragment form = (VerifyInfo2Fragment) verify.getCurrentFragment();
    // The form loads its data after the fragment appears, so the name is awaited before the
    // read-only state is checked.
    AppRule.await(() -> form.merchantNameInput.getText().length() > 0);
    assertEquals("超市便利", form.shopTypeView.getText().toString());
    // For this merchant the form is read-only: the name can't be edited, and the submit button is
    // disabled with its under-review text.
    assertFalse(form.merchantNameInput.isEnabled());
    assertEquals("审核中，暂不可修改", form.submitButton.getText().toString());
    assertFalse(form.submitButton.isEnabled());
  }

  @Test
  public void statusesOfARefusedMerchantWithTheReason() {
    VerifyActivity verify = open("13800000003");
    assertEquals("审核未通过", text(verify, R.id.verify_base_status));
    assertEquals("审核中", text(verify, R.id.verify_medicine_status));
    // The medicine row under review and the unopened online-pay row are both disabled, unlike the
    // passed merchant's rows.
    assertFalse(verify.findViewById(R.id.verify_medicine_status).isEnabled());
    assertEquals("未开通", text(verify, R.id.verify_online_pay));
    assertFalse(verify.findViewById(R.id.verify_online_pay).isEnabled());
    // A refusal shows the error layout with the reason from the server; for the passed merchant
    // the layout stays gone.
    assertEquals(View.VISIBLE, verify.findViewById(R.id.verify_error_layout).getVisibility());
    assertEquals("营业执照照片不清晰，请重新上传", text(verify, R.id.verify_error_msg));
  }

  @Test
  public void theOnlinePayAccountOpensAfterThePermitIsSent() {
    VerifyActivity verify = open("13800000002");
    MerchantSteps.tap(verify.findViewById(R.id.verify_online_pay));
    // Tapping online pay opens the picture picker for a result. The first tile is picked and
    // confirmed, and once the picker finishes, its result is handed back to VerifyActivity by
    // hand.
    SelectPictureActivity picker = MerchantSteps.nextForResult(verify, SelectPictureActivity.class);
    RecyclerView tiles = picker.findViewById(R.id.item_list);
    MerchantSteps.clickInRow(tiles, 0, R.id.image);
    MerchantSteps.answerPicker(picker);
    MerchantSteps.tap(picker.findViewById(R.id.complete));
    AppRule.await(picker::isFinishing);
    MerchantSteps.returnResult(verify, picker);
    // The permit ends up uploaded and online pay is marked 2 in the server row. A WebActivity is
    // then started whose extras carry the open-account path for uid 10002.
    AppRule.await(() -> MerchantSteps.serverRow("merchantVerify", 10002).getIntValue("onlinePay") == 2);
    Intent web = MerchantSteps.awaitStarted(verify, WebActivity.class);
    assertTrue(String.valueOf(web.getExtras()).contains("yjfApi/OpenPaymentAccount?uid=10002"));
    assertTrue(MerchantSteps.serverRow("merchantVerify", 10002).getJSONObject("base").getString("openPermitURL").startsWith("http://img.shop.example/upload/"));
  }

  @Test
  public void aRefusedBaseInfoIsSentAgainWithANewIndustryAndShopAddress() {
    // The fix is set before the screen opens, so the location screen used below has a position to
    // turn into an address.
    putDeviceAt(39.9139, 116.4104);
    VerifyActivity verify = open("13800000003");
    MerchantSteps.tap(verify.findViewById(R.id.verify_base_status));
    VerifyInfo2Fragment form = (VerifyInfo2Fragment) verify.getCurrentFragment();
    // the documents and photos on the server are downloaded first
    AppRule.idle(1000);
    // Pictures whose download left no local copy are picked again in both grids before submit is
    // awaited as enabled.
    repickUndownloaded(verify, form.documentRecycler);
    repickUndownloaded(verify, form.photoRecycler);
    AppRule.await(form.submitButton::isEnabled);
    assertEquals("美食", form.shopTypeView.getText().toString());

    // Confirmed untouched, the industry shown selected is the one returned.
    MerchantSteps.tap(form.shopTypeView);
    // Opened and confirmed without a change, the selector still returns the industry shown;
    // parseResults reads it from the recorded result code and Intent.
    SimpleSelectItemActivity kept = MerchantSteps.nextForResult(verify, SimpleSelectItemActivity.class);
    AppRule.await(() -> ((RecyclerView) kept.findViewById(R.id.item_list)).getAdapter().getItemCount() == 6);
    MerchantSteps.tap(kept.findViewById(R.id.ensure));
    assertEquals("美食", SimpleSelectItemActivity.parseResults(SimpleSelectItemActivity.REQUEST_CODE,
        shadowOf(kept).getResultCode(), shadowOf(kept).getResultIntent()).get(0).getContent());
    MerchantSteps.returnResult(verify, kept);

    MerchantSteps.tap(form.shopTypeView);
    SimpleSelectItemActivity industries =
        MerchantSteps.nextForResult(verify, SimpleSelectItemActivity.class);
    RecyclerView rows = industries.findViewById(R.id.item_list);
    AppRule.await(() -> rows.getAdapter().getItemCount() == 6);
    // Picking the second of the six industries changes the form to it, and the server later stores
    // it as business type id 2.
    MerchantSteps.clickInRow(rows, 1, 0);
    MerchantSteps.returnResult(verify, industries);
    assertEquals("超市便利", form.shopTypeView.getText().toString());

    MerchantSteps.tap(form.shopAddressView);
    LocationActivity map =
        MerchantSteps.nextForResult(verify, LocationActivity.class);
    // The map screen's address is filled from the device fix set at the start; confirming it
    // returns that address, which is saved with its district.
    AppRule.await(() -> ((TextView) map.findViewById(R.id.location_address)).getText().length() > 0);
    MerchantSteps.tap(map.findViewById(R.id.location_action));
    MerchantSteps.returnResult(verify, map);

    MerchantSteps.tap(form.submitButton);
    // A successful submit replaces the form with VerifyMgr2Fragment, so its appearance marks the
    // server call as done.
    AppRule.await(() -> verify.getCurrentFragment() instanceof VerifyMgr2Fragment);
    JSONObject record = MerchantSteps.serverRow("merchantVerify", 10003);
    assertEquals(2, record.getIntValue("baseInfo"));
    JSONObject base = record.getJSONObject("base");
    assertEquals("2", base.getJSONObject("businessType").getString("id"));
    assertEquals("东城区", base.getJSONObject("shopAddress").getString("districtName"));
    // Base info goes to state 2 with the new industry, the new district, three photos and a
    // license re-uploaded under the new upload folder, and the overview then reads as under
    // review.
    assertEquals(3, base.getJSONArray("photos").size());
    assertTrue(base.getString("businessLicenseURL").startsWith("http://img.shop.example/upload/new/"));
    AppRule.await(() -> text(verify, R.id.verify_base_status).equals("审核中"));
  }

  @Test
  public void medicineQualificationPhotosAreSentForReview() {
    VerifyActivity verify = open("13800000002");
    MerchantSteps.tap(verify.findViewById(R.id.verify_medicine_status));
    VerifyMedPhotoFragment photos = (VerifyMedPhotoFragment) verify.getCurrentFragment();
    RecyclerView grid = photos.recyclerView;
    // The medicine grid has twelve entries, and submit is disabled before any photo is chosen.
    AppRule.await(() -> grid.getAdapter().getItemCount() == 12);
    assertFalse(photos.submitButton.isEnabled());
    java.util.List<?> items = ((MultiTypeAdapter) grid.getAdapter()).getItems();
    // Positions 1 and 3 are each picked and answered, waiting until that item holds a local path
    // before moving on.
    for (int i : new int[] {1, 3}) {
      MerchantSteps.clickInRow(grid, i, R.id.image);
      MerchantSteps.answerPicker(verify);
      AppRule.await(() -> ((Image) items.get(i)).getPath() != null);
    }
    assertTrue(photos.submitButton.isEnabled());
    MerchantSteps.tap(photos.submitButton);
    AppRule.await(() -> verify.getCurrentFragment() instanceof VerifyMgr2Fragment);
    JSONObject record = MerchantSteps.serverRow("merchantVerify", 10002);
    // Medicine goes to state 2 with the PTL photo uploaded, while the FDL entry, never picked, is
    // stored without a picture.
    assertEquals(2, record.getIntValue("medicine"));
    assertTrue(record.getJSONObject("medPhotos").getString("PTL").startsWith("http://img.shop.example/upload/new/"));
    assertEquals("", record.getJSONObject("medPhotos").getString("FDL"));
    AppRule.await(() -> text(verify, R.id.verify_medicine_status).equals("审核中"));
  }

  /**
   * The form downloads the pictures on the server (Image.download) to send them again. xUtils
   * names its file locks by a coarse hash of the cache file's path, so of downloads running at
   * once some fail (FileLockedException) and keep no local copy: the user picks those again.
   */
  private static void repickUndownloaded(VerifyActivity verify, RecyclerView grid) {
    java.util.List<?> items = ((MultiTypeAdapter) grid.getAdapter()).getItems();
    // Only selected Image items with no local path are picked again; at is a final copy of i for
    // the lambda.
    for (int i = 0; i < items.size(); i++) {
      final int at = i;
      if (items.get(i) instanceof Image && ((Image) items.get(i)).isSelected() && ((Image) items.get(i)).getPath() == null) {
        MerchantSteps.clickInRow(grid, i, R.id.image);
        MerchantSteps.answerPicker(verify);
        AppRule.await(() -> ((Image) items.get(at)).getPath() != null);
      }
    }
  }

  /** The device's last fix, as the location service has it. */
  private static void putDeviceAt(double lat, double lon) {
    android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
    // Both location permissions are granted so the app may read the fix. The fix is timestamped
    // now and stored as the GPS provider's last known location.
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION);
    android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lon);
    l.setTime(System.currentTimeMillis());
    shadowOf(app.getSystemService(android.location.LocationManager.class))
        .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, l);
  }
}
