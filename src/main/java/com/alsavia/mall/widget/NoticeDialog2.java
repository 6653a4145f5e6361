/*
 * Shows a full-image notice that can't be cancelled and that opens a web page when the image is
 * tapped. The caller builds the dialog, then passes a NoticeInfo to showNotice, which binds the
 * image and decides from stored preferences whether to show it. The version and date of the last
 * showing are saved in one preference file, and they keep a notice from reappearing. Tapping the
 * image when it has a link, or tapping the cancel view, closes the dialog.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.annotation.JSONField;
import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.ui.main.WebActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 商家端的弹出框
 */
public class NoticeDialog2 extends AlertDialog {

    /**
     * @类描述 首页显示商家公告的弹窗内容
     */
    public static class NoticeInfo {

        /**
         * fastjson maps these JSON keys onto the fields; content holds the image address that
         * showNotice binds, not text.
         */
        @JSONField(name = "version")
        private String version;
        @JSONField(name = "content")
        private String content;
        @JSONField(name = "jumpURL")
        private String jumpUrl;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**
     * Version value that switches showNotice to a once-per-day rule instead of a once-per-version
     * rule.
     */
    private static final String ALWAYS_SHOW_VERSION = "-1";

    /**
     * Set by showNotice and read when the image is tapped.
     */
    private String jumpUrl;

    @ViewInject(R.id.notice_image)
    private ImageView noticeImage;

    public NoticeDialog2(@NonNull Context context) {
        super(context, R.style.AppTheme_TransDialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_mer_notice, null);
        setView(view);
        // With both flags off, only the click handler below can close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        x.view().inject(this, view);
    }

    @Event({R.id.notice_image, R.id.notice_cancel})
    private void onClearClick(View view) {
        if (view.getId() == R.id.notice_image) {
            // With no link the dialog stays open after the toast, because the early return skips
            // dismiss.
            if (TextUtils.isEmpty(jumpUrl)){
                Toast.makeText(getContext(), "error 404", Toast.LENGTH_SHORT).show();
                return;
            }

            WebActivity.startWithNavigation(getContext(), jumpUrl, true);
        }
        dismiss();
    }

    /**
     * 绑定图片
     */
    public void showNotice(@NonNull NoticeInfo notice) {
        // An empty image address leaves the dialog hidden and the stored version and date
        // untouched.
        if (TextUtils.isEmpty(notice.getContent())) {
            return;
        }
        jumpUrl = notice.getJumpUrl();
        x.image().bind(noticeImage, notice.getContent());
        //版本判断
        String versionCode = notice.getVersion();
        String today = AppHelper.formatDate(System.currentTimeMillis());
        // Example: a version "-1" notice shown today saves today's date, so a second call on the
        // same day shows nothing, and it shows again the next day.
        if (versionCode.equals(ALWAYS_SHOW_VERSION)) {
            String notice_time = PreferenceUtils.getString("com.alsavia.mall_app", "b_notice_time");
            if (!notice_time.equals(today)) {
                PreferenceUtils.saveString("com.alsavia.mall_app", "b_notice_version", versionCode);
                PreferenceUtils.saveString("com.alsavia.mall_app", "b_notice_time", today);
                show();
            }
        } else {
            String notice_version = PreferenceUtils.getString("com.alsavia.mall_app", "b_notice_version");
            // Any other version shows once: after "5" is stored, later calls with "5" do nothing
            // until a different version arrives. Both branches save version and date, so a switch
            // between the two rules starts from the latest showing.
            if (!notice_version.equals(versionCode)) {
                PreferenceUtils.saveString("com.alsavia.mall_app", "b_notice_version", versionCode);
                PreferenceUtils.saveString("com.alsavia.mall_app", "b_notice_time", today);
                show();
            }
        }
    }

}
