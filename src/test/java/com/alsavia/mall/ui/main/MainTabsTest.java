/*
 * Robolectric tests of MainActivity's tabs and start-up behaviour, against the rule-backed server.
 * Most tests start from StartTest.launchToMain. click idles the main looper after a tap so the
 * switched fragment is in place when tab reads getCurrentFragment. restart posts the restart
 * PageEvent on EventBus and builds a new MainActivity from the intent the old one started; the
 * notice test chains two restarts. The login and the in-business flag, both set before launch,
 * decide which exchange URL and which centre fragment the tabs get.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.business.MerCenterFragment;
import com.alsavia.mall.ui.consumer.UserCenterFragment;
import com.alsavia.mall.ui.main.mall.MallFragment;
import com.alsavia.mall.widget.NoticeDialog;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen: its four tabs and what it does at start, on back and on restart. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * The preferences file where the notice version and the saved location are read and reset in
   * these tests.
   */
  private static final String PREFS = "com.alsavia.mall_app";

  /** Clicks a view bound with xUtils' @Event, which drops a click within 300 ms of the one before. */
  private static void click(android.view.View view) {
    AppRule.tap(view);
    // Idling after the tap runs the fragment change the click queued before the caller reads it.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Fragment tab(MainActivity main, int tabId) {
    click(main.findViewById(tabId));
    return main.getCurrentFragment();
  }

  /** The URL the WebFragment's WebView was given. */
  static String loadedUrl(Fragment web) {
    assertTrue(web instanceof WebFragment);
    WebView view = web.getView().findViewById(R.id.web);
    // The shadow's last loaded URL exists only once the fragment's view exists, and the idle in
    // click provides that.
    return shadowOf(view).getLastLoadedUrl();
  }

  private static long noticesShown() {
    // Counts the NoticeDialogs in Robolectric's list of shown dialogs; dismissed dialogs stay in
    // that list, so the count only grows within a test.
    return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog).count();
  }

  @Test
  public void fourTabsSwitchFragments() {
    MainActivity main = StartTest.launchToMain();
    Fragment exchange = tab(main, R.id.tab_item_exchange);
    // isMerchant is 0 here, without a login; a merchant in business gets 1.
    assertEquals("https://shop.example/H5/Exchange?first=1&isMerchant=0", loadedUrl(exchange));
    // A tab's page has nothing to go back to.
    assertFalse(((WebFragment) exchange).isNeedBack());
    assertEquals("https://shop.example/H5/School/Index",
        loadedUrl(tab(main, R.id.tab_item_business_college)));
    assertTrue(tab(main, R.id.tab_item_myself) instanceof UserCenterFragment);
    // The mer tab holds the mall home fragment.
    assertTrue(tab(main, R.id.tab_item_mer) instanceof MallFragment);
  }

  @Test
  public void merchantInBusinessGetsTheMerchantCentreAndExchange() {
    AppRule.loginAs("13800000002");
    // The flag is set after login and before launch, so the tabs see it from the first switch.
    UserSession.setInBusiness(true);
    MainActivity main = StartTest.launchToMain();
    assertEquals("https://shop.example/H5/Exchange?first=1&isMerchant=1",
        loadedUrl(tab(main, R.id.tab_item_exchange)));
    assertTrue(tab(main, R.id.tab_item_myself) instanceof MerCenterFragment);
  }

  @Test
  public void inBusinessWithoutLoginGetsTheUserCentre() {
    // The flag alone is not enough: without a login the centre tab stays the consumer one.
    UserSession.setInBusiness(true);
    MainActivity main = StartTest.launchToMain();
    assertTrue(tab(main, R.id.tab_item_myself) instanceof UserCenterFragment);
  }

  @Test
  public void storeTypesAreSavedForThePickers() {
    StartTest.launchToMain();
    // More than one name means the server's store types have arrived; the first entry is an
    // all-types one.
    AppRule.await(() -> AppHelper.getBusinessCategoryNames().size() > 1);
    assertEquals(Arrays.asList("全部", "美食", "超市便利", "服装鞋包", "家居生活", "数码家电", "医药健康"),
        AppHelper.getBusinessCategoryNames());
  }

  @Test
  public void noticeShowsOncePerVersion() {
    MainActivity main = StartTest.launchToMain();
    // After launch the notice is shown once and version 1 is saved.
    AppRule.await(() -> noticesShown() == 1);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertEquals("1", PreferenceUtils.getString(PREFS, "notice_version"));
    // The close button is the only way out.
    Dialog notice = ShadowDialog.getLatestDialog();
    notice.onBackPressed();
    assertTrue(notice.isShowing());
    click(notice.findViewById(R.id.notice_close));
    assertFalse(notice.isShowing());

    // A restart with version 1 still saved shows no new notice; a second of idle gives one the
    // chance to appear.
    MainActivity again = restart(main);
    AppRule.idle(1000);
    assertEquals(1, noticesShown());

    // With the saved version lowered to 0, the next start shows the notice again, two in all.
    PreferenceUtils.saveString(PREFS, "notice_version", "0");
    restart(again);
    AppRule.await(() -> noticesShown() == 2);
  }

  @Test
  public void initialLocationIsKeptForTheNextStart() {
    StartTest.putDeviceAt(31.2304, 121.4737);
    StartTest.launchToMain();
    AppRule.await(() -> LocationMgr.getInstance().getLastLocation() != null);
    assertEquals("上海市", LocationMgr.getInstance().getLastLocation().getCity());
    assertEquals("上海市", PreferenceUtils.getString(PREFS, "location_city"));
    // The city and the latitude text are saved so the next start has them.
    assertEquals("31.2304", PreferenceUtils.getString(PREFS, "location_latitude"));
  }

  @Test
  public void backTwiceWithinOneAndAHalfSecondsExits() {
    MainActivity main = StartTest.launchToMain();
    // Counted so the later toasts can be checked as added ones.
    int toasts = ShadowToast.shownToastCount();
    main.onBackPressed();
    assertEquals(main.getString(R.string.touch_again_to_exit), ShadowToast.getTextOfLatestToast());
    // 1.6 s is past the 1.5 s window, so this back press only toasts again and does not exit.
    AppRule.idle(1600);
    main.onBackPressed();
    assertFalse(main.isFinishing());
    assertEquals(toasts + 2, ShadowToast.shownToastCount());
    // 700 ms keeps the third back press within 1.5 s of the second, so it finishes the activity.
    AppRule.idle(700);
    main.onBackPressed();
    assertTrue(main.isFinishing());
  }

  @Test
  public void pageEventRestartStartsTheMainScreenAgain() {
    MainActivity main = StartTest.launchToMain();
    MainActivity again = restart(main);
    // The new main screen opens on the mall tab.
    assertTrue(again.getCurrentFragment() instanceof MallFragment);
  }

  /** Posts PageEvent(-1) (as a logout does) and follows the start it makes. */
  private static MainActivity restart(MainActivity main) {
    EventBus.getDefault().post(new MainActivity.PageEvent(MainActivity.PAGE_RESTART));
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    // The restart must use FLAG_ACTIVITY_CLEAR_TOP. Robolectric only records the start, so the new
    // activity is built from that intent here.
    assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    return Robolectric.buildActivity(MainActivity.class, next).setup().get();
  }
}
