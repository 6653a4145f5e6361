/*
 * Shows the current award tree: a header with flower totals, a progress bar and create/expiry
 * times, plus a paged history list. onCreate fills the header with placeholder values and calls
 * loadTree, whose response goes to showTree to refill the header and restart the list. A scroll
 * listener calls loadNextPage when the list reaches its bottom, and appendTree adds those rows.
 * The page, loading and noMore fields are shared by these paths and decide whether more requests
 * are made, and UserSession.isInBusiness picks the merchant or consumer endpoint on each request.
 */
package com.alsavia.mall.ui.main.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.TreeHistoryBinder;
import com.alsavia.mall.model.TreeHistory;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspAwardingTree;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.bilibili.boxing_impl.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_awarding_tree)
public class AwardingTreeActivity extends FragmentContainerActivity {

    /**
     * Opens this screen from any context; the intent goes through AppHelper.attachSignature before
     * it is started.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AwardingTreeActivity.class);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @ViewInject(R.id.total_flower)
    TextView totalFlower;
    @ViewInject(R.id.remain_flower)
    TextView remainFlower;
    @ViewInject(R.id.progress_bar)
    ProgressBar progressBar;
    @ViewInject(R.id.create_time)
    TextView createTime;
    @ViewInject(R.id.fake_time)
    TextView fakeTime;
    @ViewInject(R.id.item_list)
    RecyclerView itemList;
    @ViewInject(R.id.line)
    private View line;

    /**
     * Maximum of the progress bar, set once in onCreate from the session type and reused by
     * showTree.
     */
    private int totalFlowerCount;
    private MultiTypeAdapter adapter;
    private ArrayList<TreeHistory> histories;
    /**
     * Next page index to request; the first load always asks for page 0, so this becomes 1 after a
     * non-empty first page and grows by one for each non-empty appended page.
     */
    private int page;
    /**
     * Set by the scroll listener before a next-page request and cleared when that request
     * finishes, so only one next-page request runs at a time.
     */
    private boolean loading = false;
    /**
     * Set when a response has no rows; the scroll listener then stops requesting pages.
     */
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_awarding_tree));
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(AwardingTreeActivity.this, "https://mall.example/H5/School/Help");
            }
        });
        initScrollListener();
        itemList.setItemAnimator(new DefaultItemAnimator());
        itemList.setLayoutManager(new StaggeredGridLayoutFixManager(1, StaggeredGridLayoutManager.VERTICAL));
        itemList.addItemDecoration(new SpacesItemDecoration(AppHelper.dpToPx(13.0f)));
        adapter = new MultiTypeAdapter();
        adapter.register(TreeHistory.class, new TreeHistoryBinder());
        histories = new ArrayList<>();
        adapter.setItems(histories);
        itemList.setAdapter(adapter);
        // Business sessions use 99 as the total and others use 495; the header and progress bar
        // below show this value before any data arrives.
        if (UserSession.isInBusiness()) {
            totalFlowerCount = 99;
        } else {
            totalFlowerCount = 495;
        }
        totalFlower.setText(String.format(getString(R.string.format_total_flower), AppHelper.formatInt(totalFlowerCount)));
        // Until the response arrives, the remaining count reads 0 and the bar is full, because
        // progress equals the maximum.
        remainFlower.setText(String.format(getString(R.string.format_remain), AppHelper.formatInt(0)));
        progressBar.setMax(totalFlowerCount);
        progressBar.setProgress(totalFlowerCount);
        createTime.setText("");
        fakeTime.setText("");
        loadTree();
    }

    private String getListUrl() {
        if (UserSession.isInBusiness()) {
            return "https://mall.example/" + "Bonus/Merchant/ajax_TreeList";
        }
        return "https://mall.example/" + "Bonus/Consumer/ajax_TreeList";
    }

    /**
     * Only a result code of 0 reaches showTree; any other code shows the server message as a
     * toast.
     */
    private void loadTree() {
        x.http().get(new PageParams(getListUrl(), 0), new SimpleCallback<BaseResult<RspAwardingTree>>() {
            @Override
            public void onSuccess(BaseResult<RspAwardingTree> result) {
                switch (result.getCode()) {
                    case 0:
                        showTree(result.getData());
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Null data leaves the placeholder header unchanged. Progress is the total minus the remaining
     * flowers, truncated to int: with a total of 495 and 120.5 flowers left, the bar shows 374 of
     * 495.
     */
    private void showTree(RspAwardingTree awardingTree) {
        if (awardingTree == null) {
            return;
        }
        totalFlower.setText(String.format(getString(R.string.format_total_flower), AppHelper.formatInt(totalFlowerCount)));
        remainFlower.setText(String.format(getString(R.string.format_remain), AppHelper.formatDouble(awardingTree.getFlower())));
        progressBar.setMax(totalFlowerCount);
        progressBar.setProgress((int) (totalFlowerCount - awardingTree.getFlower()));
        createTime.setText(String.format(getString(R.string.format_create_time), AppHelper.formatDateTime(awardingTree.getCreateTime())));
        fakeTime.setText(String.format(getString(R.string.format_expired_time), AppHelper.formatDateTime(awardingTree.getEndTime())));
        // An empty first page only marks the list as finished; the divider line stays as it was.
        List<RspAwardingTree.ListBean.RowsBean> rows = awardingTree.getList().getRows();
        if (rows == null || rows.size() == 0) {
            noMore = true;
            return;
        }
        line.setVisibility(View.VISIBLE);
        // The response being shown was page 0, so the next scroll request asks for page 1;
        // clearing first makes a reload replace rows instead of duplicating them.
        page = 1;
        histories.clear();
        for (RspAwardingTree.ListBean.RowsBean i : rows) {
            histories.add(toHistory(i));
        }
        noMore = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Merchants see supply and union tree counts on separate lines, and others see the plain tree
     * count; a zero count adds no text. The last constructor argument is always true.
     */
    private TreeHistory toHistory(RspAwardingTree.ListBean.RowsBean i) {
        String cont = "";
        if (UserSession.isInBusiness()) {
            if (i.getSupplyTreeNum() > 0) {
                cont = String.format(getString(R.string.format_added_supply_tree), i.getSupplyTreeNum());
            }
            if (i.getUnionTreeNum() > 0) {
                cont = cont + "\n" + String.format(getString(R.string.format_added_union_tree), i.getUnionTreeNum());
            }
        } else {
            if (i.getTreeNum() > 0) {
                cont = String.format(getString(R.string.format_added_tree), i.getTreeNum());
            }
        }
        return new TreeHistory(AppHelper.formatDateTime(i.getCreateTime()), cont, String.format(getString(R.string.format_expired_time), AppHelper.formatDateTime(i.getEndTime())), "", true);
    }

    /**
     * A next-page request fires only when scrolling down, when the list cannot scroll further,
     * when no request is running and when noMore is false.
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

    private void loadNextPage() {
        x.http().get(new PageParams(getListUrl(), page), new SimpleCallback<BaseResult<RspAwardingTree>>() {
            @Override
            public void onFinished() {
                super.onFinished();
                // Clearing the flag here rather than in onSuccess lets a later scroll retry after
                // a non-zero result code.
                loading = false;
            }

            @Override
            public void onSuccess(BaseResult<RspAwardingTree> result) {
                switch (result.getCode()) {
                    case 0:
                        appendTree(result.getData());
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    /**
     * Rows go after those already shown; page advances only for a non-empty page, and an empty one
     * sets noMore instead.
     */
    private void appendTree(RspAwardingTree awardingTree) {
        List<RspAwardingTree.ListBean.RowsBean> rows = awardingTree.getList().getRows();
        if (rows == null || rows.size() == 0) {
            noMore = true;
            return;
        }
        page++;
        for (RspAwardingTree.ListBean.RowsBean i : rows) {
            histories.add(toHistory(i));
        }
        adapter.notifyDataSetChanged();
    }
}
