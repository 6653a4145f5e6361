// Stand-in for Tencent XG push's XGPushManager (registers locally, posts local notifications), not the real library.
package com.tencent.android.tpush;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * No push server is reached: registering answers at once with a token made on this device and kept
 * in its preferences, and reports it to the app's receiver. A notification is posted through
 * NotificationManager; its click opens the target with the message in the Intent, which
 * {@link #onActivityStarted(Activity)} reads back.
 */
public class XGPushManager {
    private static final String PREFS = "com.tencent.android.tpush.stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String CHANNEL_ID = "xg_push";
    private static final String EXTRA_CLICKED = "tag.tpush.NOTIFIC";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private XGPushManager() {
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    /**
     * This stub never calls onFail and always reports error code 0, whereas XG's registerPush
     * reports failures, such as no network, through onFail and a nonzero code.
     */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        final String token = token(app);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent feedback = feedback(app, XGPushBaseReceiver.FEEDBACK_REGISTER);
                feedback.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
                feedback.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, account);
                app.sendBroadcast(feedback);
            }
        });
    }

    public static void unregisterPush(Context context, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null, 0);
                }
                app.sendBroadcast(feedback(app, XGPushBaseReceiver.FEEDBACK_UNREGISTER));
            }
        });
    }

    /**
     * @return the clicked notification that started this activity, or null when it was not started
     * from one
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            return null;
        }
        return new XGPushClickedResult(XGPushClickedResult.NOTIFACTION_CLICKED_TYPE,
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT),
                intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT));
    }

    /**
     * Posts the notification and reports it as shown to the app's receiver.
     *
     * @return the notification's id
     */
    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        Context app = context.getApplicationContext();
        int id = NEXT_ID.getAndIncrement();
        String customContent = msg.getCustomContent() == null ? null : new JSONObject(msg.getCustomContent()).toString();

        Intent click = clickIntent(app, msg);
        click.putExtra(EXTRA_CLICKED, true);
        click.putExtra(XGPushBaseReceiver.EXTRA_TITLE, msg.getTitle());
        click.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, msg.getContent());
        click.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(app, id, click, flags);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = app.getApplicationInfo().icon != 0 ? app.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(msg.getTitle())
                .setContentText(msg.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());

        Intent showed = feedback(app, XGPushBaseReceiver.FEEDBACK_SHOWED);
        showed.putExtra(XGPushBaseReceiver.EXTRA_TITLE, msg.getTitle());
        showed.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, msg.getContent());
        showed.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        app.sendBroadcast(showed);
        return id;
    }

    private static Intent clickIntent(Context app, XGLocalMessage msg) {
        Intent intent = null;
        switch (msg.getActionType()) {
            case 1:
                if (!TextUtils.isEmpty(msg.getActivity())) {
                    intent = new Intent().setClassName(app, msg.getActivity());
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(msg.getUrl())) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.getUrl()));
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(msg.getIntent())) {
                    try {
                        intent = Intent.parseUri(msg.getIntent(), 0);
                    } catch (URISyntaxException e) {
                        intent = null;
                    }
                }
                break;
            case 4:
                if (!TextUtils.isEmpty(msg.getPackageName())) {
                    intent = app.getPackageManager().getLaunchIntentForPackage(msg.getPackageName());
                }
                break;
            default:
                break;
        }
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(app.getPackageName());
        }
        return intent;
    }

    private static Intent feedback(Context app, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(app.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static synchronized String token(Context app) {
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
