/*
 * Checks the manifest setup under Robolectric: the app runs as MallApplication with AppTheme, and
 * the launcher intent opens SplashActivity.
 */
package com.alsavia.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import com.alsavia.mall.ui.main.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MallApplicationTest {

  @Test
  public void applicationStartsWithThemeAndLauncher() {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof MallApplication);
    assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
    // Null if no launcher activity is declared, and the next line then fails with an exception.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
  }
}
