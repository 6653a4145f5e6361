/*
 * Keeps one process-wide list of activities that callers register with push and unregister with
 * pop, and offers lookups by stack position or exact class plus several ways to finish activities.
 * The list and the singleton are static fields created lazily, and no method is synchronized. The
 * finish methods only call finish on activities and do not remove them from the list; removal
 * relies on pop, except in finishAll, which clears the list itself. exitApp finishes everything,
 * asks the system to kill the package's background processes, notifies the analytics agent, then
 * ends the process.
 */
package com.alsavia.mall.support;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class ActivityStack {
    /**
     * Created by the first push; getActivity, finishTop, finishActivitiesOf, finishOthers and
     * finishAll iterate or index it without a null check, so they need at least one push to have
     * run.
     */
    private static Stack<Activity> activityStack;

    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * 单一实例
     */
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Duplicates are kept: pushing the same activity twice stores two entries, and one pop
        // removes only the first of them.
        activityStack.add(activity);
    }

    /**
     * 移除Activity出栈
     */
    public void pop(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getTopActivity() {
        Activity activity = null;
        if (activityStack != null && !activityStack.isEmpty()) {
            activity = activityStack.lastElement();
        }
        return activity;
    }

    /**
     * 获取上一个Activity（堆栈中倒数第二个压入的）
     */
    public Activity getPreviousActivity() {
        Activity activity = null;

        // The size check alone covers the empty case; with three entries at indexes 0, 1 and 2,
        // index size - 2 = 1 is returned.
        if (activityStack != null && !activityStack.isEmpty() && activityStack.size() >= 2) {
            activity = activityStack.get(activityStack.size() - 2);
        }

        return activity;
    }

    /**
     * 获取指定类名的Activity
     */
    public Activity getActivity(Class<?> cls) {
        Activity retActivity = null;

        // Scans from the oldest entry and returns the first exact class match; a subclass of cls
        // does not match.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                retActivity = activity;
                break;
            }
        }

        return retActivity;
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishTop() {
        // lastElement throws NoSuchElementException on an empty list, unlike getTopActivity, which
        // returns null.
        Activity topActivity = activityStack.lastElement();
        finishActivity(topActivity);
    }

    /**
     * 结束当前Activity的上一个Activity（堆栈中倒数第二个压入的）
     */
    public void finishPrevious() {
        if (activityStack != null && !activityStack.isEmpty() && activityStack.size() >= 2) {
            Activity activity = activityStack.get(activityStack.size() - 2);
            finishActivity(activity);
        }
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesOf(Class<?> cls) {
        // Matches by exact class and finishes every match; matched activities stay in the list
        // until pop is called for them.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束除指定类名之外的Activity
     */
    public void finishOthers(Class<?> cls) {
        for (Activity activity : activityStack) {
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        // Only calls finish here; the clear after the loop is what empties the list, without
        // waiting for pop.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Context context) {
        try {
            finishAll();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());

            com.umeng.analytics.MobclickAgent.onKillProcess(context);  //友盟统计退出

            // The catch also exits, so the process ends even if killing background processes or
            // the analytics call throws.
            System.exit(0);
        } catch (Exception e) {
            System.exit(0);
        }
    }

}
