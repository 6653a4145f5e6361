/*
 * Advances the pager one page at a time on a repeating timer, wrapping from the last page back to
 * the first. start() lazily builds a Handler and a Runnable that calls scrollToNext().
 * scrollToNext() moves the page and reposts the same Runnable, so the loop keeps itself going
 * until stop() removes the pending post. The running flag keeps a second start() from posting a
 * duplicate loop. Window visibility drives the cycle: becoming visible starts it, and any other
 * visibility stops it.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import org.xutils.common.util.LogUtil;

/**
 * @file AutoScrollViewPager.java
 * @brief 自动定时循环滚动的ViewPager.
 */
public class AutoScrollViewPager extends ViewPager {

    private boolean running = false;
    /**
     * Delay between page advances in milliseconds; setInterval only affects posts made after the
     * change.
     */
    private long interval = 3000;
    private Handler handler;
    private Runnable loopRunnable;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (handler == null) {
            handler = new Handler();
        }
        if (loopRunnable == null) {
            loopRunnable = new Runnable() {
                @Override
                public void run() {
                    scrollToNext();
                }
            };
        }
        // No loop is posted without an adapter or with one page or fewer, since there would be
        // nothing to scroll to.
        if (this.running || getAdapter() == null || getAdapter().getCount() <= 1) {
            return;
        }
        handler.postDelayed(loopRunnable, interval);
        this.running = true;
    }

    private void scrollToNext() {
        LogUtil.d("autoLoop currentItem = " + ((getCurrentItem() + 1) % getAdapter().getCount()) + " time = " + System.currentTimeMillis());
        // The modulo wraps the index: with 4 pages at item 3, (3 + 1) % 4 = 0 returns to the first
        // page.
        setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
        handler.postDelayed(loopRunnable, interval);
    }

    public void stop() {
        if (handler != null) {
            if (loopRunnable != null) {
                handler.removeCallbacks(loopRunnable);
                // Nulling both here makes the next start() create a fresh Handler and Runnable.
                loopRunnable = null;
            }
            handler = null;
        }
        this.running = false;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        LogUtil.d("autoLoop onWindowVisibilityChanged visibility = " + visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }
}
