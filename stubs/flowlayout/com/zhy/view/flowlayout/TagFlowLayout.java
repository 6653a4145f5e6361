// Stand-in for FlowLayout's TagFlowLayout, not the real library.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} of the adapter's tag views. A click selects the tag (or unselects it when
 * it was selected) within the max select count, and then reaches the click listener. A selected
 * tag view is setSelected(true), and checked when it is Checkable.
 */
public class TagFlowLayout extends FlowLayout {
    /** Below 0: no limit. */
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        adapter.attach(this);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(adapter, i);
        }
        setSelection(adapter.getSelectedList());
    }

    private <T> void addTag(TagAdapter<T> adapter, final int position) {
        final View tag = adapter.getView(this, position, adapter.getItem(position));
        tag.setClickable(true);
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position, TagFlowLayout.this);
                }
            }
        });
        addView(tag);
    }

    private void toggle(int position) {
        if (selected.contains(position)) {
            selected.remove(position);
        } else if (maxSelectCount == 1) {
            selected.clear();
            selected.add(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
        }
        refreshStates();
    }

    void setSelection(Set<Integer> positions) {
        selected.clear();
        selected.addAll(positions);
        refreshStates();
    }

    private void refreshStates() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean isSelected = selected.contains(i);
            child.setSelected(isSelected);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(isSelected);
            }
        }
    }
}
