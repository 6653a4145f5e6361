/*
 * Base class for list screens: after the views are injected, onActivityCreated sets up a
 * staggered-grid RecyclerView, a swipe-refresh layout and a subclass-built MultiTypeAdapter over
 * the shared items list. Refreshes run the subclass's onRefresh, and paging starts from onLoadMore
 * once addLoadMoreListener has installed the scroll listener. Subclasses send requests with a
 * ListCallback, which either replaces or appends rows in items depending on loadingMore, updates
 * page and noMoreData, and ends through finishLoading, which hides both indicators and redraws the
 * adapter. NoData placeholders fill the list whenever a response leaves it empty.
 */
package com.alsavia.mall.support;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.NoDataBinder;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.support.http.HTTP;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.TypePool;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Base fragment with {@link RecyclerView}, adapter, refresh and load more feature
 */
@ContentView(R.layout.fragment_base_list)
public abstract class BaseListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.list_refresh)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.item_list)
    public RecyclerView recyclerView;

    @ViewInject(R.id.load_more)
    private View loadMoreView;

    protected me.drakeet.multitype.MultiTypeAdapter adapter;
    protected List<Object> items;
    /**
     * Pages loaded so far: a fresh load sets it to 1, and each appended page that returns a full
     * page size adds 1.
     */
    protected int page = 0;
    /**
     * True from the bottom-reached scroll until finishLoading; ListCallback reads it to decide
     * between appending and replacing.
     */
    protected boolean loadingMore = false;
    /**
     * Set when a page comes back short; once true, the scroll listener stops triggering loads
     * until a fresh load recomputes it.
     */
    protected boolean noMoreData = false;
    /**
     * Read only when there is no saved state; a restore never refreshes automatically.
     */
    public boolean autoRefresh = true;

    //---------------------------------------------- init views ----------------------------------------------

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Column count comes from getSpanCount, so a subclass override turns the list into a grid.
        recyclerView.setLayoutManager(new StaggeredGridLayoutFixManager(getSpanCount(), StaggeredGridLayoutManager.VERTICAL));

        refreshLayout.setColorSchemeResources(
                R.color.md_red_500,
                R.color.md_yellow_500,
                R.color.md_blue_500,
                R.color.md_green_500);
        refreshLayout.setOnRefreshListener(this);

        // Created only when absent, so a list kept from an earlier view, or one a subclass set
        // first, is reused.
        if (items == null) {
            items = new ArrayList<>();
        }

        // createAdapter runs only on the first pass; a later view creation reattaches the same
        // adapter.
        if (adapter == null) {
            adapter = createAdapter();

            // 未注册 NoData 的 binder 时自动注册
            TypePool pool = adapter.getTypePool();
            boolean alreadyAddNoDataViewBinder = false;
            // Checks every registered binder; NoDataBinder is added only when none is present, so
            // the NoData placeholders that ListCallback inserts have a binder either way.
            for (int i = 0; i < pool.size(); i++) {
                if (pool.getItemViewBinder(i) instanceof NoDataBinder) {
                    alreadyAddNoDataViewBinder = true;
                    LogUtil.d("already add NoDataViewBinder for NoData.class");
                    break;
                }
            }

            if (!alreadyAddNoDataViewBinder) {
                LogUtil.d("need add NoDataViewBinder for NoData.class");
                adapter.register(NoData.class, new NoDataBinder());
            }
        }
        recyclerView.setAdapter(adapter);

        // With no saved state the list refreshes if autoRefresh allows it; otherwise the subclass
        // restores its data and no request is made here.
        if (savedInstanceState == null) {
            if (autoRefresh) startRefresh();
        } else {
            restoreState(savedInstanceState);
        }

        if (getActivity() instanceof FragmentContainerActivity) {
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.addOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Pull-to-refresh is enabled only at vertical offset 0, which is when the app
                    // bar is fully expanded.
                    refreshLayout.setEnabled(verticalOffset == 0);
                }
            });
        }

        LogUtil.d(getName());
    }

    /**
     * 建立列表的 adapter
     */
    protected abstract me.drakeet.multitype.MultiTypeAdapter createAdapter();

    /**
     * 根据savedInstanceState恢复数据等
     */
    protected abstract void restoreState(@NonNull Bundle savedInstanceState);

    /**
     * 搜索关键字变化后引发的回调
     */
    public void onKeywordChanged(String keyword) {
    }

    /**
     * 默认只有1列的列表
     */
    public int getSpanCount() {
        return 1;
    }

    //---------------------------------------------- base fns ----------------------------------------------

    /**
     * 开始下拉刷新
     */
    @CallSuper
    public void startRefresh() {
        // Runs on the UI thread 100 ms later; onRefresh is called directly because
        // setRefreshing(true) does not notify the refresh listener.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                BaseListFragment.this.onRefresh();
            }
        }, 100);
    }

    /**
     * 加载数据结束时调用
     */
    @CallSuper
    public void finishLoading() {
        // Cleared right away rather than inside the posted block, so another bottom hit can start
        // a load before the footer is hidden.
        loadingMore = false;

        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                loadMoreView.setVisibility(View.GONE);
                // A full redraw is needed because ListCallback changes items without per-item
                // notifications.
                adapter.notifyDataSetChanged();
            }
        });
    }

    //---------------------------------------------- list callback ----------------------------------------------

    /**
     * 触底加载更多的回调
     */
    public void onLoadMore() {
    }

    /**
     * 添加加载更多回调监听
     */
    @CallSuper
    protected void addLoadMoreListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (noMoreData) return;

                // 向下滚动且不能向下滚动时(触底)
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !loadingMore) {
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadingMore = true;
                    BaseListFragment.this.onLoadMore();
                }
            }
        });
    }

    /**
     * 不能下拉刷新时调用
     */
    protected void disableRefresh() {
        refreshLayout.setEnabled(false);
    }

    //---------------------------------------------- http callback ----------------------------------------------

    public abstract class ListCallback<T extends BaseResult> extends SimpleCallback<T> {
        @Override
        public void onSuccess(T result) {
            // When handleErrorCode returns false, the method returns before any list update or
            // NoData placeholder.
            if (!UserSession.handleErrorCode(result.getCode())) return;

            // A non-zero code or data that is not a ListInfo leaves items untouched.
            if (result.getCode() == 0) {
                if (result.getData() instanceof ListInfo) {
                    List rows = ((ListInfo) result.getData()).getRows();
                    // 每页20条
                    if (!loadingMore) {// 重头开始加载
                        // Clearing before addAll makes a refresh replace the list; with page size
                        // N, a fresh load of N rows keeps paging on and N - 1 rows sets
                        // noMoreData.
                        items.clear();
                        adapter.notifyDataSetChanged();
                        page = 1;
                        noMoreData = rows.size() < HTTP.DEFAULT_PAGE_SIZE;
                    } else {// 继续加载更多
                        // While appending, exactly N rows advances page; any other count,
                        // including 0, marks the end.
                        if (rows.size() == HTTP.DEFAULT_PAGE_SIZE) {
                            page++;
                        } else {
                            noMoreData = true;
                        }
                    }

                    items.addAll(rows);
                }
            }

            // The placeholder is added only when nothing is shown, so a failed load-more keeps the
            // existing rows; it is told whether the code was 0.
            if (items.isEmpty()) {
                items.add(new NoData(result.getCode() == 0));
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The toast always appears, but the false placeholder goes in only when the list is
            // empty.
            Toast.makeText(x.app(), R.string.http_error, Toast.LENGTH_SHORT).show();

            if(items.isEmpty()) {
                items.add(new NoData(false));
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Hides the spinner and footer and redraws whatever onSuccess or onError left in
            // items.
            finishLoading();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onWaiting() {
        }
    }

}
