package com.alsavia.mall.support;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import org.xutils.common.util.LogUtil;

/**
 * StaggeredGridLayoutManager that logs the IndexOutOfBoundsException RecyclerView can throw in
 * onLayoutChildren when the items change during a layout, instead of crashing.
 */
public class StaggeredGridLayoutFixManager extends StaggeredGridLayoutManager {

    public StaggeredGridLayoutFixManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("onLayoutChildren", e);
        }
    }
}
