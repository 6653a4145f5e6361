/*
 * Shows the purchase product search start page: a category header, a flow of business category
 * tags, a history header and the purchase product search history. It never searches by itself. A
 * typed keyword, a history tap or a tag tap all set a result on the host SearchActivity with
 * TYPE_PRODUCT_SEARCH, the keyword and the chosen category type, then finish that activity.
 */
package com.alsavia.mall.ui.main.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.FlowSortBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SearchHistoryBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.FlowSort;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.SearchHistoryDbUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SimpleSearchFragment extends BaseListFragment implements ItemClickListener,
        SearchListener, TagFlowLayout.OnTagClickListener {

    private static final String TAG = "SimpleSearchFragment";
    private List<SearchHistory> histories;
    private FlowSort tags;
    /**
     * Stays null until a tag is tapped, and is sent back in the "string" extra.
     */
    private String selectedType;
    /**
     * Parallel to the tag names by index, so tag n maps to tagTypes n.
     */
    private List<String> tagTypes;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.font_color_white));

        // Built once and added to items as a single FlowSort row, so the clear and refresh paths
        // reuse the same object.
        tags = new FlowSort();
        List<String> categoryNames = AppHelper.getBusinessCategoryNames();
        tagTypes = AppHelper.getBusinessCategoryTypes();
        for (String name : categoryNames) {
            tags.add(name);
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(Category.class, new CategoryBinder());
        adapter.register(FlowSort.class, new FlowSortBinder(getContext(), this));
        adapter.register(SearchHistory.class, new SearchHistoryBinder(this));
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        // Rebuilt in a fixed order: category header, tag row, history header, then history entries
        // in reverse database order.
        items.clear();
        items.add(new Category("分类搜索"));
        items.add(tags);
        items.add(new Category("搜索历史"));
        histories = SearchHistoryDbUtils.findHistoryByType(SearchHistory.TYPE_PURCHASE_PRODUCT);
        if (histories != null) {
            Collections.reverse(histories);
            for (SearchHistory item : histories) {
                items.add(item);
            }
            // onRefresh can run while the fragment has no activity; in that case the clear button
            // is left alone.
            if (getActivity() != null) {
                if (histories.size() != 0) {
                    ((SearchActivity) getActivity()).clearButton.setVisibility(View.VISIBLE);
                } else {
                    ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
                }
            }
        }
        finishLoading();
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onKeywordChanged(String newText) {
        // An empty keyword, as sent by a tag tap, is not saved to history.
        if (!TextUtils.isEmpty(newText)) {
            SearchHistoryDbUtils.saveHistory(newText, SearchHistory.TYPE_PURCHASE_PRODUCT);
        }
        // The caller receives the search type, the keyword in "data" and the category type in
        // "string".
        Intent intent = new Intent();
        intent.putExtra("integer", SearchActivity.TYPE_PRODUCT_SEARCH);
        intent.putExtra("data", newText);
        intent.putExtra("string", selectedType);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // position indexes tagTypes, so it relies on the tag order matching.
        selectedType = tagTypes.get(position);
        // An empty keyword returns only the category type; returning true marks the tag click as
        // handled.
        onKeywordChanged("");
        return true;
    }

    @Override
    public void onItemClick(View view, int position) {
        Object object = items.get(position);
        if (object instanceof SearchHistory) {
            SearchHistory item = (SearchHistory) object;
            // A null view means the delete control was used, and a non-null view means the row was
            // tapped.
            if (view == null) {
                SearchHistoryDbUtils.deleteHistory(item);
                items.remove(position);
                adapter.notifyItemRemoved(position);
            } else {
                onKeywordChanged(item.getName());
            }
        }
    }

    @Override
    public void onClearHistory() {
        SearchHistoryDbUtils.deleteHistoryByType(SearchHistory.TYPE_PURCHASE_PRODUCT);
        ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
        items.clear();
        items.add(new Category("分类搜索"));
        items.add(tags);
        items.add(new Category("搜索历史"));
        adapter.notifyDataSetChanged();
    }
}
