/*
 * Base list for choosing SelectItem rows; subclasses fill items. Each tap toggles the row's
 * selected flag and keeps selectedItems in step with it. In single mode, the selection is cleared
 * first and the screen returns right away. In multiple mode, the list is redrawn.
 * finishWithResults copies the selection into the activity result under KEY_RESULTS and goes back.
 */
package com.alsavia.mall.ui.main.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SelectItemBinder;
import com.alsavia.mall.model.SelectItem;
import com.alsavia.mall.support.BaseListFragment;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public abstract class SelectItemFragment extends BaseListFragment implements ItemClickListener {

    private boolean singleSelect = false;
    /**
     * Null until onActivityCreated runs, so subclasses fill it only after calling
     * super.onActivityCreated.
     */
    protected ArrayList<SelectItem> selectedItems;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        selectedItems = new ArrayList<>();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(SelectItem.class, new SelectItemBinder(this));
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onItemClick(View view, int position) {
        if (position < 0 || position >= items.size()) return;
        if (singleSelect) {
            // Clearing first means a tap in single mode always ends with that row selected, even
            // if it was already selected.
            clearSelection();
        }
        // The cast assumes the tapped row is a SelectItem.
        SelectItem selectItem = (SelectItem) items.get(position);
        selectItem.setSelected(!selectItem.isSelected());
        if (selectItem.isSelected()) {
            selectedItems.add(selectItem);
        } else {
            selectedItems.remove(selectItem);
        }
        if (singleSelect) {
            finishWithResults();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    private void clearSelection() {
        selectedItems.clear();
        for (Object item : items) {
            if (item instanceof SelectItem) {
                SelectItem selectItem = (SelectItem) item;
                selectItem.setSelected(false);
            }
        }
    }

    protected void finishWithResults() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (selectedItems != null) {
            // The selection is copied into a new list that is put in the result; when
            // selectedItems is null no list is put, and parseResults then yields null.
            ArrayList<SelectItem> tmp = new ArrayList<>();
            tmp.addAll(selectedItems);
            bundle.putSerializable(SimpleSelectItemActivity.KEY_RESULTS, tmp);
        }
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().onBackPressed();
    }
}
