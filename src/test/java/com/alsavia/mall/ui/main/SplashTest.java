/*
 * Checks SplashActivity's timing on launches after the first, driven by the "first_splash_url"
 * preference. "the_null" means no ad: a two-second wait with the skip button gone. An image URL
 * shows the ad with a skip button and a three-second wait. Time moves only through the main
 * looper's idleFor, so the tests check the moment just before and just after each deadline; launch
 * starts the activity from the package's launch intent.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.PreferenceUtils;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash screen's modes after the first launch: "the_null" and the prefetched ad. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * The named preferences file holding the splash URL and the ad info.
   */
  private static final String PREFS = "com.alsavia.mall_app";

  static SplashActivity launch() {
    Application app = RuntimeEnvironment.getApplication();
    // The package's launch intent is the one the system launcher would send.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
  }

  private static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private static String next(SplashActivity splash) {
    Intent next = shadowOf(splash).getNextStartedActivity();
    // Each call takes the intent off the shadow's queue, so a later call checks for a further
    // start; null means no start since the last read.
    return next == null ? null : next.getComponent().getClassName();
  }

  @Test
  public void theNullLeavesForMainAfterTwoSeconds() {
    PreferenceUtils.saveString(PREFS, "first_splash_url", "the_null");
    SplashActivity splash = launch();
    assertEquals(View.GONE, splash.findViewById(R.id.splash_jump).getVisibility());
    // 1900 ms brings no start, and 100 ms more reaches 2000 ms, where MainActivity starts.
    idleFor(1900);
    assertNull(next(splash));
    idleFor(100);
    assertEquals(MainActivity.class.getName(), next(splash));
    assertTrue(splash.isFinishing());
  }

  @Test
  public void prefetchedAdShowsSkipAndItsClickOpensTheWebPage() {
    StartTest.putDeviceAt(39.9042, 116.4074);
    StartTest.launchToMain();
    // Reaching the main screen sends the ad request, and the stored URL ending in the image name
    // means the next launch shows that ad.
    AppRule.await(() -> PreferenceUtils.getString(PREFS, "first_splash_url").endsWith("splash-1.jpg"));

    SplashActivity splash = launch();
    assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_jump).getVisibility());
    android.support.v4.view.ViewPager pager = splash.findViewById(R.id.splash_view_pager);
    // The ad is a single page in the pager.
    assertEquals(1, pager.getAdapter().getCount());
    pager.getChildAt(0).performClick();
    // Main first, then the ad's page over it (the shadow hands back the latest start first).
    Intent web = shadowOf(splash).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    // The second read returns MainActivity, so both starts happened on the one click.
    assertEquals(MainActivity.class.getName(), next(splash));
    WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
    AppRule.idle(100);
    WebView view = page.findViewById(R.id.web);
    assertEquals("https://mall.example/H5/AboutUs/Index", shadowOf(view).getLastLoadedUrl());
  }

  @Test
  public void skipButtonGoesOnAndStopsTheTimer() {
    PreferenceUtils.saveString(PREFS, "first_splash_url", "http://img.shop.example/upload/ad/splash-1.jpg");
    SplashActivity splash = launch();
    splash.findViewById(R.id.splash_jump).performClick();
    assertEquals(MainActivity.class.getName(), next(splash));
    // 3000 ms covers the whole ad wait, so no second start shows the skip stopped the timer.
    idleFor(3000);
    assertNull(next(splash));
  }

  @Test
  public void adLeavesForMainAfterThreeSecondsAndLaterLaunchesTakeTheShortPath() {
    PreferenceUtils.saveString(PREFS, "first_splash_url", "http://img.shop.example/upload/ad/splash-1.jpg");
    SplashActivity splash = launch();
    idleFor(2900);
    assertNull(next(splash));
    idleFor(100);
    assertEquals(MainActivity.class.getName(), next(splash));
    // Showing the ad resets the preference to "the_null", so the next launch takes the two-second
    // path.
    assertEquals("the_null", PreferenceUtils.getString(PREFS, "first_splash_url"));
  }
}
