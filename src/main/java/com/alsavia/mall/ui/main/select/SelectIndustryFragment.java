/*
 * Lets the user pick business categories (industries) from a list that is fetched from the server
 * on each refresh. The single or multiple select mode comes from the fragment arguments. Items
 * passed in the host intent's "data" extra are matched by id against the fetched rows and start
 * out selected. The ensure button, or a tap in single mode, returns the selection through the base
 * class's finishWithResults.
 */
package com.alsavia.mall.ui.main.select;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.BusinessCategory;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.SelectItem;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.http.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

@ContentView(R.layout.fragment_select_industry)
public class SelectIndustryFragment extends SelectItemFragment {

    private static final String TAG = "SelectIndustryFragment";
    private static final String ARG_SINGLE_SELECT = "singleSelect";
    /**
     * Ids to mark as selected once the rows arrive; empty when the intent carries no "data" extra.
     */
    private ArrayList<SelectItem> preselectedItems;

    /**
     * The mode goes into the arguments, not a field, so onActivityCreated can read it back.
     */
    public static SelectIndustryFragment newInstance(boolean singleSelect) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SINGLE_SELECT, singleSelect);
        SelectIndustryFragment fragment = new SelectIndustryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Read from the arguments, so a fragment that the system recreates keeps the mode.
        setSingleSelect(getArguments().getBoolean(ARG_SINGLE_SELECT));
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(getString(R.string.title_industry_select));

        disableRefresh();

        Serializable result = getActivity().getIntent().getSerializableExtra("data");
        preselectedItems = new ArrayList<>();
        // The cast assumes the extra is an ArrayList of SelectItem, as the start methods of
        // SimpleSelectItemActivity put it.
        if (result != null) {
            preselectedItems.addAll((ArrayList<SelectItem>) result);
        }
    }

    @Override
    public void onRefresh() {
        // Cleared before the request, so a failed request leaves an empty list rather than stale
        // rows.
        items.clear();
        xParams params = new xParams("https://api.shop.example/Store/ajax_BusinessType");
        x.http().get(params, new ResultCallback<BaseResult<ListInfo<BusinessCategory>>>() {
            @Override
            public void onRealSuccess(BaseResult<ListInfo<BusinessCategory>> baseResult) {
                // Only code 0 with ListInfo data counts as success; the instanceof check also
                // rejects null data.
                if (baseResult.getCode() == 0 && baseResult.getData() instanceof ListInfo) {
                    ListInfo<BusinessCategory> listInfo = baseResult.getData();
                    List<BusinessCategory> rows = listInfo.getRows();
                    for (BusinessCategory item : rows) {
                        SelectItem selectItem = new SelectItem();
                        // The category type becomes the item id and the category name becomes its
                        // displayed text.
                        selectItem.setId(item.getType());
                        selectItem.setContent(item.getName());
                        items.add(selectItem);
                    }
                    if (items.isEmpty()) {
                        // An empty result is replaced by a single NoData row; its flag is always
                        // true here, since this branch requires code 0.
                        items.add(new NoData(baseResult.getCode() == 0));
                    } else {
                        // Each preselected id is checked against every row, so one id can select
                        // several rows with the same type. Those rows count as selected for the
                        // result too.
                        for (SelectItem item : preselectedItems) {
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i) instanceof SelectItem) {
                                    SelectItem selectItem = (SelectItem) SelectIndustryFragment.this.items.get(i);
                                    if (selectItem.getId().equals(item.getId())) {
                                        selectItem.setSelected(true);
                                        selectedItems.add(selectItem);
                                    }
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    finishLoading();
                } else {
                    // On failure, the server message is shown and the adapter still redraws the
                    // emptied list before loading stops.
                    Toast.makeText(getContext(), baseResult.getMsg(), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    finishLoading();
                }
            }

        });
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Event(R.id.ensure)
    private void onClickEvent(View v) {
        if (v.getId() == R.id.ensure) {
            finishWithResults();
        }
    }
}
