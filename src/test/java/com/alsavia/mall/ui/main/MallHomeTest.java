/*
 * Robolectric tests of the mall tab's home list and its entrance row, against the server rule's
 * banners per city. Each test either places the device or turns off both location providers,
 * launches the main screen, and waits in homeRows until the MultiType adapter has items: a Banners
 * row, then a ThirdEntrance row. Without a location reading the home uses the default place and
 * shows a location dialog. Cancelling that dialog opens the city search only the first time, and
 * the city picked there reloads the banners. The QR test drives the entrance row's buttons and the
 * long-press save into the gallery folder.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Banners;
import com.alsavia.mall.model.SimpleCity;
import com.alsavia.mall.model.ThirdEntrance;
import com.alsavia.mall.model.response.RspBanner;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.main.search.SearchActivity;
import com.alsavia.mall.widget.NoticeDialog;
import com.alsavia.mall.widget.QrCodeDialog2;
import java.util.List;
import java.util.stream.Collectors;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall tab's home: banners for the user's city, or for the default place without a fix. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The home's rows once they arrived: the banners' images, then the entrance row. */
  static List<?> homeRows(MainActivity main) {
    RecyclerView list = main.findViewById(R.id.item_list);
    // Reading the items before the adapter exists and has rows would see nothing, so this waits
    // for both.
    AppRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    return ((MultiTypeAdapter) list.getAdapter()).getItems();
  }

  static List<String> bannerImages(List<?> rows) {
    // Exactly two rows are required, so an extra or missing row fails before any banner is read.
    assertEquals(2, rows.size());
    assertTrue(rows.get(1) instanceof ThirdEntrance);
    // The banners' image URLs, in the order the home shows them.
    return ((Banners) rows.get(0)).getBanners().stream().map(RspBanner::getImage)
        .collect(Collectors.toList());
  }

  @Test
  public void homeShowsTheBannersOfTheUsersCity() {
    StartTest.putDeviceAt(31.2304, 121.4737);
    MainActivity main = StartTest.launchToMain();
    // The all-cities banner comes first, then the city's own.
    assertEquals(List.of("http://img.shop.example/upload/banner/all-1.jpg",
        "http://img.shop.example/upload/banner/shanghai-1.jpg"), bannerImages(homeRows(main)));
  }

  @Test
  public void withoutAFixItAsksOnceForACityAndUsesTheDefaultPlace() {
    MainActivity main = launchWithoutAFix();
    // The default place is Beijing.
    assertEquals(List.of("http://img.shop.example/upload/banner/all-1.jpg",
        "http://img.shop.example/upload/banner/beijing-1.jpg",
        "http://img.shop.example/upload/banner/beijing-2.jpg"), bannerImages(homeRows(main)));

    // The first cancel starts the city search.
    cancel(latestLocationDialog(main));
    Intent search = shadowOf(main).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    // The city type travels as the integer extra; 0 is the default if the extra is missing.
    assertEquals(SearchActivity.TYPE_CITY, search.getIntExtra("integer", 0));

    // Later mall homes still ask, but the city search opens only the first time.
    MainActivity again = restartedMain(main);
    // Waiting for the new home makes sure its location dialog has been shown before it is looked
    // up.
    homeRows(again);
    cancel(latestLocationDialog(again));
    // Null means the second cancel recorded no start on the new activity.
    assertNull(shadowOf(again).getNextStartedActivity());
  }

  @Test
  public void theCityPickedWithoutAFixGivesTheHomeItsBanners() {
    MainActivity main = launchWithoutAFix();
    homeRows(main);
    cancel(latestLocationDialog(main));
    // The search is started for a result, so the picked city comes back through receiveResult
    // below.
    Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
    SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, asked).setup().get();
    ((EditText) picker.findViewById(R.id.text_search)).setText("chongqing");
    RecyclerView cities = picker.findViewById(R.id.item_list);
    AppRule.await(() -> ((MultiTypeAdapter) cities.getAdapter()).getItems().stream()
        .anyMatch(row -> row instanceof SimpleCity && "重庆".equals(((SimpleCity) row).getText())));
    // Measured UNSPECIFIED in a 1080x1920 frame so row 0 has a holder; clicking it sets the
    // picker's result.
    cities.measure(0, 0);
    cities.layout(0, 0, 1080, 1920);
    cities.findViewHolderForAdapterPosition(0).itemView.performClick();
    // Robolectric does not deliver the result itself, so the picker's result code and intent are
    // handed to the main screen here.
    shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    String chongqing = "http://img.shop.example/upload/banner/chongqing-1.jpg";
    // homeRows returns as soon as any rows exist, including the old city's, so this waits for the
    // new city's banner.
    AppRule.await(() -> bannerImages(homeRows(main)).contains(chongqing));
    assertEquals(List.of("http://img.shop.example/upload/banner/all-1.jpg", chongqing), bannerImages(homeRows(main)));
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery insert decodes the saved picture
  public void theEntranceRowShowsTheQrImageThatALongPressSaves() throws java.io.IOException {
    StartTest.putDeviceAt(39.9042, 116.4074);
    MainActivity main = StartTest.launchToMain();
    homeRows(main);
    RecyclerView list = main.findViewById(R.id.item_list);
    // The entrance row is position 1; it needs a holder before its buttons can be clicked.
    AppRule.await(() -> list.findViewHolderForAdapterPosition(1) != null);
    android.view.View row = list.findViewHolderForAdapterPosition(1).itemView;
    AppRule.idle(350); // xUtils drops a click within 300 ms of the one before
    row.findViewById(R.id.entrance_jd).performClick();
    // This entrance only toasts.
    assertEquals("敬请期待!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    AppRule.idle(350);
    row.findViewById(R.id.inst_of_3rd_order).performClick();
    // This button opens a page whose URL is passed as the string extra.
    assertEquals("https://mall.example/H5/AboutUs/ApplyHelpOperationNotice",
        shadowOf(main).getNextStartedActivity().getStringExtra("string"));
    AppRule.idle(350);
    row.findViewById(R.id.entrance_taobao).performClick();
    // The third entrance opens the QR dialog.
    QrCodeDialog2 qr = (QrCodeDialog2) ShadowDialog.getLatestDialog();
    assertTrue(qr.isShowing());
    // A file where the gallery folder goes: the download fails, and nothing is said to be saved.
    java.io.File folder = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "shopapp");
    // Creates the storage parent so the blocking file can be made.
    folder.getParentFile().mkdirs();
    folder.createNewFile();
    qr.findViewById(R.id.ecode_image).performLongClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.await(() -> !qr.isShowing());
    // The dialog closes, and the latest toast is still the earlier one, so the failed save added
    // no saved message.
    assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
    // Removing the file lets the next save create the folder.
    folder.delete();
    AppRule.idle(350);
    row.findViewById(R.id.entrance_taobao).performClick();
    assertTrue(qr.isShowing());
    qr.findViewById(R.id.ecode_image).performLongClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // The image is downloaded again into the gallery folder.
    AppRule.await(() -> "√\n已保存至系统相册".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(qr.isShowing());
    // A non-empty PNG now sits in the folder; listFiles would return null if the folder had not
    // been created.
    assertTrue(folder.listFiles((dir, name) -> name.endsWith(".png"))[0].length() > 0);
  }

  private static MainActivity launchWithoutAFix() {
    LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    // With both providers off, no location reading comes and the home falls back to the default
    // place.
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    return StartTest.launchToMain();
  }

  private static void cancel(AlertDialog dialog) {
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    // Idling runs the cancel's handler before the caller reads the next started activity.
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /** The location dialog last shown (the notice is another AlertDialog). */
  private static AlertDialog latestLocationDialog(MainActivity main) {
    // NoticeDialog is an AlertDialog too, so it is filtered out; the last remaining shown dialog
    // is the newest location dialog, checked by its title.
    List<Dialog> shown = ShadowDialog.getShownDialogs().stream()
        .filter(d -> d instanceof AlertDialog && !(d instanceof NoticeDialog)).collect(Collectors.toList());
    AlertDialog dialog = (AlertDialog) shown.get(shown.size() - 1);
    assertTrue(dialog.isShowing());
    TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
    assertEquals(main.getString(R.string.title_check_location), title.getText().toString());
    return dialog;
  }

  private static MainActivity restartedMain(MainActivity main) {
    // The same restart a logout posts; the new MainActivity is built from the intent the old one
    // recorded.
    org.greenrobot.eventbus.EventBus.getDefault().post(new MainActivity.PageEvent(MainActivity.PAGE_RESTART));
    return org.robolectric.Robolectric.buildActivity(MainActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
  }
}
