/*
 * Hosts the notification screens in one container, starting on the overview list. Child fragments
 * post a NotificationEvent carrying a tab constant, and onMsgEvent passes it to showTab, which
 * replaces the current fragment with that tab's list.
 */
package com.alsavia.mall.ui.main.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationActivity extends FragmentContainerActivity {

    /**
     * 综合推送列表
     */
    public static final int TAB_OVERVIEW = 0;

    /**
     * 系统推送列表
     */
    public static final int TAB_SYSTEM = 1;

    /**
     * 订单推送列表
     */
    public static final int TAB_ORDER = 2;

    /**
     * The intent is passed through AppHelper.attachSignature before the activity starts.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, NotificationActivity.class);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEventBus();
        showTab(TAB_OVERVIEW);
    }

    private void showTab(int tab) {
        switch (tab) {
            case TAB_OVERVIEW:
                replaceFragment(new NotificationFragment());
                break;
            case TAB_SYSTEM:
                replaceFragment(new SystemMessageFragment());
                break;
            case TAB_ORDER:
                replaceFragment(new OrderMessageFragment());
                break;
            // An unknown tab value is ignored, so the current fragment stays on screen.
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(NotificationEvent event) {
        showTab(event.tab);
    }

    /**
     * The tab field is package-private, so it can be set only through the constructor from outside
     * this package.
     */
    public static class NotificationEvent {
        int tab;

        public NotificationEvent(int tab) {
            this.tab = tab;
        }
    }
}
