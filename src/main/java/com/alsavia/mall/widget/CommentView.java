/*
 * Shows one goods comment: avatar, nickname, star rating, time, text, attached pictures and an
 * optional reply. The layout is inflated and injected at construction. bind fills every view from
 * a GoodsCommentItem and keeps the item, so a tap on the goods name can open that product's detail
 * page.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.business.report.ReportImageAdapter;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.main.ProductDetailActivity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentView extends LinearLayout {

    @ViewInject(R.id.user_avatar)
    ImageView avatar;
    @ViewInject(R.id.user_nickname)
    TextView nickname;
    @ViewInject(R.id.ll_stars)
    ViewGroup stars;
    @ViewInject(R.id.goods_name)
    TextView goodsName;
    @ViewInject(R.id.comment_time)
    TextView time;
    @ViewInject(R.id.user_comment)
    TextView comment;
    @ViewInject(R.id.user_comment_pictures)
    GridView pictures;
    @ViewInject(R.id.reply)
    TextView reply;

    /**
     * Kept from the last bind so the click handler knows which goods id to open.
     */
    private GoodsCommentItem commentItem;

    private ReportImageAdapter pictureAdapter;

    public CommentView(Context context) {
        super(context);
        initView();
    }

    public CommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.item_report_order_comment, this);
        x.view().inject(this);
    }

    public void bind(GoodsCommentItem item, ItemClickListener listener) {
        commentItem = item;
        x.image().bind(avatar, AppHelper.toAbsoluteUrl(item.getAvatar()), AppHelper.circleAvatarOptions());
        nickname.setText(item.getNickname());
        goodsName.setText(item.getGoodsName());
        // The name is filled but hidden; a GONE view takes no taps, so the product link below
        // works only once it is made visible.
        goodsName.setVisibility(View.GONE);
        // The stored star value is halved before drawing: a stored 8 draws as 4.
        AppHelper.setRatingStars(stars, item.getStar() / 2, 20);
        time.setText(AppHelper.formatDate(item.getTime()));
        comment.setText(item.getComment());
        // A new picture adapter is built on every bind from this item's pictures and the caller's
        // listener; it is attached to the grid at the end of bind.
        pictureAdapter = new ReportImageAdapter(getContext(), item.getPictures(), listener);
        // Only a null reply hides the row; an empty string still shows it. The format string
        // receives the replier's name and then the reply text.
        if (item.getReply() != null) {
            reply.setVisibility(View.VISIBLE);
            reply.setText(String.format(x.app().getString(R.string.format_x_reply), item.getReplayName(), item.getReply()));
        } else {
            reply.setVisibility(View.GONE);
        }
        pictures.setAdapter(pictureAdapter);
    }

    @Event(value = {R.id.goods_name})
    private void onClickEvent(View v){
        if (v.getId() == R.id.goods_name) {
            ProductDetailActivity.start(v.getContext(), 1, commentItem.getGoodsId());
        }
    }
}
