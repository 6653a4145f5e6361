/*
 * Holds start-up helpers that other tests share and checks a first launch. putDeviceAt grants
 * location permissions and plants a last-known GPS fix in the shadow LocationManager. launchToMain
 * starts SplashActivity from the package's launch intent, hands the splash to a caller, jumps to
 * the last intro page and clicks it. It then builds MainActivity from the intent that the splash
 * started.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.ui.main.mall.MallFragment;
import com.alsavia.mall.server.ServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: launcher, splash, main screen with the mall tab. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  static void putDeviceAt(double lat, double lon) {
    Application app = RuntimeEnvironment.getApplication();
    // Permissions are granted so the app is allowed to read the planted location.
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION);
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lon);
    // The fix carries the current time as its timestamp rather than zero.
    l.setTime(System.currentTimeMillis());
    shadowOf(app.getSystemService(LocationManager.class))
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
  }

  /** Starts the launcher activity as Android's launcher does, then follows it to MainActivity. */
  static MainActivity launchToMain() {
    return launchToMain(a -> {});
  }

  static MainActivity launchToMain(java.util.function.Consumer<android.app.Activity> onScreen) {
    Application app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    // Callers can inspect or capture the splash here, before it is left.
    onScreen.accept(splash);
    ViewPager pager = splash.findViewById(R.id.splash_view_pager);
    // First launch: the default pages, and a click on the last one goes on.
    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
    pager.getChildAt(pager.getChildCount() - 1).performClick();
    Intent next = shadowOf(splash).getNextStartedActivity();
    // The click has to start MainActivity and finish the splash, otherwise the helper fails before
    // any main screen is built.
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    return Robolectric.buildActivity(MainActivity.class, next).setup().get();
  }

  @Test
  public void launcherReachesMainWithTheMallTab() {
    putDeviceAt(39.9042, 116.4074);
    MainActivity main = launchToMain();
    assertTrue(main.getCurrentFragment() instanceof MallFragment);
    // The start's requests arrive: the ad for the next launch and the notice.
    AppRule.await(() -> !PreferenceUtils.getString("com.alsavia.mall_app", "first_splash_url").isEmpty());
    assertNotNull(PreferenceUtils.getString("com.alsavia.mall_app", "advertising_info"));
  }
}
