// Stand-in for Umeng analytics' MobclickAgent (no statistics are sent), not the real library.
package com.umeng.analytics;

import android.content.Context;

/**
 * Page and session statistics: every call is a no-op.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onKillProcess(Context context) {
    }
}
