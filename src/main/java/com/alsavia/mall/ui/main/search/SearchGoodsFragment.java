/*
 * Reuses ReportMyGoodsFragment's goods list as a search screen. With an empty keyword it shows the
 * stored goods search history under a heading, and the clear button is shown only when that
 * history has entries. A non-empty keyword is saved to history and starts the inherited list's
 * refresh, which uses searchKeyword. Tapping a history row fills the search box and runs that
 * keyword, a click with a null view deletes that entry, and tapping a goods row lets the base
 * class handle it and then closes the search.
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
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SearchHistoryBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.support.SearchHistoryDbUtils;
import com.alsavia.mall.ui.business.report.ReportMyGoodsFragment;

import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class SearchGoodsFragment extends ReportMyGoodsFragment implements ItemClickListener, SearchListener {

    private List<SearchHistory> historyList;

    public static SearchGoodsFragment newInstance() {
        Bundle args = new Bundle();
        SearchGoodsFragment fragment = new SearchGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Cleared before the base setup runs so the history, not a goods query, is what first
        // appears.
        autoRefresh = false;
        super.onActivityCreated(savedInstanceState);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.font_color_white));
        loadHistory();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        // Starts from the base adapter so goods rows still bind, then adds heading and history
        // rows.
        MultiTypeAdapter adapter = super.createAdapter();
        adapter.register(Category.class, new CategoryBinder());
        adapter.register(SearchHistory.class, new SearchHistoryBinder(this));
        return adapter;
    }

    private void loadHistory() {
        items.clear();
        items.add(new Category("历史搜索"));

        // A null result leaves only the heading and does not change the clear button.
        historyList = SearchHistoryDbUtils.findHistoryByType(SearchHistory.TYPE_REPORT_GOODS);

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
    public void onKeywordChanged(String newText) {
        // searchKeyword is the base field the inherited refresh uses as its query.
        searchKeyword = newText;
        if (TextUtils.isEmpty(searchKeyword)) {
            loadHistory();
        } else {
            ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
            // Each submitted keyword is stored; since SearchActivity turns off search-on-typing
            // for this type, partial words are not saved.
            SearchHistoryDbUtils.saveHistory(newText, SearchHistory.TYPE_REPORT_GOODS);
            startRefresh();
        }
    }

    @Override
    public void onClearHistory() {
        // Removes every goods history entry, leaving only the heading row.
        SearchHistoryDbUtils.deleteHistoryByType(SearchHistory.TYPE_REPORT_GOODS);
        ((SearchActivity) getActivity()).clearButton.setVisibility(View.GONE);
        items.clear();
        items.add(new Category("历史搜索"));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        Object object = items.get(position);
        if (object instanceof SearchHistory) {
            SearchHistory history = (SearchHistory) object;
            // A null view means the click asks to delete that history entry rather than search
            // with it.
            if (view != null) {
                EditText editText = ((SearchActivity) getActivity()).searchText;
                String name = history.getName();
                // Setting the text does not search by itself here, because SearchActivity turns
                // off search-on-typing for this type, so the search is run explicitly below.
                editText.setText(history.getName());
                editText.setSelection(name.length());
                onKeywordChanged(name);
            } else {
                SearchHistoryDbUtils.deleteHistory(history);
                items.remove(position);
                // Removing the row and notifying that single position keeps the adapter's
                // positions in step with items.
                adapter.notifyItemRemoved(position);
            }
        } else {
            // 商品列表
            super.onItemClick(view, position);
            // Closes the search only after the base class has handled the goods click.
            getActivity().finish();
        }
    }
}
