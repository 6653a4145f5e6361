package com.alsavia.mall.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * Declares no members; all of its behaviour is inherited from WXCallbackActivity.
 */
public class WXEntryActivity extends WXCallbackActivity {
}
