// Stand-in for Tencent XG push's XGPushShowedResult, not the real library.
package com.tencent.android.tpush;

/**
 * A notification that has been shown: the same parts as a pass-through message.
 */
public class XGPushShowedResult extends XGPushTextMessage {

    XGPushShowedResult(String title, String content, String customContent) {
        super(title, content, customContent);
    }
}
