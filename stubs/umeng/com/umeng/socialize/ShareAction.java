// Stand-in for Umeng share's ShareAction (share board as a dialog, sharing through the system chooser), not the real library.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * {@link #open()} lists the board's platforms in a dialog and reports the chosen one to the board
 * listener; {@link #share()} hands the link to the system share chooser.
 */
public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMShareListener shareListener;
    private UMWeb web;
    private SHARE_MEDIA platform;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        shareListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] platforms = displayList;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].toString();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(platforms[which]), platforms[which]);
                        }
                    }
                })
                .show();
    }

    /**
     * Sends only the title and link through the system chooser and never calls the share listener;
     * the platform only changes the chooser title. Umeng's share() posts to the set platform with
     * the description and thumbnail, and reports the outcome to the listener.
     */
    public void share() {
        if (web == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(web.getTitle())) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        intent.putExtra(Intent.EXTRA_TEXT, web.toUrl());
        activity.startActivity(Intent.createChooser(intent, platform == null ? "分享到" : "分享到" + platform));
    }
}
