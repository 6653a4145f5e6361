/*
 * Shows the full detail of one report order. onActivityCreated reads the order id and status from
 * the arguments, sets up the split-order list and calls loadOrderDetail, and bindOrderDetail then
 * fills the text fields, an optional split-order section and an optional comment from the
 * response. updateActionButtons chooses the texts of the two action buttons from the order status
 * and cancel status, and stores the status in orderStatus; onClickEvent switches on that field to
 * cancel the order, confirm receipt, or post an OrderEvent on the EventBus for the hosting
 * activity. The order field is set only in bindOrderDetail, and cancelOrder, confirmReceive and
 * the repay event all read it, so these actions depend on a loaded detail. After a cancel or
 * confirm request finishes, the fragment closes itself through onBackPressed.
 */
package com.alsavia.mall.ui.consumer.report;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SplitOrderBinder;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.model.SplitOrder;
import com.alsavia.mall.model.SplitOrderInfo;
import com.alsavia.mall.model.consumer.UserReportOrderList;
import com.alsavia.mall.model.requset.UserCancelOrderParams;
import com.alsavia.mall.model.requset.UserConfirmReceiveParams;
import com.alsavia.mall.model.requset.UserOrderDetailParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspShopCommentList;
import com.alsavia.mall.model.response.RspUserOrderDetail;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.widget.CommentView;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation supplies this layout, and each ViewInject field below is bound
 * to the view with the given id in it.
 */
@ContentView(R.layout.fragment_user_order_detail)
public class ReportDetailFragment extends BaseFragment implements ItemClickListener {

    @ViewInject(R.id.txt_report_order)
    TextView reportOrderText;
    @ViewInject(R.id.txt_total_need_pay)
    TextView totalNeedPayText;
    @ViewInject(R.id.layout_split)
    ViewGroup splitLayout;
    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.view_content)
    private View contentView;
    @ViewInject(R.id.txt_payer_account)
    private TextView payerAccountText;
    @ViewInject(R.id.txt_status)
    private TextView statusText;
    @ViewInject(R.id.fail_msg)
    private TextView failMsgText;
    @ViewInject(R.id.img_goods)
    private ImageView goodsImage;
    @ViewInject(R.id.txt_goods_name)
    private TextView goodsNameText;
    @ViewInject(R.id.label_service_price)
    private TextView servicePriceLabel;
    @ViewInject(R.id.txt_service_price)
    private TextView servicePriceText;
    @ViewInject(R.id.txt_order_price)
    private TextView orderPriceText;
    @ViewInject(R.id.txt_count)
    private TextView countText;
    @ViewInject(R.id.txt_apply_time)
    private TextView applyTimeText;
    @ViewInject(R.id.split_order_title)
    private TextView splitOrderTitle;
    @ViewInject(R.id.reviewed_money)
    private TextView reviewedMoneyText;
    @ViewInject(R.id.wait_review_money)
    private TextView waitReviewMoneyText;
    @ViewInject(R.id.ic_expand_list)
    private ImageView expandIcon;
    @ViewInject(R.id.split_order_list)
    private RecyclerView splitOrderList;
    @ViewInject(R.id.tips)
    private TextView tipsText;
    @ViewInject(R.id.comment)
    private CommentView commentView;
    @ViewInject(R.id.left_button)
    private TextView leftButton;
    @ViewInject(R.id.right_button)
    private TextView rightButton;


    private static final String TAG = "ReportDetailFragment";

    /**
     * Order id taken from the arguments; it is sent with the detail request and with the reply
     * events.
     */
    private String orderId;
    /**
     * Starts as the status passed in the arguments and is used for the detail request;
     * updateActionButtons later overwrites it with the loaded status, and onClickEvent switches on
     * that value.
     */
    private int orderStatus;
    /**
     * Backing list owned by splitOrderAdapter, so it must be refilled in place rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<Object> splitOrders;
    private MultiTypeAdapter splitOrderAdapter;
    /**
     * Loaded order, null until the first successful bindOrderDetail; the cancel, confirm and repay
     * actions read its id and status.
     */
    private UserReportOrderList order;
    private String merchantTel;

    /**
     * The keys "string" and "integer" used here must match the ones onActivityCreated reads back.
     */
    public static ReportDetailFragment newInstance(String orderId, int orderStatus) {
        Bundle args = new Bundle();
        args.putString("string", orderId);
        args.putInt("integer", orderStatus);
        ReportDetailFragment fragment = new ReportDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives an empty id and a status of -1.
            orderId = args.getString("string", "");
            orderStatus = args.getInt("integer", -1);
        }

        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        splitOrderList.setItemAnimator(new DefaultItemAnimator());
        splitOrderList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so the list does not scroll by itself inside its
        // scrolling parent.
        splitOrderList.setNestedScrollingEnabled(false);

        splitOrders = new ArrayList<>();
        // The adapter wraps splitOrders directly, which is why bindSplitOrders clears and refills
        // that same list and then calls notifyDataSetChanged.
        splitOrderAdapter = new MultiTypeAdapter(splitOrders);
        splitOrderAdapter.register(SplitOrder.class, new SplitOrderBinder());
        splitOrderList.setAdapter(splitOrderAdapter);

        totalNeedPayText.setText(R.string.text_order_report);

        // Loading starts only after the list, layout manager and adapter exist, because
        // bindSplitOrders uses them when the response arrives.
        loadOrderDetail();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("string", orderId);
    }

    /**
     * A response code of 0 binds the data; any other code only shows the server message as a toast
     * and leaves the content untouched. onFinished runs after success and after failure, so the
     * progress dialog is always dismissed.
     */
    public void loadOrderDetail() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);
        x.http().get(new UserOrderDetailParams(orderId, orderStatus), new ResultCallback<BaseResult<RspUserOrderDetail>>() {
            @Override
            public void onRealSuccess(BaseResult<RspUserOrderDetail> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    bindOrderDetail(result.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void bindOrderDetail(RspUserOrderDetail data) {
        // The content view is made visible only here, once a successful response has been
        // received.
        contentView.setVisibility(View.VISIBLE);

        order = data.getOrder();

        reportOrderText.setText(String.format(getString(R.string.format_report_detail_order),order.getUporderGuid()));
        payerAccountText.setText(order.getStoreName());
        statusText.setText(order.getStatusMsg());
        String failMsg = order.getFailMessage();
        // The fail message row is shown only when the text is non-empty; a null or empty message
        // hides it.
        if (!TextUtils.isEmpty(failMsg)) {
            failMsgText.setVisibility(View.VISIBLE);
            failMsgText.setText(failMsg);
        } else {
            failMsgText.setVisibility(View.GONE);
        }
        AppHelper.loadImage(goodsImage, AppHelper.toAbsoluteUrl(order.getGoodsImage()), AppHelper.roundCornerRequestOptions(13));
        goodsNameText.setText(order.getGoodsName());
        servicePriceLabel.setText(R.string.text_sapling);
        servicePriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatMoney(order.getConsumerMoney())));
        orderPriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatMoney(order.getSaleMoney())));
        countText.setText(String.format(x.app().getString(R.string.format_sign_x), String.valueOf(order.getGoodsNumber())));
        // The bill time is formatted down to the minute with the pattern yyyy-MM-dd HH:mm.
        applyTimeText.setText(String.format(x.app().getString(R.string.format_apply_time), AppHelper.formatDateWithPattern("yyyy-MM-dd HH:mm", order.getBillTime())));

        // The split-order section is shown only when the response contains split-order info;
        // otherwise the whole section is hidden.
        if (data.getSplitOrderInfo() != null) {
            splitLayout.setVisibility(View.VISIBLE);
            bindSplitOrders(data.getSplitOrderInfo());
        } else {
            splitLayout.setVisibility(View.GONE);
        }

        // This also sets orderStatus to the loaded status, which the button click handler relies
        // on.
        updateActionButtons(order.getStatus(),order.getCancelStatus());

        merchantTel = order.getMerchantTel();

        RspShopCommentList shopComment = data.getComment();
        // The comment view is filled and shown only when the response has a comment.
        if (shopComment != null) {
            ArrayList<String> picturesList = new ArrayList<>();
            // Images come as one comma-separated string; empty pieces are skipped, so
            // "a.jpg,,b.jpg" gives two pictures and an empty string gives none.
            for (String picture : shopComment.getImages().split(",")) {
                if (!TextUtils.isEmpty(picture))
                    picturesList.add(picture);
            }
            GoodsCommentItem comment = new GoodsCommentItem();
            comment.setAvatar(shopComment.getUserInfo().getAvatar());
            comment.setNickname(shopComment.getUserInfo().getNickname());
            comment.setTime(shopComment.getCreateTime());
            comment.setStar(shopComment.getScore());
            comment.setGoodsName(shopComment.getGoodsName());
            comment.setGoodsId(shopComment.getGoodsId());
            comment.setComment(shopComment.getContent());
            comment.setPictures(picturesList);
            if (shopComment.getReply() != null) {
                comment.setReply(shopComment.getReply().getReplyContent());
            }
            // The reply is attributed to the order's store name.
            comment.setReplayName(order.getStoreName());
            // This fragment is passed as the comment's click listener, and its onItemClick does
            // nothing.
            commentView.bind(comment, this);
            commentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a null or empty split-order list, the title and expand icon are hidden, which also
     * makes toggleSplitOrders ignore clicks, and splitOrders is left unchanged. The three money
     * texts are set in both cases, and the list always ends up collapsed; for example, three split
     * orders are numbered 1, 2 and 3 and stay hidden until the user expands them.
     */
    private void bindSplitOrders(SplitOrderInfo splitOrderInfo) {
        List<SplitOrder> splitOrderList = splitOrderInfo.getSplitOrderList();
        if (splitOrderList == null || splitOrderList.size() == 0) {
            splitOrderTitle.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);
        } else {
            splitOrderTitle.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);

            splitOrders.clear();
            splitOrders.addAll(splitOrderInfo.getSplitOrderList());
        }

        splitOrderTitle.setText(String.format(getString(R.string.text_split_order_title),
                AppHelper.formatMoney(splitOrderInfo.getMaxReportMoney())));
        reviewedMoneyText.setText(String.format(getString(R.string.format_price),
                AppHelper.formatMoney(splitOrderInfo.getReviewedMoney())));
        waitReviewMoneyText.setText(String.format(getString(R.string.format_price),
                AppHelper.formatMoney(splitOrderInfo.getWaitReviewMoney())));

        // number the split orders starting at 1
        int count = 0;
        for (Object forSetCount : splitOrders) {
            ((SplitOrder) forSetCount).setCount(++count);
        }

        splitOrderAdapter.notifyDataSetChanged();
        // Each bind leaves the list collapsed, so the user must expand it again after a reload.
        this.splitOrderList.setVisibility(View.GONE);
    }

    private void showSplitOrders() {
        expandIcon.setImageResource(R.drawable.ic_collapse);
        splitOrderList.setVisibility(View.VISIBLE);
    }

    private void hideSplitOrders() {
        expandIcon.setImageResource(R.drawable.ic_expand);
        this.splitOrderList.setVisibility(View.GONE);
    }

    /**
     * Clicks are ignored while the expand icon is hidden, which means there are no split orders.
     * Otherwise the list's visibility is flipped, and the icon is switched between its expand and
     * collapse images to match.
     */
    private void toggleSplitOrders() {
        if (expandIcon.getVisibility() == View.GONE) {
            return;
        }
        if (splitOrderList.getVisibility() == View.VISIBLE) {
            hideSplitOrders();
        } else {
            showSplitOrders();
        }
    }

    /**
     * A cancel status of 1 or 2 takes priority: a tip is shown, both buttons are hidden, and the
     * method returns before the status switch. Otherwise the tip is hidden and the buttons follow
     * the status. For example, status 5 with cancel status 0 shows Cancel on the left and Confirm
     * on the right, status 6 shows only a right Cancel, and any status other than 4, 5, 6 and 2
     * hides both buttons.
     */
    private void updateActionButtons(int status,int cancelStatus) {
        orderStatus = status;
        // a pending cancellation hides the action buttons and shows a tip instead
        switch (cancelStatus) {
            case 1:
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.text_cancel_status_wait_mer_check);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                return;
            case 2:
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(R.string.text_cancel_status_wait_platform_check);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                return;
        }
        tipsText.setVisibility(View.GONE);
        switch (status) {
            case 4: // to pay
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.text_cancel);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.text_go_pay);
                break;
            case 6:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.text_cancel);
                break;
            case 5: // to be received
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.text_cancel);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.text_confirm);
                break;
            case 2: // to comment
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.text_go_comment);
                break;
            default:
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The xUtils Event annotation routes clicks on these four views here, and both the expand
     * layout and its icon toggle the list. The button actions depend on orderStatus as last set by
     * updateActionButtons, so the meaning of a button follows its text. The left button cancels
     * for status 4 or 5. The right button cancels for status 6, posts a repay event for status 4,
     * posts a reply event for status 2, and asks for confirmation before confirmReceive for status
     * 5.
     */
    @Event({R.id.expand_layout, R.id.ic_expand_list,
            R.id.left_button, R.id.right_button})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.ic_expand_list:
            case R.id.expand_layout:
                toggleSplitOrders();
                break;
            case R.id.left_button:
                switch (orderStatus) {
                    case 5:
                    case 4:
                        confirmCancelOrder();
                        break;
                    case 2:
                        EventBus.getDefault().post(new ReportOrderActivity.OrderEvent(ReportOrderActivity.TYPE_REPLY,orderId,orderStatus));
                        break;
                }
                break;
            case R.id.right_button:
                switch (orderStatus) {
                    case 6:
                        confirmCancelOrder();
                        break;
                    case 4:
                        // The repay event carries the loaded order's id, while the reply events
                        // carry orderId from the arguments.
                        EventBus.getDefault().post(new ReportOrderActivity.OrderEvent(ReportOrderActivity.TYPE_REPAY,order.getId(),orderStatus));
                        break;
                    case 2:
                        EventBus.getDefault().post(new ReportOrderActivity.OrderEvent(ReportOrderActivity.TYPE_REPLY,orderId,orderStatus));
                        break;
                    case 5:
                        AppHelper.showConfirmReceiveDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                confirmReceive();
                            }
                        });
                }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or by pressing back; only the positive
     * button calls cancelOrder, and the negative button just closes the dialog.
     */
    private void confirmCancelOrder() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.text_ensure_cancel_order)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .setCancelable(false)
                .create()
                .show();
    }

    private void cancelOrder() {
        ((FragmentContainerActivity)getActivity()).showProgress(getString(R.string.text_submitting),false);
        // The status is sent as a string, so status 4 is sent as "4".
        x.http().post(new UserCancelOrderParams(order.getId(),""+order.getStatus()), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                // The fragment goes back from onFinished, so the screen closes whether the cancel
                // succeeded or failed.
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Sends the receipt confirmation for the loaded order, shows the server message on success,
     * and closes the screen in onFinished whatever the result.
     */
    private void confirmReceive() {
        ((FragmentContainerActivity)getActivity()).showProgress(getString(R.string.text_submitting),false);
        x.http().post(new UserConfirmReceiveParams(order.getId()), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Required by ItemClickListener because commentView.bind takes this fragment as its listener;
     * clicks inside the comment have no effect.
     */
    @Override
    public void onItemClick(View view, int position) {
    }

    @Override
    public String getName() {
        return TAG;
    }
}
