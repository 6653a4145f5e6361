/*
 * Tests the invite QR code, which is decoded from the ImageView's pixels with ZXing. A logged-in
 * user opens the recommend tool from the centre list. The code must equal
 * UserSession.buildRegisterUrl for the chosen invite type. Sharing must carry that url, and the
 * history page's title counts must change with the type.
 */
package com.alsavia.mall.ui.account;

import static com.alsavia.mall.ui.account.LoginTest.centreTab;
import static com.alsavia.mall.ui.account.LoginTest.click;
import static com.alsavia.mall.ui.account.LoginTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RadioButton;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MainActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The invite QR code (centre tool "recommend") and the recommend history behind it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  static String read(ImageView view) throws Exception {
    // The view's drawable must be a BitmapDrawable, or the cast fails.
    Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
    int[] px = new int[b.getWidth() * b.getHeight()];
    // ARGB pixels go row by row into a luminance source. If no code is found, ZXing's decode
    // throws, and that fails the test.
    b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
    RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
    return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
  }

  @Test
  public void inviteQrIsSharedAndLeadsToTheRecommendHistory() throws Exception {
    AppRule.loginAs("13800000001");
    // The QR id is set to the phone number, the way the centre's user info stores it.
    UserSession.setQrcodeId("13800000001"); // as the centre's user info keeps it
    MainActivity main = centreTab();
    AppRule.idle(1000); // the centre's user info arrives and rebuilds the list
    RecyclerView list = main.findViewById(R.id.item_list);
    // The recommend tool sits at adapter position 11.
    int recommendTool = 3 + 8;
    // A holder exists only for a row on screen, so the list is scrolled and idled before the
    // lookup.
    list.scrollToPosition(recommendTool);
    AppRule.idle(100);
    list.findViewHolderForAdapterPosition(recommendTool).itemView.performClick();
    SettingActivity settings = next(main);
    assertTrue(settings.getCurrentFragment() instanceof QrCodeFragment);

    ImageView qr = settings.findViewById(R.id.show_qr_code);
    // The consumer choice gives the url for type "1". Checking the merchant radio redraws the code
    // as type "2".
    assertEquals(UserSession.buildRegisterUrl("1"), read(qr));
    ((RadioButton) settings.findViewById(R.id.transfer_merchant)).setChecked(true);
    String merchantInvite = UserSession.buildRegisterUrl("2");
    assertEquals(merchantInvite, read(qr));

    settings.findViewById(R.id.qr_scan).performLongClick();
    // Item 3 of the long-press menu starts a share chooser. The text it shares is the merchant
    // invite url.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
    Intent chooser = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(merchantInvite, share.getStringExtra(Intent.EXTRA_TEXT));

    // The title's right-hand button opens the recommend history.
    click(settings, R.id.txt_right);
    android.widget.TextView title = settings.findViewById(R.id.title);
    AppRule.await(() -> "推荐记录(23)".equals(title.getText().toString()));
    RecyclerView history = settings.findViewById(R.id.item_list);
    // The title counts 23 records, but only 20 rows are loaded.
    assertEquals(20, history.getAdapter().getItemCount());
    ((RadioButton) settings.findViewById(R.id.transfer_merchant)).setChecked(true);
    // Choosing merchants changes the history's count to 1.
    AppRule.await(() -> "推荐记录(1)".equals(title.getText().toString()));
  }
}
