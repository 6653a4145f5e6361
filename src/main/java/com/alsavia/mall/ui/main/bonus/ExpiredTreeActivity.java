/*
 * Lists expired trees in a paged RecyclerView and turns each server record into zero or more
 * history rows. onCreate registers TreeHistory and NoData binders, then loadDeadTree fetches page
 * 0 and showTrees fills the list. A scroll listener calls loadNextPage at the bottom, and
 * appendTrees adds those rows. When the first load adds no rows, through an empty page or a
 * request error, a single NoData row is shown and the divider line is hidden. The page, loading
 * and noMore fields are shared by the first and the paged loads.
 */
package com.alsavia.mall.ui.main.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.TreeHistoryBinder;
import com.alsavia.mall.binder.NoDataBinder;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.TreeHistory;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.RspDeadTree;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.bilibili.boxing_impl.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_expired_tree)
public class ExpiredTreeActivity extends FragmentContainerActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ExpiredTreeActivity.class);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.item_list)
    private RecyclerView itemList;
    private MultiTypeAdapter adapter;
    /**
     * Holds TreeHistory rows or a NoData placeholder; the adapter picks a binder by each item's
     * class.
     */
    private ArrayList<Object> items;
    /**
     * Next page index; set to 1 after a non-empty page 0 and raised by one for each non-empty
     * appended page.
     */
    private int page;
    /**
     * Set before a scroll-triggered request and cleared in its onFinished, so these requests never
     * overlap.
     */
    private boolean loading = false;
    /**
     * Set by an empty page; it stops scroll-triggered requests.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_expired_tree));
        setRightAction(true, "", null);
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setLayoutManager(new StaggeredGridLayoutFixManager(1, StaggeredGridLayoutManager.VERTICAL));
        itemList.addItemDecoration(new SpacesItemDecoration(AppHelper.dpToPx(13.0f)));
        adapter = new MultiTypeAdapter();
        adapter.register(TreeHistory.class, new TreeHistoryBinder());
        adapter.register(NoData.class, new NoDataBinder());
        items = new ArrayList<>();
        adapter.setItems(items);
        itemList.setAdapter(adapter);
        initScrollListener();
        loadDeadTree();
    }

    private String getListUrl() {
        if (UserSession.isInBusiness()) {
            return "https://mall.example/" + "Bonus/Merchant/ajax_DeadTree";
        }
        return "https://mall.example/" + "Bonus/Consumer/ajax_DeadTree";
    }

    /**
     * Only code 0 updates the list; other codes show the server message and add no NoData row.
     */
    private void loadDeadTree() {
        x.http().get(new PageParams(getListUrl(), 0), new SimpleCallback<BaseResult<ListInfo<RspDeadTree>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<RspDeadTree>> result) {
                switch (result.getCode()) {
                    case 0:
                        List<RspDeadTree> rows = result.getData().getRows();
                        showTrees(rows);
                        // showTrees leaves items empty when the page has no rows, so the
                        // placeholder is added here. NoData gets true because this branch runs
                        // only for code 0, while onError passes false.
                        if (items.isEmpty()) {
                            line.setVisibility(View.INVISIBLE);
                            items.add(new NoData(result.getCode() == 0));
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The isEmpty check keeps an error from adding a placeholder after rows that are
                // already shown.
                if (items.isEmpty()) {
                    line.setVisibility(View.INVISIBLE);
                    items.add(new NoData(false));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Clears existing items so the first page replaces them, then sets page to 1 because this
     * response was page 0.
     */
    private void showTrees(List<RspDeadTree> trees) {
        if (trees == null || trees.size() == 0) {
            noMore = true;
            return;
        }
        line.setVisibility(View.VISIBLE);
        page = 1;
        noMore = false;
        items.clear();
        for (RspDeadTree i : trees) {
            addTreeItems(i);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds one row per positive count in a fixed order: for merchants supply-empty,
     * supply-overdue, union-empty, then union-overdue; otherwise the user tree's empty and overdue
     * counts. Each row shows its count with a leading minus and the record's create time. Only a
     * record's first row gets the divider flag, so a merchant record with supply-empty 2 and
     * union-overdue 1 gives "-2" with the divider, then "-1" without it. A record whose counts are
     * all zero adds nothing.
     */
    private void addTreeItems(RspDeadTree dead) {
        boolean divider = true;
        if (UserSession.isInBusiness()) {
            if (dead.getSupplyTreeEmpty() > 0) {
                String type = getString(R.string.text_supply_tree);
                String cont = getString(R.string.text_flower_empty);
                items.add(new TreeHistory(AppHelper.formatDateTime(dead.getCreateTime()), type, cont, "-" + dead.getSupplyTreeEmpty(), divider));
                divider = false;
            }
            if (dead.getSupplyTreeOverdue() > 0) {
                String type = getString(R.string.text_supply_tree);
                String cont = getString(R.string.text_overdue);
                items.add(new TreeHistory(AppHelper.formatDateTime(dead.getCreateTime()), type, cont, "-" + dead.getSupplyTreeOverdue(), divider));
                divider = false;
            }
            if (dead.getUnionTreeEmpty() > 0) {
                String type = getString(R.string.text_union_tree);
                String cont = getString(R.string.text_flower_empty);
                items.add(new TreeHistory(AppHelper.formatDateTime(dead.getCreateTime()), type, cont, "-" + dead.getUnionTreeEmpty(), divider));
                divider = false;
            }
            if (dead.getUnionTreeOverdue() > 0) {
                String type = getString(R.string.text_union_tree);
                String cont = getString(R.string.text_overdue);
                // No reset of the divider flag follows this row because it is the last one a
                // merchant record can produce.
                items.add(new TreeHistory(AppHelper.formatDateTime(dead.getCreateTime()), type, cont, "-" + dead.getUnionTreeOverdue(), divider));
            }
        } else {
            String type = getString(R.string.text_happy_tree);
            if (dead.getUserTreeEmpty() > 0) {
                String cont = getString(R.string.text_flower_empty);
                items.add(new TreeHistory(AppHelper.formatDateTime(dead.getCreateTime()), type, cont, "-" + dead.getUserTreeEmpty(), divider));
                divider = false;
            }
            if (dead.getUserTreeOverdue() > 0) {
                String cont = getString(R.string.text_overdue);
                items.add(new TreeHistory(AppHelper.formatDateTime(dead.getCreateTime()), type, cont, "-" + dead.getUserTreeOverdue(), divider));
            }
        }
    }

    /**
     * Requests the next page only when scrolling down, when the list cannot scroll further, when
     * no request is in flight and when noMore is false.
     */
    private void initScrollListener() {
        itemList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!noMore && dy > 0) { //检查滚动方向
                    if (!recyclerView.canScrollVertically(1) && !loading) { //检查是否滑动到底部
                        loading = true;
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * Sends the current page index; only code 0 reaches appendTrees, and a failed request adds no
     * rows.
     */
    private void loadNextPage() {
        x.http().get(new PageParams(getListUrl(), page), new SimpleCallback<BaseResult<ListInfo<RspDeadTree>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<RspDeadTree>> result) {
                switch (result.getCode()) {
                    case 0:
                        List<RspDeadTree> rows = result.getData().getRows();
                        appendTrees(rows);
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clears the in-flight flag however the request ended, so a later scroll can ask
                // for the same page again.
                loading = false;
            }
        });
    }

    /**
     * Appends after the existing rows and advances page only for a non-empty page; an empty page
     * sets noMore and ends scroll-triggered requests.
     */
    private void appendTrees(List<RspDeadTree> trees) {
        if (trees == null || trees.size() == 0) {
            noMore = true;
            return;
        }
        page++;
        for (RspDeadTree i : trees) {
            addTreeItems(i);
        }
        adapter.notifyDataSetChanged();
    }
}
