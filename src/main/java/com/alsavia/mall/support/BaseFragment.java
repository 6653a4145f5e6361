/*
 * Base for screens hosted by FragmentContainerActivity. It builds its view through xUtils
 * annotation injection, reports page start and end to Umeng analytics under the subclass's
 * getName, and registers with the default EventBus between onStart and onStop once setHasEventBus
 * was called. On every start it also tells the host that it is now the current fragment, which is
 * how the host routes back-key presses to it.
 */
package com.alsavia.mall.support;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Read in both onStart and onStop, so setHasEventBus must be called before the first onStart,
     * for example in onCreate.
     */
    private boolean needEventBus = false;

    /**
     * Subclasses that override this must call super, or they get no injected view.
     */
    @CallSuper
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //使用注解
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same getName value must reach onPageEnd in onPause for Umeng to pair the two calls.
        MobclickAgent.onPageStart(getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getName());
    }

    protected void setHasEventBus() {
        this.needEventBus = true;
    }

    public abstract String getName();

    @Override
    public void onStart() {
        super.onStart();
        if (needEventBus) {
            EventBus.getDefault().register(this);
        }
        // Precondition: the host must be a FragmentContainerActivity, otherwise the cast throws
        // ClassCastException.
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        // Lets the host's onKeyDown deliver key presses to this fragment first.
        activity.setCurrentFragment(this);
    }

    /**
     * Dismisses the host's progress dialog. Does nothing once the fragment has left its activity,
     * as when a request answers after the screen has gone.
     */
    protected void dismissProgress() {
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        if (activity != null) {
            activity.dismissProgress();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (needEventBus) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 返回键监听
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false means "not consumed", so the host falls through to normal activity key
        // handling; override to return true to swallow a key.
        return false;
    }
}
