/*
 * Base class for the three comment tabs. It builds the adapter, loads pages of comments for the
 * type a subclass returns and opens the detail screen on click. A refresh requests page 0 and
 * load-more sends the page counter kept by the base list fragment. Both requests go through
 * CommentListCallback.
 */
package com.alsavia.mall.ui.business.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.CommentBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.NoDataBinder;
import com.alsavia.mall.model.Comment;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.requset.MerCommentListParams;
import com.alsavia.mall.support.BaseListFragment;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.fragment_comment_list)
public abstract class CommentListFragment extends BaseListFragment implements ItemClickListener {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addLoadMoreListener();
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter multiTypeAdapter = new MultiTypeAdapter(items);
        // Comments use CommentBinder with this fragment as the click listener, and NoData items
        // show the empty-comment layout.
        multiTypeAdapter.register(Comment.class, new CommentBinder(this));
        multiTypeAdapter.register(NoData.class, new NoDataBinder(R.layout.item_no_data_comment));
        return multiTypeAdapter;
    }

    @Override
    public void onRefresh() {
        loadComments(0);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // Sends the base class's page field after super.onLoadMore has run.
        loadComments(page);
    }

    private void loadComments(int page) {
        MerCommentListParams request = new MerCommentListParams(page, getCommentType());
        x.http().get(request, new CommentListCallback(this));
    }

    // Comment filter sent to the server: 0 all, 1 unread, 2 unreplied.
    protected abstract int getCommentType();

    @Override
    public void onItemClick(View view, int position) {
        // The clicked item must be a Comment, and its id is what CommentDetailActivity passes on.
        CommentDetailActivity.start(getContext(), ((Comment) items.get(position)).getId());
    }
}
