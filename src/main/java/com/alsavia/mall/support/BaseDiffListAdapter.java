/*
 * Keeps a private snapshot of the adapter's item list so that, after callers change the live list
 * returned by getItems, refreshList can diff the snapshot against it and send the changes to the
 * RecyclerView as DiffUtil updates. The snapshot is then replaced with a copy of the live list,
 * ready for the next refresh. Subclasses decide item identity through areItemsSame. Content
 * equality defaults to comparing toString output and may be overridden. The inner callback reads
 * both lists by position.
 */
package com.alsavia.mall.support;

import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.common.util.LogUtil;

/**
 * 使用DiffUtil优化的Adapter
 */
public abstract class BaseDiffListAdapter<T> extends MultiTypeAdapter {
    private static final int EMPTY_LIST_SIZE = 0;
    /**
     * Snapshot of what the adapter last showed; it changes only in the constructor and in
     * refreshList.
     */
    private List<T> mOldList;

    protected BaseDiffListAdapter(List<T> items) {
        super(items);
        // A new ArrayList holds its own element references, so adding to or removing from the live
        // list does not alter the snapshot.
        mOldList = new ArrayList<>(items);
    }

    public void refreshList() {
        LogUtil.d("mOldList " + mOldList.toString());
        LogUtil.d("mNewList " + getItems().toString());
        // The diff must be computed before the snapshot is overwritten, because the callback reads
        // mOldList by reference.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffCallback(mOldList, (List<T>) getItems()));
        LogUtil.d("diffResult " + diffResult.toString());
        // The snapshot is refreshed before dispatch, so the next refreshList diffs against exactly
        // what these updates make the adapter show.
        mOldList.clear();
        mOldList.addAll((List<T>) getItems());
        diffResult.dispatchUpdatesTo(this);
        LogUtil.d("new mOldList " + mOldList.size());
    }

    /**
     * Identity test, for example the same record id; DiffUtil only asks about contents for pairs
     * this returns true for.
     */
    protected abstract boolean areItemsSame(@NonNull T oldItem, @NonNull T newItem);

    /**
     * Items with equal toString output count as unchanged and are not rebound, so the toString of
     * T must reflect every displayed field.
     */
    public boolean areContentsSame(@NonNull T oldItem, @NonNull T newItem) {
        return oldItem.toString().equals(newItem.toString());
    }

    private class ListDiffCallback extends DiffUtil.Callback {
        private List<T> oldItems;
        private List<T> newItems;

        ListDiffCallback(List<T> oldItems, List<T> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            // A null list is treated as empty, size 0.
            return oldItems != null ? oldItems.size() : EMPTY_LIST_SIZE;
        }

        @Override
        public int getNewListSize() {
            return newItems != null ? newItems.size() : EMPTY_LIST_SIZE;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // The bounds checks short-circuit, so get is never reached with an out-of-range
            // position, and such a pair is reported as different.
            boolean itemsSame = getOldListSize() > oldItemPosition
                && getNewListSize() > newItemPosition
                &&
                areItemsSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
            if (!itemsSame) {
                LogUtil.d("areItemsDiff " + oldItemPosition + " with " + newItemPosition);
            }
            return itemsSame;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            boolean contentsSame = getOldListSize() > oldItemPosition
                && getNewListSize() > newItemPosition
                && areContentsSame(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
            if (!contentsSame) {
                LogUtil.d("areContentsDiff " + oldItemPosition + " with " + newItemPosition);
            }
            return contentsSame;
        }
    }
}
