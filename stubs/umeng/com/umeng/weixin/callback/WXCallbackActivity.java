// Stand-in for Umeng share's WeChat callback activity (WXCallbackActivity), not the real library.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat returns here after a share; nothing is shared through WeChat here, so it just closes.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
