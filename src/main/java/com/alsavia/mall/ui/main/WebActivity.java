/*
 * Hosts a WebFragment for a URL passed in the intent. The three start helpers put the URL under
 * "string", an optional title under "data" and an optional navigation flag under "boolean", and
 * each passes the intent through AppHelper.attachSignature. onCreate reads these back, and the
 * back key is offered to the fragment before the activity handles it.
 */
package com.alsavia.mall.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;

import org.xutils.common.util.LogUtil;

public class WebActivity extends FragmentContainerActivity {

    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("string", url);
        intent.putExtra("data", title);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    public static void startWithUrl(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("string", url);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    public static void startWithNavigation(Context context, String url, boolean withNavigation) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("string", url);
        intent.putExtra("boolean", withNavigation);
        context.startActivity(AppHelper.attachSignature(intent));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String titleString = getIntent().getStringExtra("data");
        boolean withNavigation = getIntent().getBooleanExtra("boolean", false);
        // A given title is shown and the toolbar keeps its default visibility; without a title the
        // flag alone decides whether the toolbar shows.
        if (!TextUtils.isEmpty(titleString)) {
            setTitle(titleString);
        } else {
            toolbar.setVisibility(withNavigation ? View.VISIBLE : View.GONE);
        }
        String urlString = getIntent().getStringExtra("string");
        LogUtil.d("WEB URL:" + urlString);
        // The navigation flag also goes to the fragment, along with the URL.
        replaceFragment(WebFragment.newInstance(urlString, withNavigation));
    }

    @Override
    public void onBackPressed() {
        // Assumes the current fragment is a BaseFragment. Its onKeyDown is sent a back key with a
        // null event, and the activity's default back handling runs only when that call returns
        // false.
        if (!((BaseFragment) getCurrentFragment()).onKeyDown(KeyEvent.KEYCODE_BACK, null)) {
            super.onBackPressed();
        }
    }
}
