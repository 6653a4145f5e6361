// Stand-in for Tencent XG push's XGLocalMessage, not the real library.
package com.tencent.android.tpush;

import java.util.HashMap;

/**
 * A notification to post on this device. Action type 1 opens an activity (class name), 2 an URL,
 * 3 an Intent (URI form), 4 an app (package name).
 */
public class XGLocalMessage {
    /**
     * The type is stored, but addLocalNotification posts a notification whatever it is, whereas in
     * XG push type 2 makes a message rather than a notification.
     */
    private int type = 1;
    private String title = "";
    private String content = "";
    private int actionType = 1;
    private String activity = "";
    private String url = "";
    private String intent = "";
    private String packageName = "";
    private HashMap<String, String> customContent;

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAction_type(int actionType) {
        this.actionType = actionType;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCustomContent(HashMap<String, String> customContent) {
        this.customContent = customContent;
    }

    int getType() {
        return type;
    }

    String getTitle() {
        return title;
    }

    String getContent() {
        return content;
    }

    int getActionType() {
        return actionType;
    }

    String getActivity() {
        return activity;
    }

    String getUrl() {
        return url;
    }

    String getIntent() {
        return intent;
    }

    String getPackageName() {
        return packageName;
    }

    HashMap<String, String> getCustomContent() {
        return customContent;
    }
}
