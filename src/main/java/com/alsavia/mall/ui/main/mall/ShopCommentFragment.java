/*
 * Shows a shop's customer reviews in a paged list, with the shop's info item as the first row. The
 * shop arrives in a sticky ShopDetailActivity.DetailEvent, and onMsgEvent stores it, puts its
 * details at position 0 and starts a refresh while autoRefresh is set. onRefresh asks for offset 0
 * and setComments rebuilds the list behind the header. onLoadMore asks for pageIndex and
 * appendComments adds rows at the end, and both paths build each row through addCommentItem and
 * call finishLoading when the request ends. onLoadMore and addCommentItem read shopDetail without
 * a null check, so they depend on that event having arrived.
 */
package com.alsavia.mall.ui.main.mall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.GoodsCommentItemBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.ShopCommentBinder;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.model.requset.ShopCommentListParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.RspShopCommentList;
import com.alsavia.mall.model.response.RspShopDetail;
import com.alsavia.mall.model.response.RspShopInfo;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.fragment_shop_comment)
public class ShopCommentFragment extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "ShopCommentFragment";
    /**
     * Index sent by the next load-more request: setComments sets it to 1 after a non-empty first
     * page, and appendComments adds one per non-empty page, so after the first page and two more
     * pages it is 3.
     */
    private int pageIndex = 0;
    /**
     * Set only by onMsgEvent; its details supply the user id for every request and the merchant
     * name shown on each reply.
     */
    private RspShopDetail shopDetail;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasEventBus();
        addLoadMoreListener();
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(RspShopInfo.class, new ShopCommentBinder());
        adapter.register(GoodsCommentItem.class, new GoodsCommentItemBinder(this));
        return adapter;
    }

    @Override
    public void onRefresh() {
        // Without the shop's details there is no user id to query, so the refresh is ended at
        // once.
        if (null == shopDetail || null == shopDetail.getDetails()) {
            finishLoading();
            return;
        }
        x.http().get(new ShopCommentListParams(shopDetail.getDetails().getUserId(), 0),
                new SimpleCallback<BaseResult<ListInfo<RspShopCommentList>>>() {
                    @Override
                    public void onSuccess(BaseResult<ListInfo<RspShopCommentList>> result) {
                        // A nonzero code is a server-side error: its message is shown and the
                        // current list is left as it was.
                        if (result.getCode() != 0) {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            setComments(result.getData().getRows());
                            // Cleared after a successful first load, so later sticky events no
                            // longer start another refresh in onMsgEvent.
                            autoRefresh = false;
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Done in onFinished so loading stops after success, error or cancellation
                        // alike.
                        finishLoading();
                    }
                });
    }

    private void setComments(List<RspShopCommentList> data) {
        // An empty page keeps the previous comments and only marks the end of the data.
        if (data == null || data.size() == 0) {
            noMoreData = true;
            return;
        }
        noMoreData = false;
        pageIndex = 1;

        // Keep the shop header item at the top of the list
        RspShopInfo detail = null;
        if (items.size() > 0 && items.get(0) instanceof RspShopInfo) {
            detail = (RspShopInfo) items.get(0);
        }

        // The header taken out above is put back first, so comments always follow it.
        items.clear();
        if (detail != null) {
            items.add(detail);
        }

        for (RspShopCommentList comment : data) {
            addCommentItem(comment);
        }

        // Fewer than 20 rows means this was the last page: 12 rows sets noMoreData, while 20 rows
        // leaves it false so load-more can fire again.
        if (data.size() < 20) noMoreData = true;
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // pageIndex only advances in appendComments after a non-empty reply, so a failed request
        // asks for the same index next time.
        x.http().get(new ShopCommentListParams(shopDetail.getDetails().getUserId(), pageIndex),
                new SimpleCallback<BaseResult<ListInfo<RspShopCommentList>>>() {
                    @Override
                    public void onSuccess(BaseResult<ListInfo<RspShopCommentList>> result) {
                        if (result.getCode() != 0) {
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            appendComments(result.getData().getRows());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        finishLoading();
                    }
                });
    }

    private void appendComments(List<RspShopCommentList> data) {
        if (data == null || data.size() == 0) {
            noMoreData = true;
            return;
        }

        noMoreData = false;
        pageIndex = pageIndex + 1;

        for (RspShopCommentList comment : data) {
            addCommentItem(comment);
        }
    }

    private void addCommentItem(RspShopCommentList comment) {
        ArrayList<String> stringArrayList = new ArrayList<>();
        // Images come as one comma-separated string, and empty pieces are dropped: "a.jpg,,b.jpg"
        // gives two pictures, and an empty string gives none.
        String[] split = comment.getImages().split(",");
        for (int i = 0; i < split.length; i++) {
            if (!TextUtils.isEmpty(split[i])) {
                stringArrayList.add(split[i]);
            }
        }

        GoodsCommentItem commentItem = new GoodsCommentItem();
        commentItem.setAvatar(comment.getUserInfo().getAvatar());
        commentItem.setNickname(comment.getUserInfo().getNickname());
        commentItem.setTime(comment.getCreateTime());
        commentItem.setStar(comment.getScore());
        commentItem.setGoodsName(comment.getGoodsName());
        commentItem.setGoodsId(comment.getGoodsId());
        commentItem.setComment(comment.getContent());
        commentItem.setPictures(stringArrayList);
        // The reply text is optional and stays unset when the comment has no reply.
        if (comment.getReply() != null) {
            commentItem.setReply(comment.getReply().getReplyContent());
        }
        // The reply name is always the merchant's, and it is set even when there is no reply.
        commentItem.setReplayName(shopDetail.getDetails().getMerchantName());
        items.add(commentItem);
    }

    /**
     * Being sticky, this also receives the last event posted before registration. It runs on the
     * main thread, where items and the adapter are changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(ShopDetailActivity.DetailEvent event) {
        LogUtil.d("ShopCommentFragment GET EVENT");
        shopDetail = event.detail;
        if (shopDetail == null || shopDetail.getDetails() == null) {
            return;
        }
        // An existing header in slot 0 is replaced rather than joined by a new one, so repeated
        // events update it in place.
        if (items.size() > 0) {
            if (items.get(0) instanceof RspShopInfo) {
                items.set(0, shopDetail.getDetails());
            } else {
                items.add(0, shopDetail.getDetails());
            }
        } else {
            items.add(0, shopDetail.getDetails());
        }

        // True until the first successful load, so only the early events trigger a refresh.
        if (autoRefresh) {
            startRefresh();
        }
    }

    @Override
    protected void restoreState(@NonNull Bundle savedState) {

    }

    @Override
    public void onItemClick(View v, int position) {

    }

    @Override
    public String getName() {
        return TAG;
    }
}
