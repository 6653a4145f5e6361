/*
 * Copies cookies between the xUtils cookie store, a string set in preferences, outgoing request
 * headers and the WebView cookie jar. saveCookies flattens the store into "name=value" strings
 * under the cookieHeader key of the "com.alsavia.mall_cookies" preferences. addCookieHeader and
 * syncCookies read that same set back, so they only see what the last saveCookies call wrote.
 * clearCookies and logCookies act only on the WebView side.
 */
package com.alsavia.mall.support.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alsavia.mall.support.PreferenceUtils;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

@Deprecated
public class CookieHelper {

  /**
   * This is also the key under which saveCookies stores the set in "com.alsavia.mall_cookies".
   */
  public static final String cookieHeader = "Cookie";

  public static void addCookieHeader(RequestParams params) {
    // xUtils' own cookie handling is switched off, so the Cookie header comes only from the saved
    // set; entries are joined with ";" and no space, e.g. {"a=1","b=2"} becomes "a=1;b=2".
    params.setUseCookie(false);
    params.addHeader("Cookie", TextUtils.join(";", PreferenceUtils.getStringSet("com.alsavia.mall_cookies", cookieHeader)));
  }

  public static void syncCookies(WebView webView) {
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    for (String cookie : PreferenceUtils.getStringSet("com.alsavia.mall_cookies", cookieHeader)) {
      cookieManager.setCookie("https://app.mall.example", cookie);
    }
    // Lollipop and later write cookies to storage with flush(); older releases need
    // CookieSyncManager, which must be created with a Context before it can sync.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      CookieManager.getInstance().flush();
    } else {
      CookieSyncManager.createInstance(webView.getContext()).sync();
    }
  }

  public static void clearCookies(Context context) {
    CookieSyncManager.createInstance(context);
    CookieManager cookieManager = CookieManager.getInstance();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Removal is asynchronous and its Boolean result goes to handleResult, which does nothing;
      // only session cookies are removed, persistent ones stay in the WebView.
      cookieManager.removeSessionCookies(new ValueCallback() {
        @Override
        public void onReceiveValue(Object o) {
          handleResult((Boolean) o);
        }

        public void handleResult(Boolean result) {
        }
      });
      CookieManager.getInstance().flush();
    } else {
      cookieManager.removeSessionCookie();
      CookieSyncManager.getInstance().sync();
    }
  }

  public static void saveCookies(DbCookieStore cookieStore) {
    List<HttpCookie> cookies = cookieStore.getCookies();
    Set<String> cookieHeaders = new HashSet<>();
    for (HttpCookie cookie : cookies) {
      // Only name and value are kept, so domain, path and expiry are lost; equal name=value pairs
      // collapse into one set entry.
      cookieHeaders.add(String.format("%s=%s", cookie.getName(), cookie.getValue()));
    }
    PreferenceUtils.saveStringSet("com.alsavia.mall_cookies", cookieHeader, cookieHeaders);
  }

  public static void logCookies(WebView webView) {
    CookieSyncManager.createInstance(webView.getContext());
    CookieManager cookieManager = CookieManager.getInstance();
    LogUtil.d("cookies from webview :" + cookieManager.getCookie("https://app.mall.example"));
  }
}
