// Stand-in for FlowLayout's TagAdapter, not the real library.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes one tag view per item for a {@link TagFlowLayout}, and says which tags start selected.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> selectedList = new LinkedHashSet<>();
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * Selects these positions, in place of any earlier selection.
     */
    public void setSelectedList(int... positions) {
        selectedList.clear();
        if (positions != null) {
            for (int position : positions) {
                selectedList.add(position);
            }
        }
        if (layout != null) {
            layout.setSelection(selectedList);
        }
    }

    int getCount() {
        return data.size();
    }

    T getItem(int position) {
        return data.get(position);
    }

    Set<Integer> getSelectedList() {
        return selectedList;
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
