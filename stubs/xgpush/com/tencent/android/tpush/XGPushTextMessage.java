// Stand-in for Tencent XG push's XGPushTextMessage, not the real library.
package com.tencent.android.tpush;

/**
 * A pass-through message: title, content and the custom content (a JSON text).
 */
public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;

    XGPushTextMessage(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [title=" + title + ", content=" + content + ", customContent=" + customContent + "]";
    }
}
