/*
 * Shows one report order fetched from the server by order id and report type, and lets the
 * merchant act on it. `loadOrderDetail` fetches the data and `showOrderDetail` fills every
 * section; from there `updateOrderStatusUi` and `updateGsciView` decide which views and buttons
 * appear, based on status, cancel status, tax status and `orderType`. The click handlers then pay
 * online, apply a GSCI deduction, upload invoice pictures, confirm shipping, reply to a comment or
 * cancel, and most successful requests reload the whole detail. The handlers share `orderDetail`,
 * `orderStatus`, `discountState`, `clickedView` and the picture list state, so they assume at
 * least one successful load has already happened.
 */
package com.alsavia.mall.ui.business.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.SplitOrderBinder;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.Invoice;
import com.alsavia.mall.model.PayInfo;
import com.alsavia.mall.model.Payment;
import com.alsavia.mall.model.SplitOrder;
import com.alsavia.mall.model.SplitOrderInfo;
import com.alsavia.mall.model.business.report.GSCICalculateDiscount;
import com.alsavia.mall.model.business.report.ReportOrderList;
import com.alsavia.mall.model.requset.CalculateGSCIDiscountParams;
import com.alsavia.mall.model.requset.EnsurePayParams;
import com.alsavia.mall.model.requset.ExecGSCIDiscountParams;
import com.alsavia.mall.model.requset.GetPayInfoParams;
import com.alsavia.mall.model.requset.MerCancelOrderParams;
import com.alsavia.mall.model.requset.MerConfirmSendParams;
import com.alsavia.mall.model.requset.ReplyCommentParams;
import com.alsavia.mall.model.requset.ReportOrderDetailParams;
import com.alsavia.mall.model.requset.UpdateInvoicePictureParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspReportOrderDetail;
import com.alsavia.mall.model.response.RspShopCommentList;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.pay.PayResult;
import com.alsavia.mall.support.pay.PayUtils;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.widget.CommentView;
import com.alsavia.mall.widget.GSCINoticeDialog;
import com.alsavia.mall.widget.InvoiceView;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_report_order_detail)
public class ReportDetailFragment extends BaseFragment implements ImageSelectViewBinder.OnItemClickListener, ItemClickListener, InvoiceView.OnClickInvoiceListener {
    /**
     * Returned by `getName`, which identifies this fragment to its host.
     */
    private static final String TAG = "ReportDetailFragment";
    /**
     * The same key is used for the fragment arguments written by `newInstance` and for the saved
     * instance state, so the writers and readers must agree on it.
     */
    private static final String KEY_ORDER_ID = "string";
    /**
     * Unlike the other two keys, the first value for this one is read from the hosting activity's
     * intent rather than from the fragment arguments.
     */
    private static final String KEY_ORDER_TYPE = "order_type";
    /**
     * Holds the report type in both the arguments and the saved state; readers fall back to 1 when
     * it is absent.
     */
    private static final String KEY_REPORT_TYPE = "integer";
    /**
     * Request code 2048 for replacing one grid picture. It differs from `REQUEST_MULTI_IMAGE`
     * (1024) and from the literal 4096 used for the invoice-info settings page, which lets
     * `onActivityResult` tell the three apart.
     */
    private static final int REQUEST_SINGLE_IMAGE = 1024 * 2;

    //GSCI
    @ViewInject(R.id.gsci_layout)
    private FrameLayout gsciLayout;
    /**
     * Shows the hint text that comes with the payment's GSCI data.
     */
    @ViewInject(R.id.gsci_hint)
    private TextView gsciHintText;
    /**
     * Shows the GSCI amount already paid, as sent by the server.
     */
    @ViewInject(R.id.gsci_paid)
    private TextView gsciPaidText;
    /**
     * The GSCI toggle; it is only visible while the order is unpaid and no GSCI deduction exists
     * yet.
     */
    @ViewInject(R.id.gsci_switch)
    private Switch gsciSwitch;
    /**
     * Shows the GSCI description and is visible only once a deduction is calculated or already in
     * place.
     */
    @ViewInject(R.id.gsci_detail)
    private TextView gsciDetailText;
    //支付方式
    @ViewInject(R.id.pay_wechat)
    LinearLayout payWechatLayout;
    @ViewInject(R.id.pay_alipay)
    LinearLayout payAlipayLayout;
    @ViewInject(R.id.pay_yjf)
    LinearLayout payYjfLayout;
    /**
     * Made visible only once the first detail has arrived in `showOrderDetail`.
     */
    @ViewInject(R.id.root_view)
    View rootView;
    /**
     * Appears after a discount is calculated; tapping it opens the dialog that actually executes
     * the GSCI deduction.
     */
    @ViewInject(R.id.btn_discount)
    private Button discountButton;
    //GSCI

    private static final int REQUEST_MULTI_IMAGE = 1024;
    /**
     * Copied from the order on each load and handed to `invoiceView.setInvoiceMode`.
     */
    private int invoiceType;
    @ViewInject(R.id.tips)
    TextView tipsText;
    @ViewInject(R.id.agree)
    TextView agreeText;
    @ViewInject(R.id.invoice_view)
    InvoiceView invoiceView;
    @ViewInject(R.id.comment)
    CommentView commentView;

    /**
     * Shows the order's failure message, and is hidden when the message is empty.
     */
    @ViewInject(R.id.fail_msg)
    private TextView failMsgText;
    /**
     * The add-picture tile, hidden whenever `remainingPictureCount` reaches zero or the order
     * allows no invoice pictures.
     */
    @ViewInject(R.id.add_picture)
    private View addPictureView;
    @ViewInject(R.id.invoice_list)
    private RecyclerView invoiceList;
    @ViewInject(R.id.btn_resubmit)
    private Button resubmitButton;
    /**
     * Empty when the arguments carry no id; that case posts an event asking the host to show the
     * order list.
     */
    private String orderId;
    /**
     * Sent together with the order id in every detail request.
     */
    private int reportType;

    /**
     * Backing list of `pictureAdapter`; it holds paths of compressed images, which `btn_resubmit`
     * uploads.
     */
    private ArrayList<Image> pictureList;  //可以选择的照片
    /**
     * Set when a grid item is tapped, and read later when the single-image result arrives so that
     * the same slot is replaced.
     */
    private int selectedPictureIndex;       //可以选择的照片位置
    /**
     * The starting 9 is overwritten by `order.getInvoiceCount()` on every load. Adding a picture
     * decrements it and deleting one increments it. It also caps how many images the multi-image
     * picker may return.
     */
    private int remainingPictureCount = 9;
    private MultiTypeAdapter pictureAdapter;

    /**
     * Stays null until the first successful load; the payment, GSCI and reply handlers dereference
     * it.
     */
    private RspReportOrderDetail orderDetail;


    /**
     * Typed as `Object` because `MultiTypeAdapter` takes a generic item list; in practice only
     * `SplitOrder` entries are added.
     */
    private ArrayList<Object> splitOrderItems;
    private MultiTypeAdapter splitOrderAdapter;
    /**
     * Set by `updateOrderStatusUi` on each load. It drives the bottom-button handlers, the agree
     * link and the 4096 settings result.
     */
    private int orderStatus;

    @ViewInject(R.id.root_scrollView)
    NestedScrollView rootScrollView;
    @ViewInject(R.id.txt_report_order)
    TextView reportOrderText;
    @ViewInject(R.id.txt_status)
    TextView statusText;
    @ViewInject(R.id.payer)
    TextView payerText;
    @ViewInject(R.id.img_goods)
    ImageView goodsImage;
    @ViewInject(R.id.txt_goods_name)
    TextView goodsNameText;


    @ViewInject(R.id.label_service_price)
    TextView servicePriceLabel;
    @ViewInject(R.id.txt_service_price)
    TextView servicePriceText;
    @ViewInject(R.id.txt_order_price)
    TextView orderPriceText;
    @ViewInject(R.id.txt_count)
    TextView countText;
    @ViewInject(R.id.txt_apply_time)
    TextView applyTimeText;
    @ViewInject(R.id.text_pay_service_tip)
    TextView payServiceTipText;


    /**
     * Visible only when the detail contains split-order info.
     */
    @ViewInject(R.id.layout_split)
    ViewGroup splitLayout;
    @ViewInject(R.id.split_order_title)
    TextView splitOrderTitleText;
    @ViewInject(R.id.reviewed_money)
    TextView reviewedMoneyText;
    @ViewInject(R.id.wait_review_money)
    TextView waitReviewMoneyText;
    @ViewInject(R.id.ic_expand_list)
    ImageView expandIcon;
    @ViewInject(R.id.split_order_list)
    RecyclerView splitOrderList;

    /**
     * Bank transfer details, shown only when the order has a bank card number and, in the second
     * mode, hidden again when offline payment is disabled.
     */
    @ViewInject(R.id.payment_info)
    View paymentInfoView;
    @ViewInject(R.id.company_name)
    TextView companyNameText;
    @ViewInject(R.id.bank_name)
    TextView bankNameText;
    @ViewInject(R.id.bank_card_number)
    TextView bankCardNumberText;

    /**
     * Holds the online payment choices and the amount to pay; only the second mode shows it, and
     * only at status 0.
     */
    @ViewInject(R.id.layout_online_pay)
    ViewGroup onlinePayLayout; //选择在线支付的布局
    @ViewInject(R.id.online_pay_service)
    TextView onlinePayServiceText; //选择在线服务中间显示的总金额

    /**
     * Bottom area holding either the action buttons or the reply input; updates to the order
     * status and to the comment section both toggle it.
     */
    @ViewInject(R.id.bottom)
    ViewGroup bottomLayout;
    @ViewInject(R.id.bottom_input)
    ViewGroup bottomInputLayout;
    @ViewInject(R.id.edt_reply)
    EditText replyEdit;

    @ViewInject(R.id.left_button)
    private TextView leftButton;
    @ViewInject(R.id.right_button)
    private TextView rightButton;

    /**
     * Holds `tipsText` and `agreeText`, and is shown for cancel states and for invoices that fail
     * the rules.
     */
    @ViewInject(R.id.cancel_info)
    ViewGroup cancelInfoLayout;

    /**
     * Created lazily and reused by the GSCI failure dialogs; each use sets a new title, message
     * and button before creating a dialog.
     */
    private AlertDialog.Builder alertBuilder;

    /**
     * Sent as the third argument of `GetPayInfoParams`. It becomes 2 when a deduction exists at
     * load time or has been calculated or executed, and 1 when the switch is turned off or a GSCI
     * request fails.
     */
    private int discountState;// 0-初始化 1-不抵扣 2-抵扣
    /**
     * 0 selects `updateBottomBar` and `handleActionButton`; any other value selects the Mode2
     * variants.
     */
    private int orderType;


    /**
     * Only the order id and report type go into the arguments; `orderType` comes from the host
     * activity's intent instead.
     */
    public static ReportDetailFragment newInstance(String orderId, int reportType) {
        ReportDetailFragment fragment = new ReportDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ORDER_ID, orderId);
        args.putInt(KEY_REPORT_TYPE, reportType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Reads the arguments, sets up both lists and starts the first load. In the support
        // library this runs before `onViewStateRestored`, so the first request uses the argument
        // values.
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString(KEY_ORDER_ID, "");
            reportType = args.getInt(KEY_REPORT_TYPE, 1);
            // Read from the activity intent with a default of 0, which selects the first button
            // mode.
            orderType = getActivity().getIntent().getIntExtra(KEY_ORDER_TYPE, 0);
        }
        // An empty id makes the host switch to the order list page, but setup still continues and
        // a load is still issued with the empty id.
        if (TextUtils.isEmpty(orderId)) {
            EventBus.getDefault().post(new ReportOrderActivity.ReportEvent(ReportOrderActivity.PAGE_ORDERS, ""));
        }
        splitOrderList.setItemAnimator(new DefaultItemAnimator());
        splitOrderList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off so that the list scrolls as part of the outer
        // `NestedScrollView` instead of by itself.
        splitOrderList.setNestedScrollingEnabled(false);
        splitOrderItems = new ArrayList<>();
        splitOrderAdapter = new MultiTypeAdapter(splitOrderItems);
        // Only `SplitOrder` items are registered, so `splitOrderItems` must contain nothing else.
        splitOrderAdapter.register(SplitOrder.class, new SplitOrderBinder());
        splitOrderList.setAdapter(splitOrderAdapter);

        // 初始化图片列表
        invoiceList.setItemAnimator(new DefaultItemAnimator());
        // A four-column vertical grid built with the project's `StaggeredGridLayoutFixManager`.
        invoiceList.setLayoutManager(new StaggeredGridLayoutFixManager(4, OrientationHelper.VERTICAL));
        pictureList = new ArrayList<>();
        pictureAdapter = new MultiTypeAdapter(pictureList);
        // The binder receives this fragment as its listener, which routes taps to
        // `onClickSelectPicture`, `onDeletePicture` and the other callbacks below, together with
        // the column count 4.
        pictureAdapter.register(Image.class, new ImageSelectViewBinder(this, 4));
        invoiceList.setAdapter(pictureAdapter);
        invoiceList.setNestedScrollingEnabled(false);

        setHasEventBus();
        // This first request fills every section; the click handlers rely on the `orderDetail` it
        // stores.
        loadOrderDetail();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves all three values, including `orderType`, so a recreated fragment does not need to
        // read the activity intent again.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ORDER_ID, orderId);
        outState.putInt(KEY_REPORT_TYPE, reportType);
        outState.putInt(KEY_ORDER_TYPE, orderType);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Restored values overwrite the ones read from the arguments and the intent in
        // `onActivityCreated`.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString(KEY_ORDER_ID, "");
            reportType = savedInstanceState.getInt(KEY_REPORT_TYPE, 1);
            orderType = savedInstanceState.getInt(KEY_ORDER_TYPE, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host to be a `ReportOrderActivity`. Each start resets the title
        // and clears the right action, with an empty label and a null listener.
        ReportOrderActivity activity = (ReportOrderActivity) getActivity();
        activity.setTitle(getString(R.string.title_report_detail));
        activity.setRightAction(true, "", null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        invoiceView.handlePickResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_MULTI_IMAGE) {
                // Each selected image is compressed asynchronously. Every successful callback
                // appends one picture and uses up one slot, and failed compressions are dropped
                // without notice.
                List<BaseMedia> medias = Boxing.getResult(data);
                for (BaseMedia media : medias) {
                    LogUtil.d("compressFile before size=" + new File(media.getPath()).length());
                    ImageCompressor.compress(media.getPath(), new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if (isSuccess) {
                                LogUtil.d("compressFile after size=" + new File(outfile).length());
                                pictureList.add(pictureList.size(), new Image(outfile, true));
                                remainingPictureCount--;
                                pictureAdapter.notifyDataSetChanged();
                                // Example: with an invoice count of 3, picking three images brings
                                // the count from 3 to 0, and the add tile is hidden.
                                if (remainingPictureCount <= 0) {
                                    addPictureView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
            } else if (requestCode == REQUEST_SINGLE_IMAGE) {
                List<BaseMedia> medias = Boxing.getResult(data);
                BaseMedia media = medias.get(0);
                LogUtil.d("compressFile before size=" + new File(media.getPath()).length());
                // Replaces the tapped picture with the newly chosen one, leaving the remaining
                // count unchanged.
                ImageCompressor.compress(media.getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            LogUtil.d("compressFile after size=" + new File(outfile).length());
                            // Inserting the new item pushes the old one to index+1, where it is
                            // then removed. For example, [A,B,C] with index 1 becomes [A,N,B,C]
                            // and then [A,N,C].
                            pictureList.add(selectedPictureIndex, new Image(outfile, true));
                            pictureList.remove(selectedPictureIndex + 1);
                            pictureAdapter.notifyDataSetChanged();
                        }

                    }
                });
            } else if (requestCode == 4096) {
                if (orderStatus != 0) {

                    switch (orderStatus){
                        case 8:
                        case 9:
                            loadOrderDetail();
                            break;
                    }

                } else {
                    // At status 0 the tax status is set to 2 locally, then the click that opened
                    // the settings page is replayed. Since 2 matches neither 1 nor 4, the replayed
                    // payment click goes ahead instead of redirecting again.
                    orderDetail.setTaxStatus(2);
                    onClickEvent(clickedView);
                }
            }
        }
    }

    /**
     * Shows progress, then sends a GET for the current id and report type. A code of 0 renders the
     * data and any other code shows the server message as a toast. `onFinished` dismisses the
     * progress in both cases.
     */
    private void loadOrderDetail() {
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.showProgress(getString(R.string.text_updating), false);
        x.http().get(new ReportOrderDetailParams(orderId, reportType), new ResultCallback<BaseResult<RspReportOrderDetail>>() {
            @Override
            public void onRealSuccess(BaseResult<RspReportOrderDetail> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    showOrderDetail(result.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                activity.dismissProgress();
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void showOrderDetail(RspReportOrderDetail orderDetail) {
        rootView.setVisibility(View.VISIBLE);
        // Stored before `updateOrderStatusUi` runs, because `updateBottomBarMode2` reads this
        // field instead of the parameter.
        this.orderDetail = orderDetail;
        final ReportOrderList order = orderDetail.getOrder();
        reportOrderText.setText(String.format(getString(R.string.format_report_detail_order), order.getUporderGuid()));
        statusText.setText(order.getStatusMsg());
        // Gets the order status, because GSCI behaves differently for unpaid orders (status 0)
        // than for all others.
        updateGsciView(orderDetail.getPayment(), order.getStatus());
        final String failMsg = order.getFailMessage();
        if (!TextUtils.isEmpty(failMsg)) {
            failMsgText.setVisibility(View.VISIBLE);
            failMsgText.setText(failMsg);
        } else {
            failMsgText.setVisibility(View.GONE);
        }
        payerText.setText(String.format(getString(R.string.format_payer), order.getPayerAccount()));
        AppHelper.loadImage(goodsImage, AppHelper.toAbsoluteUrl(order.getPictureUrl()), AppHelper.roundCornerRequestOptions(13));
        goodsNameText.setText(order.getGoodsName());

        // When the server sends payment-service text, it replaces the label with up to three lines
        // and a 40 dp right margin, and the price text is hidden.
        final String payServiceText = order.getPayServiceText();
        if (!TextUtils.isEmpty(payServiceText)) {
            servicePriceLabel.setText(payServiceText);
            servicePriceLabel.setMaxLines(3);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) servicePriceLabel.getLayoutParams();
            params.rightMargin = AppHelper.dpToPx(40.0F);
            servicePriceLabel.setLayoutParams(params);
            servicePriceText.setVisibility(View.GONE);
        } else {
            servicePriceText.setVisibility(View.VISIBLE);
        }
        // The price is still formatted even when the view is hidden, so it is correct if a later
        // load shows it again.
        servicePriceText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(order.getServicePrice())));
        orderPriceText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(order.getOrderPrice())));
        countText.setText(String.format(getString(R.string.format_sign_x), order.getGoodsCount()));
        applyTimeText.setText(String.format(getString(R.string.format_apply_time), AppHelper.formatDateWithPattern("yyyy-MM-dd HH:mm", order.getApplyTime())));
        if (orderDetail.getSplitOrderInfo() != null) {
            splitLayout.setVisibility(View.VISIBLE);
            showSplitOrderInfo(orderDetail.getSplitOrderInfo());
        } else {
            splitLayout.setVisibility(View.GONE);
        }

        // Runs before `updateOrderStatusUi`, because the second mode may hide this view again when
        // offline payment is disabled.
        if (TextUtils.isEmpty(order.getBankCardNumber())) {
            paymentInfoView.setVisibility(View.GONE);
        } else {
            paymentInfoView.setVisibility(View.VISIBLE);
            companyNameText.setText(order.getCompanyName());
            bankNameText.setText(order.getBankName());
            bankCardNumberText.setText(order.getBankCardNumber());
        }
        // The integer flags become booleans by comparing with 1, so any other value counts as
        // false.
        updateOrderStatusUi(order.getStatus(), order.getCancelStatus(), order.getIsDistribution() == 1, order.getIsOnline() == 1);

        invoiceType = order.getInvoiceType();
        invoiceView.setInvoiceMode(invoiceType, true);
        invoiceView.setOnClickInvoiceListener(this);
        // Stores the tax status in the session so that other screens can read it.
        UserSession.setInvoiceStatus(orderDetail.getTaxStatus());
        //显示发票高拍图和图片回传
        remainingPictureCount = order.getInvoiceCount();
        if (order.getInvoiceCount() > 0) {
            addPictureView.setVisibility(View.VISIBLE);
            invoiceList.setVisibility(View.VISIBLE);
            resubmitButton.setVisibility(View.VISIBLE);
        } else {
            addPictureView.setVisibility(View.GONE);
            invoiceList.setVisibility(View.GONE);
            resubmitButton.setVisibility(View.GONE);
        }

        // The comment section is built last, so its bottom-bar changes override the ones
        // `updateOrderStatusUi` made just before.
        RspShopCommentList comment = orderDetail.getComment();
        if (comment != null) {
            ArrayList<String> list = new ArrayList<>();
            // Image names arrive as one comma-separated string, and empty pieces are skipped. For
            // example, "a.jpg,,b.jpg" gives [a.jpg, b.jpg].
            final String[] images = comment.getImages().split(",");
            for (int i = 0; i < images.length; i++) {
                if (!TextUtils.isEmpty(images[i])) {
                    list.add(images[i]);
                }
            }
            GoodsCommentItem item = new GoodsCommentItem();
            item.setAvatar(comment.getUserInfo().getAvatar());
            item.setNickname(comment.getUserInfo().getNickname());
            item.setTime(comment.getCreateTime());
            item.setStar(comment.getScore());
            item.setGoodsName(comment.getGoodsName());
            item.setGoodsId(comment.getGoodsId());
            item.setComment(comment.getContent());
            item.setPictures(list);
            // Reply content and the replier's name are copied only when a reply exists.
            if (comment.getReply() != null) {
                item.setReply(comment.getReply().getReplyContent());
                item.setReplayName(comment.getReply().getName());
            }
            commentView.bind(item, this);
            commentView.setVisibility(View.VISIBLE);
            // 显示回复框
            if (comment.getReplyState() == 0) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomInputLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            // When a comment exists, the cancel tips and the agree link are always hidden,
            // whatever the status logic chose.
            cancelInfoLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            agreeText.setVisibility(View.GONE);
        } else {
            commentView.setVisibility(View.GONE);
        }
        // Scrolls back to the top after 100 ms so that it happens after this pass of content and
        // layout changes. The null check covers views that are already gone by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (null != rootScrollView) {
                    rootScrollView.scrollTo(0, 0);
                }
            }
        }, 100L);
    }

    /**
     * xUtils binds every listed id to this single method. The cases are listed here in the switch,
     * and the left and right buttons reach the default case.
     */
    @Event({R.id.left_button, R.id.right_button, R.id.do_reply, R.id.agree, R.id.btn_resubmit,
            R.id.add_picture, R.id.expand_layout, R.id.ic_expand_list,
            R.id.pay_wechat,
            R.id.pay_alipay,
            R.id.pay_yjf,
            R.id.btn_discount
    })
    private void onClickEvent(View view) {
        // Remembered so that the 4096 settings result can replay this same click after the invoice
        // info is completed.
        clickedView = view;
        switch (view.getId()) {
            case R.id.btn_discount:
                // The dialog hands back a deduction code, which is then sent to the server by
                // `executeGsciDiscount`.
                new GSCINoticeDialog(getActivity(), new GSCINoticeDialog.OnDeductionListener() {
                    @Override
                    public void onDeduction(String deductionCode) {
                        executeGsciDiscount(deductionCode);
                    }
                }).show();
                break;
            case R.id.pay_wechat:
                // A tax status of 1 or 4 sends the user to invoice settings first, using request
                // code 4096. Otherwise a WeChat payment request (type 1) starts.
                if (orderDetail.getTaxStatus() == 1 || orderDetail.getTaxStatus() == 4) {
                    SettingActivity.startForResult(this, SettingActivity.PAGE_INVOICE_INFO, 4096);
                } else {
                    requestPayInfo(1); //微信支付
                }
                break;
            case R.id.pay_alipay:
                if (orderDetail.getTaxStatus() == 1 || orderDetail.getTaxStatus() == 4) {
                    SettingActivity.startForResult(this, SettingActivity.PAGE_INVOICE_INFO, 4096);
                } else {
                    requestPayInfo(2); //支付宝支付
                }
                break;
            case R.id.pay_yjf:
                // Behind the same tax check, the third method only shows the server's hint in a
                // dialog and sends no payment request.
                if (orderDetail.getTaxStatus() == 1 || orderDetail.getTaxStatus() == 4) {
                    SettingActivity.startForResult(this, SettingActivity.PAGE_INVOICE_INFO, 4096);
                } else {
                    new AlertDialog.Builder(getContext()).setMessage(orderDetail.getPayment().getYijiPayHint()).setPositiveButton(R.string.text_ensure, null).create().show();
                }

                break;
            case R.id.agree:
                // Status 8 or 9 (invoice not compliant) opens invoice settings. Every other status
                // asks for confirmation and then cancels the order.
                switch (orderStatus) {
                    default:
                        new AlertDialog.Builder(getContext())
                                .setMessage(R.string.text_cancel_status_user_apply)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelOrder();
                                    }
                                }).setNegativeButton(R.string.text_cancel, null).setCancelable(false)
                                .create().show();
                        break;
                    case 8:
                    case 9:
                        SettingActivity.startForResult(this, SettingActivity.PAGE_INVOICE_INFO, 4096);
                        break;
                }
                break;
            case R.id.btn_resubmit:
                // Uploading needs at least one picture in the grid; an empty list only shows a
                // toast.
                if (pictureList.size() <= 0) {
                    Toast.makeText(getContext(), "请选择发票照片", Toast.LENGTH_SHORT).show();
                    return;
                }
                UpdateInvoicePictureParams params = new UpdateInvoicePictureParams(orderId);
                params.addInvoicePictureList(pictureList);
                ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
                // A code of 0 reloads the detail; every response shows its message whatever the
                // code.
                x.http().post(params, new ResultCallback<BaseResult>() {
                    @Override
                    public void onRealSuccess(BaseResult result) {
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        if (result.getCode() == 0) {
                            loadOrderDetail();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
                break;
            case R.id.do_reply:
                // Empty reply text shows a toast and sends nothing.
                String content = replyEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getContext(), R.string.toast_input_reply_content, Toast.LENGTH_SHORT).show();
                    return;
                }
                replyComment(content);
                break;
            case R.id.add_picture:
                // A multi-image picker with a camera entry, limited to the slots still free. For
                // example, 2 remaining allows at most two images.
                BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
                config.needCamera(android.R.drawable.ic_menu_camera)
                        .withMaxCount(remainingPictureCount);
                Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(this, REQUEST_MULTI_IMAGE);
                break;
            case R.id.expand_layout:
            case R.id.ic_expand_list:
                toggleSplitOrderList();
                break;
            // The left and right buttons land here, and `orderType` chooses which mapping from
            // status to action applies.
            default:
                if (orderType == 0) {
                    handleActionButton(view.getId());
                } else {
                    handleActionButtonMode2(view.getId());
                }
                break;
        }
    }

    /**
     * Button actions for `orderType` 0. The right button at status 0 calls `ensurePay` directly,
     * with no tax-status check. The cancel dialog appears for the left button at status 0 and for
     * the right button at status 1.
     */
    private void handleActionButton(int id) {
        switch (id) {
            case R.id.left_button:
                switch (orderStatus) {
                    case 0:
                        AppHelper.showConfirmCancelOrderDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case R.id.right_button:
                switch (orderStatus) {
                    case 0:
                        ensurePay();
                        break;
                    case 1:
                        AppHelper.showConfirmCancelOrderDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        break;
                }
                break;
        }
    }

    /**
     * Button actions for the second mode. At status 0 the right button first checks the tax
     * status, at 5 it confirms shipping, and at 8 or 9 it shows the cancel dialog. The left button
     * at status 0 also shows the cancel dialog.
     */
    private void handleActionButtonMode2(int id) {
        switch (id) {
            case R.id.left_button:
                switch (orderStatus) {
                    case 0:
                        AppHelper.showConfirmCancelOrderDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        break;
                    default:
                        break;
                }
                break;
            case R.id.right_button:
                switch (orderStatus) {
                    case 0:
                        checkTaxThenEnsurePay();
                        break;
                    case 5:
                        confirmSendGoods();
                        break;
                    case 8:
                    case 9:
                        //取消订单
                        AppHelper.showConfirmCancelOrderDialog(getContext(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        break;
                }
        }
    }

    /**
     * The last view passed to `onClickEvent`; it stays null until the first click.
     */
    private View clickedView;


    /**
     * An empty or missing list hides the title and the toggle icon, and leaves `splitOrderItems`
     * as it was.
     */
    private void showSplitOrderInfo(SplitOrderInfo info) {
        if (info.getSplitOrderList() == null || info.getSplitOrderList().size() == 0) {
            splitOrderTitleText.setVisibility(View.GONE);
            expandIcon.setVisibility(View.GONE);
        } else {
            splitOrderTitleText.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            splitOrderItems.clear();
            splitOrderItems.addAll(info.getSplitOrderList());
        }
        // The title and both money lines are set whether or not there are items.
        splitOrderTitleText.setText(String.format(getString(R.string.text_split_order_title), AppHelper.formatMoney(info.getMaxReportMoney())));
        reviewedMoneyText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(info.getReviewedMoney())));
        waitReviewMoneyText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(info.getWaitReviewMoney())));

        //编号
        for (int i = 0; i < splitOrderItems.size(); i++) {
            ((SplitOrder) splitOrderItems.get(i)).setCount(i + 1);
        }
        // Every refresh ends collapsed, even if the user had expanded the list.
        splitOrderAdapter.notifyDataSetChanged();
        collapseSplitOrderList();
    }


    private void expandSplitOrderList() {
        // The icon is switched to the collapse image so that it shows what the next tap will do.
        expandIcon.setImageResource(R.drawable.ic_collapse);
        splitOrderList.setVisibility(View.VISIBLE);
    }

    private void collapseSplitOrderList() {
        expandIcon.setImageResource(R.drawable.ic_expand);
        splitOrderList.setVisibility(View.GONE);
    }

    /**
     * 展开或收起拆单列表
     */
    private void toggleSplitOrderList() {
        // A hidden icon means the list has no items, so the tap is ignored.
        if (expandIcon.getVisibility() == View.GONE) {
            return;
        }
        if (splitOrderList.getVisibility() == View.VISIBLE) {
            collapseSplitOrderList();
        } else {
            expandSplitOrderList();
        }
    }


    private void updateOrderStatusUi(int status, int cancelStatus, boolean isDistribution, boolean isOnline) {
        // Stored first, because the click handlers and the settings result read this value rather
        // than the order.
        orderStatus = status;

        // Shared views are reset to hidden first, so each status branch only has to show what it
        // needs.
        cancelInfoLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        agreeText.setVisibility(View.GONE);
        onlinePayLayout.setVisibility(View.GONE);
        payServiceTipText.setVisibility(View.GONE);
        // Any non-zero cancel status replaces the normal bottom bar. At 1 (the user asked to
        // cancel) the agree link is shown; at 2 the text says it is waiting for the platform.
        if (cancelStatus != 0) {
            bottomLayout.setVisibility(View.GONE);
            bottomInputLayout.setVisibility(View.GONE);
            invoiceView.setVisibility(View.GONE);
            switch (cancelStatus) {
                case 1:
                    cancelInfoLayout.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.text_cancel_status_user_apply);
                    agreeText.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    cancelInfoLayout.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.text_cancel_status_wait_platform_check);
                    agreeText.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            if (orderType == 0) {
                updateBottomBar(status, isDistribution);
            } else {
                updateBottomBarMode2(status, isOnline);
            }
        }
    }

    /**
     * In this mode only status 0 shows a bar, with the pay-confirmation right button; every other
     * status hides the bar.
     */
    private void updateBottomBar(int status, boolean isDistribution) {
        bottomLayout.setVisibility(View.GONE);

        switch (status) {
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.btn_ensure_pay);
                bottomInputLayout.setVisibility(View.GONE);
                break;
            default:
                bottomLayout.setVisibility(View.GONE);
                bottomInputLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Second-mode bottom bar. Status 0 offers online and offline payment, 5 offers shipping with
     * an invoice, and 8 or 9 may ask for the invoice info to be changed.
     */
    private void updateBottomBarMode2(int status, boolean isOnline) {
        if (orderDetail != null) {
            // When offline payment is disabled, the bank details shown earlier in
            // `showOrderDetail` are hidden again.
            if (orderDetail.getPayment().getOfflineEnable() == 0) {
                paymentInfoView.setVisibility(View.GONE);
            }
        }
        switch (status) {
            case 0:
                payServiceTipText.setVisibility(View.VISIBLE);
                onlinePayLayout.setVisibility(View.VISIBLE);    //显示在线支付方式
                // Shows the amount still due from the payment data. A calculated GSCI discount
                // later replaces it with the actual amount to pay.
                onlinePayServiceText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(orderDetail.getPayment().getStillNeedMoney())));

                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                // The offline-paid button appears only when offline payment is enabled (1);
                // otherwise only the online choices remain.
                if (orderDetail != null && orderDetail.getPayment().getOfflineEnable() == 1) {
                    rightButton.setVisibility(View.VISIBLE);
                } else {
                    rightButton.setVisibility(View.GONE);
                }
                rightButton.setText(R.string.btn_has_pay_offline);
                bottomInputLayout.setVisibility(View.GONE);
                break;
            case 5:
                // Shipping needs invoice data, so the invoice entry is shown together with the
                // send-goods button.
                invoiceView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.text_do_send_goods);
                bottomInputLayout.setVisibility(View.GONE);
                break;
            case 8:
            case 9:
                // A tax status of 4 relabels the agree link as "modify", and in `onClickEvent`
                // status 8 or 9 makes that link open invoice settings.
                if (orderDetail.getTaxStatus() == 4) {//发票不合规
                    cancelInfoLayout.setVisibility(View.VISIBLE);
                    tipsText.setVisibility(View.VISIBLE);
                    tipsText.setText(R.string.text_go_modify_invoice_info);
                    agreeText.setVisibility(View.VISIBLE);
                    agreeText.setText(R.string.text_modify);
                }
                invoiceView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomInputLayout.setVisibility(View.GONE);
                break;
            default:
                invoiceView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                bottomInputLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Posts the cancel request. A code of 0 reloads the detail, and the server message is
        // shown either way.
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.showProgress(getString(R.string.text_submitting), false);
        x.http().post(new MerCancelOrderParams(orderId), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0) {
                    loadOrderDetail();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                activity.dismissProgress();
            }
        });
    }

    /**
     * 确认发货
     */
    private void confirmSendGoods() {
        // The dialog cannot be dismissed by tapping outside it, so the user has to choose confirm
        // or cancel explicitly.
        new AlertDialog.Builder(getContext()).setMessage(R.string.text_ensure_send)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitSendGoods();
                    }
                }).setNegativeButton(R.string.text_cancel, null).setCancelable(false).create().show();
    }

    /**
     * 提交确认发货
     */
    private void submitSendGoods() {
        // Builds the shipping request from the invoice view. Null invoice info sends nothing.
        Invoice info = invoiceView.getInvoiceInfo();
        if (info != null) {
            MerConfirmSendParams params = new MerConfirmSendParams(orderId);
            switch (info.getType()) {
                // Type 4 sends `invoice_type` 0 with no photo.
                case 4:
                    params.setInvoice_type(0);
                    break;
                case 5:
                    // Types 5 and 1 need one photo, and a missing photo stops before the progress
                    // dialog opens. Types other than 1, 4 and 5 are sent without setting
                    // `invoice_type`.
                    final String uriString = info.getSinglePhoto();
                    if (TextUtils.isEmpty(uriString)) {
                        Toast.makeText(getContext(), "请选择收据或小票照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.setPaperInvoicePhoto(new File(uriString));
                    params.setInvoice_type(1);
                    break;
                case 1:
                    final String photo = info.getSinglePhoto();
                    if (TextUtils.isEmpty(photo)) {
                        Toast.makeText(getContext(), "请选择发票照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.setPaperInvoicePhoto(new File(photo));
                    params.setInvoice_type(1);
                    break;
            }
            FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
            activity.showProgress(getString(R.string.text_submitting), false);
            x.http().post(params, new SimpleCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    if (result.getCode() == 0) {
                        loadOrderDetail();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                    activity.dismissProgress();
                }
            });
        }
    }

    /**
     * Used by the second mode. A tax status of 1 or 4 opens invoice settings with 4096; on return
     * with status still 0, the replayed click leads back here.
     */
    private void checkTaxThenEnsurePay() {
        if (orderDetail.getTaxStatus() == 1 || orderDetail.getTaxStatus() == 4) {
            SettingActivity.startForResult(this, SettingActivity.PAGE_INVOICE_INFO, 4096);
        } else {
            ensurePay();
        }
    }

    /**
     * The request is only sent after the user confirms the pay dialog.
     */
    private void ensurePay() {
        AppHelper.showConfirmPayDialog(getContext(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                activity.showProgress(getString(R.string.text_submitting), false);
                x.http().post(new EnsurePayParams(orderId), new SimpleCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        if (result.getCode() == 0) {
                            loadOrderDetail();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                        activity.dismissProgress();
                    }
                });
            }
        });
    }

    /**
     * 回复评论
     */
    private void replyComment(String content) {
        // Sends the reply to the id of the comment loaded in `orderDetail`. On success the detail
        // is reloaded so that the comment section is rebuilt.
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.showProgress(getString(R.string.text_submitting), false);
        x.http().post(new ReplyCommentParams(orderDetail.getComment().getId(), content), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(x.app(), getString(R.string.text_submit_success), Toast.LENGTH_SHORT).show();
                    loadOrderDetail();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
                activity.dismissProgress();
            }
        });
    }

    /**
     * Receives the payment result as a sticky event on the main thread. Removing it right away
     * stops it from being delivered again when the fragment subscribes later.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onStickyMsgEvent(PayResult payResult) {
        //以下操作是为了让EventBus不会接收到本Event消息
        EventBus.getDefault().removeStickyEvent(payResult);
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        // The progress shown here is dismissed by the `onFinished` of the delayed
        // `loadOrderDetail`, which waits 2000 ms first. If the fragment has been detached by then,
        // nothing happens.
        activity.showProgress(getString(R.string.text_processing), false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                loadOrderDetail();
                // Payment choices were disabled in `requestPayInfo` when the payment started, and
                // they become usable again here.
                setPaymentClickable(true);
            }
        }, 2000);
    }

    @Override
    public void onClickAddPicture() {
        invoiceView.pickPictures(this);
    }

    @Override
    public void onAddPicture(int position) {

    }

    @Override
    public void onClickSelectPicture(int position) {
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        config.needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(config).withIntent(getContext(), BoxingActivity.class).start(this, REQUEST_SINGLE_IMAGE);
        selectedPictureIndex = position;
    }

    @Override
    public void onDeletePicture(int position) {
        remainingPictureCount++;
        if (remainingPictureCount > 0) {
            addPictureView.setVisibility(View.VISIBLE);
        }
        pictureList.remove(position);
        pictureAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

//      GSCI

    /**
     * 设置GSCI
     */
    private void updateGsciView(Payment payment, int statusInt) {
        // The three texts are always filled, and visibility decides which of them the user sees.
        gsciHintText.setText(payment.getGSCIHint());
        gsciDetailText.setText(payment.getGSCIInfo());
        gsciPaidText.setText(payment.getGSCIPay());

        // A status above 0 means the order is past the unpaid stage. GSCI is then shown read-only,
        // and only if a deduction exists (a GSCI status other than 0).
        if (statusInt > 0) {
            if (payment.getGSCIStatus() == 0) {
                gsciLayout.setVisibility(View.GONE);
            } else {
                gsciLayout.setVisibility(View.VISIBLE);
                gsciSwitch.setVisibility(View.GONE);
                gsciDetailText.setVisibility(View.VISIBLE);
                discountButton.setVisibility(View.GONE);
            }
        } else {
            // At status 0 with no deduction, the switch is offered and payment stays open.
            if (payment.getGSCIStatus() == 0) {
                gsciLayout.setVisibility(View.VISIBLE);
                gsciSwitch.setVisibility(View.VISIBLE);
                gsciDetailText.setVisibility(View.GONE);
                discountButton.setVisibility(View.GONE);
                setPaymentClickable(true);
                setPaymentBackground(true);
            } else {
                setPaymentClickable(true);
                setPaymentBackground(true);
                discountState = 2;
                gsciLayout.setVisibility(View.VISIBLE);
                gsciSwitch.setVisibility(View.GONE);
                gsciDetailText.setVisibility(View.VISIBLE);
                discountButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 改变支付方式的选中状态
     */
    private void setPaymentClickable(boolean clickable) {
        // All three methods change together; a request in progress sets false and a finished or
        // failed one sets true.
        payYjfLayout.setClickable(clickable);
        payAlipayLayout.setClickable(clickable);
        payWechatLayout.setClickable(clickable);
    }

    /**
     * 改变选择GSCI抵现之后 支付方式的背景颜色
     */
    private void setPaymentBackground(boolean enable) {
        // `true` restores the white button background, and `false` makes all three transparent
        // while a calculated discount is waiting to be executed.
        if (enable) {
            payAlipayLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_button_white));
            payWechatLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_button_white));
            payYjfLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_button_white));
        } else {
            payYjfLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            payWechatLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            payAlipayLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        }
    }

    /**
     * 处理GSCI的选中状态
     * GSCI  开关
     */
    @Event(value = {R.id.gsci_switch}, type = CompoundButton.OnCheckedChangeListener.class, method = "onCheckedChanged", setter = "setOnCheckedChangeListener")
    private void onGSCICheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch off sends no request: the state becomes 1 and the amount returns to
        // the sum still due. Turning it on asks the server for the discount. The failure paths
        // call gsciSwitch.setChecked(false), which comes back here with false and resets the state
        // and amount as well.
        if (!isChecked) {
            setPaymentClickable(true);
            setPaymentBackground(true);

            discountState = 1;
            gsciDetailText.setVisibility(View.GONE);
            discountButton.setVisibility(View.GONE);
            onlinePayServiceText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(orderDetail.getPayment().getStillNeedMoney())));
        } else {
            refreshGsciDiscount();
        }
    }


    /**
     * Built once with `setCancelable(false)`, so the GSCI failure dialogs can only be closed with
     * their button.
     */
    private AlertDialog.Builder getAlertBuilder() {
        if (alertBuilder == null) {
            alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setCancelable(false);
        }
        return alertBuilder;
    }

    /**
     * Asks the server to calculate the discount. On success the payment choices are locked, and
     * the discount button appears so the deduction can be executed.
     */
    private void refreshGsciDiscount() {
        FragmentContainerActivity mActivity = (FragmentContainerActivity) getActivity();
        mActivity.showProgress(getString(R.string.text_updating), false);
        x.http().get(new CalculateGSCIDiscountParams(orderId), new ResultCallback<BaseResult<GSCICalculateDiscount>>() {
            @Override
            public void onRealSuccess(BaseResult<GSCICalculateDiscount> result) {
                if (result.getCode() == 0) {
                    setPaymentClickable(false);
                    setPaymentBackground(false);
                    // Marks the deduction as chosen; the amount shown switches to `getActualPay`
                    // from the response.
                    discountState = 2;
                    gsciDetailText.setVisibility(View.VISIBLE);
                    discountButton.setVisibility(View.VISIBLE);
                    gsciDetailText.setText(result.getData().getMessage());
                    onlinePayServiceText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(result.getData().getActualPay())));
                } else {
                    // The message falls back to empty when the response has no data or an empty
                    // message, and the server's own message becomes the dialog title.
                    String msg = "";
                    if (result.getData() != null) {
                        if (!TextUtils.isEmpty(result.getData().getMessage())) {
                            msg = result.getData().getMessage();
                        }
                    }
                    getAlertBuilder().setTitle(result.getMsg()).setMessage(msg).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Pressing OK resets to no deduction. `setChecked(false)` also runs
                            // the switch listener, which restores the amount still due.
                            discountState = 1;
                            gsciSwitch.setChecked(false);
                            gsciDetailText.setVisibility(View.GONE);
                            discountButton.setVisibility(View.GONE);
                        }
                    }).create().show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // On an error the switch is turned off, and the listener resets the state, just as
                // on a failed response.
                gsciSwitch.setChecked(false);
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                FragmentContainerActivity mActivity = (FragmentContainerActivity) getActivity();
                mActivity.dismissProgress();
            }
        });
    }

    /**
     * 类型 支付方式  1-微信 2-支付宝
     *
     * @param PayType  支付方式
     */
    private void requestPayInfo(final int PayType) {
        setPaymentClickable(false);
        x.http().get(new GetPayInfoParams(orderId, PayType, discountState), new ResultCallback<BaseResult<PayInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<PayInfo> result) {
                if (result.getCode() != 0) {
                    setPaymentClickable(true);
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // This static flag is set before either SDK is launched, so that the payment
                    // result can be posted back as an event.
                    com.alsavia.mall.support.pay.PayUtils.postResultEvents = true;
                    // Type 1 goes to WeChat and any other value to Alipay, which also needs the
                    // activity.
                    if (PayType == 1) {
                        PayUtils.payWithWeChat(result.getData().getPayData());
                    } else {
                        //支付宝支付
                        PayUtils.payWithAlipay(result.getData().getPayData(), getActivity());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                setPaymentClickable(true);
            }
        });
    }

    /**
     * Executes the GSCI deduction with the code from the dialog. On success the choices are
     * unlocked again, and the switch and button disappear.
     */
    private void executeGsciDiscount(String gsciDeduction) {
        FragmentContainerActivity mActivity = (FragmentContainerActivity) getActivity();
        mActivity.showProgress(getString(R.string.text_updating), false);
        x.http().get(new ExecGSCIDiscountParams(orderId, gsciDeduction), new ResultCallback<BaseResult<String>>() {
            @Override
            public void onRealSuccess(BaseResult<String> result) {
                if (result.getCode() == 0) {
                    Toast.makeText(getContext(), "抵扣成功", Toast.LENGTH_SHORT).show();
                    setPaymentClickable(true);
                    setPaymentBackground(true);

                    // The deduction now exists, so later payment requests send state 2.
                    discountState = 2;
                    gsciLayout.setVisibility(View.VISIBLE);
                    gsciSwitch.setVisibility(View.GONE);
                    gsciDetailText.setVisibility(View.VISIBLE);
                    discountButton.setVisibility(View.GONE);
                } else {
                    // The dialog title is the server message, and its text is the string returned
                    // as data.
                    getAlertBuilder().setTitle(result.getMsg()).setMessage(result.getData()).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            discountState = 1;
                            gsciSwitch.setChecked(false);
                            gsciDetailText.setVisibility(View.GONE);
                            discountButton.setVisibility(View.GONE);
                            // Failure resets to no deduction and shows the sum still due again.
                            onlinePayServiceText.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(orderDetail.getPayment().getStillNeedMoney())));
                        }
                    }).create().show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // An error only shows a toast; the switch and the amount stay as they were.
                super.onError(ex, isOnCallback);
                Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                // The progress dialog shown at the start is dismissed here whatever the outcome.
                super.onFinished();
                FragmentContainerActivity mActivity = (FragmentContainerActivity) getActivity();
                mActivity.dismissProgress();
            }
        });
    }


}
