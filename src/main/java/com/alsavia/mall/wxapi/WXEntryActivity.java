package com.alsavia.mall.wxapi;

import com.umeng.weixin.a.a_2;

/**
 * Declares no members; all of its behaviour is inherited from a_2.
 */
public class WXEntryActivity extends a_2 {
}
