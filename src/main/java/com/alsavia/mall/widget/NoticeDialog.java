/*
 * Modal dialog that renders an HTML notice and shows it only when the notice's version differs
 * from the version last stored in preferences, or when the version equals ALWAYS.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.R;
import com.alsavia.mall.support.PreferenceUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NoticeDialog extends AlertDialog {

    /**
     * A notice with this version is shown on every call.
     */
    private final static String ALWAYS = "-1";

    @ViewInject(R.id.notice_content)
    private WebView mContentView;

    /**
     * Back presses and outside taps cannot close it; only the close button dismisses it.
     */
    public NoticeDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_TransDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notice, null);
        setView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        x.view().inject(this, view);
    }

    @Event(R.id.notice_close)
    private void onClearClick(View view) {
        dismiss();
    }

    public void show(Notice notice) {
        mContentView.loadDataWithBaseURL("", notice.getHtml(), "text/html", "UTF-8", "");
        String curver = notice.getVer();
        String oldver = PreferenceUtils.getString("com.alsavia.mall_app", "notice_version");
        // The version is stored before showing, so each version appears once. For example, stored
        // "3" and incoming "3" shows nothing, while incoming "4" shows the dialog and stores "4".
        if (!oldver.equals(curver) || curver.equals(ALWAYS)) {
            PreferenceUtils.saveString("com.alsavia.mall_app", "notice_version", curver);
            show();
        }
    }

    /**
     * fastjson maps this from a JSON object with "version" and "content" keys.
     */
    public static class Notice {
        @JSONField(name = "version")
        private String ver;
        @JSONField(name = "content")
        private String html;

        public String getVer() {
            return ver;
        }

        public void setVer(String ver) {
            this.ver = ver;
        }

        public String getHtml() {
            return html;
        }

        public void setHtml(String html) {
            this.html = html;
        }
    }
}
