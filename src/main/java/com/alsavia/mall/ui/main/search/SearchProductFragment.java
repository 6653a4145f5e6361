/*
 * Reuses ProductListFragment as a product search screen. With an empty keyword it lists the stored
 * product search history under a heading, and shows the clear button only when that history has
 * entries. A non-empty keyword is saved to history and starts a refresh, and onRefresh queries
 * through the base class only while keyword is set. History rows work as in the goods search: a
 * tap runs that keyword, a click with a null view deletes the entry, and product taps go to the
 * base class, which leaves the search open.
 */
package com.alsavia.mall.ui.main.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.SearchHistoryBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.support.SearchHistoryDbUtils;
import com.alsavia.mall.ui.business.product.ProductListFragment;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchProductFragment extends ProductListFragment implements SearchListener {

    private List<SearchHistory> historyList;

    /**
     * Stores isSectional under "boolean" and changePosition under "integer" for the base class;
     * SearchActivity passes false and -1.
     */
    public static SearchProductFragment newInstance2(boolean isSectional, int changePosition) {
        Bundle args = new Bundle();
        args.putBoolean("boolean", isSectional);
        args.putInt("integer", changePosition);
        SearchProductFragment fragment = new SearchProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Cleared before the base setup runs so the history list appears first instead of a
        // product query.
        autoRefresh = false;
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.font_color_white));
        loadHistory();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = super.createAdapter();
        adapter.register(Category.class, new CategoryBinder());
        adapter.register(SearchHistory.class, new SearchHistoryBinder(this));
        return adapter;
    }

    private void loadHistory() {
        items.clear();
        items.add(new Category("历史搜索"));

        // A null result leaves just the heading and does not change the clear button.
        historyList = SearchHistoryDbUtils.findHistoryByType(SearchHistory.TYPE_MANAGER_PRODUCT);
        if (historyList != null) {
            // Reversed in place, so the last stored entry is listed first.
            Collections.reverse(historyList);
            for (SearchHistory history : historyList) {
                items.add(history);
            }
            if (historyList.size() != 0) {
                ((SearchActivity) getActivity()).clearButton.setVisibility(View.VISIBLE);
            } else {
                ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
            }
        }

        finishLoading();
    }

    @Override
    public void onItemClick(View view, int position) {
        Object object = items.get(position);
        if (object instanceof SearchHistory) {
            SearchHistory history = (SearchHistory) object;

            // A null view means delete this history entry; otherwise the keyword is put in the
            // box, with the cursor at its end, and searched.
            if (view != null) {
                EditText editText = ((SearchActivity) getActivity()).searchText;
                String name = history.getName();
                editText.setText(history.getName());
                editText.setSelection(name.length());
                onKeywordChanged(name);
            } else {
                SearchHistoryDbUtils.deleteHistory(history);
                items.remove(position);
                adapter.notifyItemRemoved(position);
            }
        } else {
            // 商品列表
            super.onItemClick(view, position);
        }
    }

    @Override
    public void onKeywordChanged(String newText) {
        // keyword is the base field that onRefresh checks and the inherited query uses.
        keyword = newText;
        if (TextUtils.isEmpty(keyword)) {
            loadHistory();
        } else {
            ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
            // Saved only on submit, since SearchActivity turns off search-on-typing for this type.
            SearchHistoryDbUtils.saveHistory(newText, SearchHistory.TYPE_MANAGER_PRODUCT);
            startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // With no keyword, a refresh only ends the loading state, so refreshing the history view
        // does not run an unfiltered product query.
        if (!TextUtils.isEmpty(keyword)) {
            super.onRefresh();
        } else {
            finishLoading();
        }
    }

    @Override
    public void onClearHistory() {
        // Removes every product history entry, leaving only the heading row.
        SearchHistoryDbUtils.deleteHistoryByType(SearchHistory.TYPE_MANAGER_PRODUCT);
        ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
        items.clear();
        items.add(new Category("历史搜索"));
        adapter.notifyDataSetChanged();
    }
}
