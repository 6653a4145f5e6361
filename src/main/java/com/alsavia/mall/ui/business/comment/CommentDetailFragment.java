/*
 * Loads one comment by id, shows it in a CommentView and lets the merchant reply. The id comes
 * from saved state or from the arguments. loadDetail fetches the data, and bindComment maps it
 * onto a GoodsCommentItem and shows or hides the reply button. doReply posts the text entered in
 * CommentDialog and then reloads, so the view and the button reflect the new state.
 */
package com.alsavia.mall.ui.business.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.model.requset.MerCommentDetailParams;
import com.alsavia.mall.model.requset.ReplyCommentParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspShopCommentList;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.widget.CommentDialog;
import com.alsavia.mall.widget.CommentView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_comment_detail)
public class CommentDetailFragment extends BaseFragment implements ItemClickListener, CommentDialog.OnClickReplyListener {
    private static final String COMMENT_DETAIL_TAG = "CommentDetailFragment";

    @ViewInject(R.id.comment_view)
    private CommentView commentView;
    @ViewInject(R.id.do_reply)
    private TextView replyButton;

    private String commentId;
    /**
     * Last loaded response. doReply takes the comment id from it, so it is only set once
     * bindComment has run.
     */
    private RspShopCommentList commentData;

    public static CommentDetailFragment newInstance(String commentId) {
        Bundle args = new Bundle();
        args.putString("string", commentId);
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state takes priority over the arguments, since both keep the id under the same
        // "string" key.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }

        if (savedInstanceState != null) {
            commentId = savedInstanceState.getString("string", "");
        }

        // Without an id nothing can be loaded, so the host activity is closed instead.
        if (TextUtils.isEmpty(commentId)) {
            getActivity().finish();
            return;
        }

        loadDetail();
    }

    private void loadDetail() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);
        MerCommentDetailParams request = new MerCommentDetailParams(commentId);
        // A result code of 0 is success, and any other code shows the server message. onFinished
        // dismisses the progress for both outcomes.
        x.http().get(request, new ResultCallback<BaseResult<RspShopCommentList>>() {
            @Override
            public void onRealSuccess(BaseResult<RspShopCommentList> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    bindComment(result.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void bindComment(RspShopCommentList data) {
        commentData = data;
        ArrayList<String> pictures = new ArrayList<>();
        // Images arrive as one comma-separated string and empty pieces are dropped. For example,
        // "a.jpg,,b.jpg" yields two pictures and an empty string yields none.
        String[] images = data.getImages().split(",");
        for (int i = 0; i < images.length; i++) {
            if (!TextUtils.isEmpty(images[i])) {
                pictures.add(images[i]);
            }
        }

        GoodsCommentItem info = new GoodsCommentItem();
        info.setAvatar(data.getUserInfo().getAvatar());
        info.setNickname(data.getUserInfo().getNickname());

        info.setTime(data.getCreateTime());
        info.setStar(data.getScore());
        info.setGoodsName(data.getGoodsName());
        info.setGoodsId(data.getGoodsId());

        info.setComment(data.getContent());
        info.setPictures(pictures);

        // Reply text and name are copied only when a reply exists and stay unset on the item
        // otherwise.
        if (data.getReply() != null) {
            info.setReply(data.getReply().getReplyContent());
            info.setReplayName(data.getReply().getName());
        }

        // The reply button shows only for reply state 0, and any other value hides it.
        if (data.getReplyState() == 0) {
            replyButton.setVisibility(View.VISIBLE);
        } else {
            replyButton.setVisibility(View.GONE);
        }

        commentView.bind(info, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onActivityCreated reads first, so a recreated fragment reloads
        // the same comment.
        outState.putSerializable("string", commentId);
    }

    @Event(R.id.do_reply)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.do_reply:
                // This fragment is the dialog's listener, so a confirmed reply comes back through
                // doReply.
                new CommentDialog(getContext(), this).show();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void doReply(String reply) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        // Replies to the loaded comment by its id. On success the detail is fetched again, which
        // rebinds the view and updates the button's visibility.
        x.http().post(new ReplyCommentParams(commentData.getId(), reply), new ResultCallback<BaseResult>() {

            @Override
            public void onRealSuccess(BaseResult result) {
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(x.app(), getString(R.string.text_submit_success), Toast.LENGTH_SHORT).show();
                    loadDetail();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    @Override
    public String getName() {
        return COMMENT_DETAIL_TAG;
    }
}
