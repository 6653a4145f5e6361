/*
 * Opens the mall home's first banner in WebActivity under Robolectric and checks what the page's
 * JavaScript bridge provides: session headers, login followed by a reload on return, back and
 * close, and sharing. Each test goes through openBannerPage, which clicks the banner, builds the
 * started intent into a WebActivity and keeps its controller in a field so a test can pause and
 * resume the page later. The bridge is the object the shadow WebView holds under the name
 * WebViewJavascriptBridge. Its methods are called directly, the way the page's script would call
 * them.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.ui.account.AccountActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Web pages (WebActivity with its WebFragment) and the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * The URL the banner's page must load. backGoesBackInThePageFirstThenBackAndCloseFinish also
   * pushes it as the first history entry.
   */
  private static final String PAGE = "https://mall.example/H5/AboutUs/Index";

  /**
   * Overwritten by each openBannerPage call, so it holds the controller of the page built last.
   * loginFromThePageOpensTheLoginAndReloadsOnReturn pauses and resumes the page through it.
   */
  private ActivityController<WebActivity> controller;

  /** The mall home's first banner (jumpType "2") opens its page in WebActivity. */
  private WebActivity openBannerPage() {
    return openBannerPage(mallHome());
  }

  /**
   * Sets the device position before the launch and waits for the home rows. It then idles briefly
   * so the banner's child views exist when openBannerPage clicks one.
   */
  private static MainActivity mallHome() {
    StartTest.putDeviceAt(39.9042, 116.4074);
    MainActivity main = StartTest.launchToMain();
    MallHomeTest.homeRows(main);
    AppRule.idle(100);
    return main;
  }

  private WebActivity openBannerPage(MainActivity main) {
    android.view.ViewGroup banner = main.findViewById(R.id.product_image_list);
    banner.getChildAt(0).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
    // setup() creates, starts and resumes the activity from the started intent. Idling the main
    // looper afterwards lets posted work such as the page load run before the WebView is
    // inspected.
    controller = Robolectric.buildActivity(WebActivity.class, next).setup();
    shadowOf(Looper.getMainLooper()).idle();
    return controller.get();
  }

  private static WebView webView(WebActivity page) {
    return page.findViewById(R.id.web);
  }

  private static WebFragment bridge(WebActivity page) {
    // The test expects the object registered under that name to be the WebFragment itself; the
    // cast fails otherwise.
    return (WebFragment) shadowOf(webView(page)).getJavascriptInterface("WebViewJavascriptBridge");
  }

  @Test
  public void bannerOpensItsPageWithTheSessionHeadersForTheBridge() {
    AppRule.loginAs("13800000001");
    WebActivity page = openBannerPage();
    assertEquals(PAGE, shadowOf(webView(page)).getLastLoadedUrl());
    assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());
    // getHeader returns a JSON string. Its token must equal the stored user_token, and its uid
    // must be the id of the user logged in above.
    JSONObject headers = JSON.parseObject(bridge(page).getHeader());
    assertEquals(PreferenceUtils.getString("user_token"), headers.getString("token"));
    assertEquals("10001", headers.getString("uid"));
    assertTrue(bridge(page).isNeedBack());
  }

  @Test
  public void loginFromThePageOpensTheLoginAndReloadsOnReturn() {
    WebActivity page = openBannerPage();
    bridge(page).login();
    Intent login = shadowOf(page).getNextStartedActivity();
    assertEquals(AccountActivity.class.getName(), login.getComponent().getClassName());
    // The extra is read with -1 as its default, so a missing extra fails instead of matching by
    // chance.
    assertEquals(2, login.getIntExtra("integer", -1));
    // Pausing and resuming the same activity plays the part of returning from the login screen,
    // and exactly one reload must follow it.
    controller.pause().resume();
    assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
  }

  @Test
  public void backGoesBackInThePageFirstThenBackAndCloseFinish() {
    MainActivity main = mallHome();
    WebActivity page = openBannerPage(main);
    // The page followed a link.
    shadowOf(webView(page)).pushEntryToHistory(PAGE);
    shadowOf(webView(page)).pushEntryToHistory("https://mall.example/H5/AboutUs/Detail");
    // With two history entries the WebView can go back, so the first back press goes back inside
    // the page and does not finish it. bridge.back() then finishes the activity.
    page.onBackPressed();
    assertFalse(page.isFinishing());
    assertEquals(1, shadowOf(webView(page)).getGoBackInvocations());
    bridge(page).back();
    assertTrue(page.isFinishing());

    // The same MainActivity opens a second page, which replaces controller. Close finishes that
    // page directly.
    WebActivity other = openBannerPage(main);
    bridge(other).Close();
    assertTrue(other.isFinishing());
  }

  @Test
  public void shareHandsTheLinkWithItsTitleToTheBoard() {
    WebActivity page = openBannerPage();
    // The board is the latest AlertDialog, and its first item leads to a system chooser. The
    // chooser's wrapped send intent carries the link as text and the title as subject; the second
    // argument is not checked.
    bridge(page).share("好店推荐", "附近好店，一手掌握", "https://mall.example/H5/Share/Index");
    AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(board).clickOnItem(0);
    Intent chooser = shadowOf(page).getNextStartedActivity();
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("https://mall.example/H5/Share/Index", send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("好店推荐", send.getStringExtra(Intent.EXTRA_SUBJECT));
  }
}
