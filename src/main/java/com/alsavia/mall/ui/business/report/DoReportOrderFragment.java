/*
 * Drives the screen where a merchant files a report order: pick goods, attach pictures, identify
 * the paying consumer, fill in invoice details and submit. A sticky SelectedGoodsEvent fills in
 * the goods, QueryUserView callbacks set the consumer flag, and picker and scanner results come
 * back through onActivityResult. These steps update shared state (goodsSelected, consumerVerified,
 * imageList, remainingPictures), and updateEnsureButton recomputes from it whether the confirm
 * button is enabled. Confirming opens a dialog whose positive button runs submitReport, which
 * validates the invoice, posts ReportOrderParams, and on success posts ReportEvents so
 * ReportOrderActivity switches pages.
 */
package com.alsavia.mall.ui.business.report;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.Invoice;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.model.business.report.SelectedGoods;
import com.alsavia.mall.model.requset.ReportOrderParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ReportResult;
import com.alsavia.mall.model.response.RspConsumerInfo;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.ScanHelper;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.widget.InvoiceView;
import com.alsavia.mall.widget.QueryUserView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_do_report_order)
public class DoReportOrderFragment extends BaseFragment implements ImageSelectViewBinder.OnItemClickListener, InvoiceView.OnClickInvoiceListener, QueryUserView.OnGetUserInfoListener {

    private static final String TAG = "DoReportOrderFragment";
    /**
     * Request codes that onActivityResult uses to tell a multi-image pick, which appends pictures,
     * from a single-image pick, which replaces the picture at pictureIndex.
     */
    private static final int REQUEST_CODE_MULTI_PICK = 1024;
    private static final int REQUEST_CODE_SINGLE_PICK = 2048;

    /**
     * Shown only while the selected goods allow pictures and slots remain; hidden once
     * remainingPictures drops to zero or below.
     */
    @ViewInject(R.id.add_picture)
    private View addPictureView;

    @ViewInject(R.id.rr_add_goods)
    View addGoodsLayout;

    @ViewInject(R.id.layout_report_order_custom)
    View customLayout;

    @ViewInject(R.id.img_goods)
    ImageView goodsImage;

    @ViewInject(R.id.txt_goods_name)
    TextView goodsNameText;

    @ViewInject(R.id.txt_service_price)
    TextView servicePriceText;

    @ViewInject(R.id.txt_order_price)
    TextView orderPriceText;

    @ViewInject(R.id.txt_count)
    TextView countText;
    @ViewInject(R.id.picture_tip)
    private TextView pictureTipText;
    @ViewInject(R.id.txt_goods_serial)
    TextView goodsSerialText;
    @ViewInject(R.id.query_user)
    QueryUserView queryUserView;
    @ViewInject(R.id.btn_ensure_report_order)
    Button ensureButton;
    @ViewInject(R.id.item_list)
    private RecyclerView itemListView;
    @ViewInject(R.id.invoice_view)
    private InvoiceView invoiceView;

    /**
     * Set only by showSelectedGoods; submitReport returns early while it is still null.
     */
    private SelectedGoods selectedGoods;
    /**
     * Backs the picture grid adapter, so every change is followed by adapter.notifyDataSetChanged;
     * its contents are sent as the goods pictures.
     */
    private ArrayList<Image> imageList;
    private MultiTypeAdapter adapter;

    private String token;
    /**
     * Both flags feed updateEnsureButton and are reset in onActivityCreated so a recreated
     * fragment starts with the button disabled.
     */
    private boolean goodsSelected = false;
    private boolean consumerVerified = false;
    /**
     * Position of the grid picture being replaced by a single pick; set in onClickSelectPicture
     * and read when the compressed result arrives.
     */
    private int pictureIndex = 0;
    /**
     * Number of picture slots still free; showSelectedGoods overwrites the initial 9 with the
     * goods' picture count, each added picture decrements it and each deletion increments it.
     */
    private int remainingPictures = 9;

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        goodsSelected = false;
        consumerVerified = false;
        refreshToken();
        setHasEventBus();
        initViews();
    }

    /**
     * Builds the token from the user id and the current time to the second, so two calls within
     * the same second give the same value. Most user actions call it, so the token sent by
     * submitReport is the one from the latest action.
     */
    private void refreshToken(){
        token = "token" + UserSession.getUserId() + AppHelper.formatTimestamp("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires the host to be ReportOrderActivity; any other host throws
        // ClassCastException here.
        ReportOrderActivity activity = (ReportOrderActivity) getActivity();
        activity.setTitle(getString(R.string.title_do_report_order));
        activity.setRightAction(true, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled for the pickers; a cancelled pick leaves the list untouched,
        // while a cancelled 202 request still shows the QR error toast below.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CODE_MULTI_PICK){
                List<BaseMedia> medias = Boxing.getResult(data);
                // Each chosen file is compressed on its own, so pictures arrive one callback at a
                // time and may finish in any order; a failed compression drops that picture
                // without touching the slot count.
                for(BaseMedia media: medias) {
                    LogUtil.d("compressFile before size=" + new File(media.getPath()).length());
                    ImageCompressor.compress(media.getPath(), new FileCallback() {
                        @Override
                        public void callback(boolean isSuccess, String outfile, Throwable t) {
                            if(isSuccess) {
                                LogUtil.d("compressFile after size=" + new File(outfile).length());
                                // Appends at the end; remainingPictures falls by one per
                                // successful picture, and reaching zero hides the add button so no
                                // further multi-pick can start.
                                imageList.add(imageList.size(), new Image(outfile , true));
                                remainingPictures--;
                                adapter.notifyDataSetChanged();
                                if(remainingPictures <= 0) {
                                    addPictureView.setVisibility(View.GONE);
                                }
                                updateEnsureButton();
                            }
                        }
                    });
                }
            }else if(requestCode == REQUEST_CODE_SINGLE_PICK) {
                List<BaseMedia> medias = Boxing.getResult(data);
                // Single-image mode returns one media, so only the first entry is read.
                final BaseMedia media = medias.get(0);
                LogUtil.d("compressFile before size=" + new File(media.getPath()).length());
                ImageCompressor.compress(media.getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if(isSuccess) {
                            LogUtil.d("compressFile after size=" + new File(outfile).length());
                            // Inserting at pictureIndex and then removing the next index swaps in
                            // the new picture: with [a,b,c] and pictureIndex 1, the add gives
                            // [a,n,b,c] and the removal gives [a,n,c]. Slot count and button state
                            // are unchanged because the size stays the same.
                            imageList.add(pictureIndex, new Image(outfile, true));
                            imageList.remove(pictureIndex + 1);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if(requestCode == 202) {
                // The 202 result is read by ScanHelper and split by UserSession.parseShareUrl;
                // only the first element, the phone number, is used.
                String content = ScanHelper.parseScanResult(requestCode, resultCode, data);
                String[] resultArray = UserSession.parseShareUrl(content);
                String phoneNumber = resultArray[0];
                if(TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(getContext(), R.string.text_qrcode_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Putting the number into QueryUserView hands the lookup to that view; its
                    // onSuccess or onFail callback then updates consumerVerified.
                    queryUserView.setText(phoneNumber);
                }
            }
        } else {
           if(requestCode == 202) {
               Toast.makeText(getContext(), R.string.text_qrcode_error, Toast.LENGTH_SHORT).show();
           }
        }
        // Runs for every result, including the ones handled above, so InvoiceView can pick out its
        // own request codes for invoice photos.
        invoiceView.handlePickResult(requestCode, resultCode, data);
    }

    @Event(value = {R.id.layout_report_order_custom, R.id.rr_add_goods, R.id.add_picture, R.id.btn_ensure_report_order})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // Tapping the filled goods card or the empty add-goods row does the same thing: it
            // clears the payer phone and asks the activity to open the goods list, whose choice
            // returns as a SelectedGoodsEvent.
            case R.id.layout_report_order_custom:
                refreshToken();
                queryUserView.setText("");
                EventBus.getDefault().post(new ReportOrderActivity.ReportEvent(ReportOrderActivity.PAGE_MY_GOODS, ""));
                break;

            case R.id.rr_add_goods:
                refreshToken();
                queryUserView.setText("");
                EventBus.getDefault().post(new ReportOrderActivity.ReportEvent(ReportOrderActivity.PAGE_MY_GOODS, ""));
                break;
            case R.id.add_picture:
                refreshToken();
                // The multi-pick limit is the current remainingPictures, so the picker never
                // offers more images than free slots.
                BoxingConfig multiImgConfig = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG).needCamera(android.R.drawable.ic_menu_camera).withMaxCount(remainingPictures);
                Boxing.of(multiImgConfig).withIntent(getContext(), BoxingActivity.class).start(DoReportOrderFragment.this, REQUEST_CODE_MULTI_PICK);
                break;
            case R.id.btn_ensure_report_order:
                // The four formatted lines are joined into the dialog message with no separator of
                // their own; any line breaks come from the string resources.
                String goodsName = String.format(getString(R.string.text_goods_with_colon), selectedGoods.getName());
                String count = String.format(getString(R.string.text_count_with_colon), String.valueOf(selectedGoods.getSelectAmount()));
                String payPrice = String.format(getString(R.string.text_report_money_with_colon), selectedGoods.getOrderPrice());
                String payerPhone = String.format(getString(R.string.text_user_phone_with_colon), queryUserView.getPhoneNumber());
                // The dialog cannot be dismissed by tapping outside, so the user must either
                // confirm, which runs submitReport, or cancel, which does nothing.
                new AlertDialog.Builder(getContext()).setTitle(R.string.title_confirm_report_info).setMessage(goodsName + count + payPrice + payerPhone).setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       submitReport();
                    }
                }).setNegativeButton(R.string.text_cancel, null).setCancelable(false).create().show();
                break;
        }
    }

    /**
     * Starts in the no-goods state: add-goods row shown, goods card, serials, add-picture button
     * and invoice view hidden, and confirm button disabled until showSelectedGoods and a
     * successful consumer lookup change that.
     */
    private void initViews() {
        addGoodsLayout.setVisibility(View.VISIBLE);
        customLayout.setVisibility(View.GONE);
        goodsSerialText.setVisibility(View.GONE);
        ensureButton.setEnabled(false);
        addPictureView.setVisibility(View.GONE);
        invoiceView.setVisibility(View.GONE);

        itemListView.setItemAnimator(new DefaultItemAnimator());
        // A 4-column staggered grid, matching the column count passed to ImageSelectViewBinder
        // below.
        itemListView.setLayoutManager(new StaggeredGridLayoutFixManager(4, StaggeredGridLayoutFixManager.VERTICAL));
        imageList = new ArrayList<>();
        adapter = new MultiTypeAdapter(imageList);
        adapter.register(Image.class, new ImageSelectViewBinder(this,4));
        itemListView.setAdapter(adapter);
        itemListView.setNestedScrollingEnabled(false);

        // Points the phone lookup at the consumer info endpoint and routes its results to
        // onSuccess, onFail and onScan on this fragment.
        queryUserView.setQueryUrl("https://api.mall.example/Merchant/ajax_ConsumerInfo2");
        queryUserView.setLeftLabel(R.string.text_payer_number);
        queryUserView.setInputHint(R.string.hint_input_payer_number);
        queryUserView.setOnGetUserInfoListener(this);
        invoiceView.setOnClickInvoiceListener(this);
    }


    /**
     * Enabled only with goods chosen, consumer verified, and either no free picture slots or at
     * least one picture. Goods with picture count 0 give remainingPictures 0, so they pass with an
     * empty list; goods allowing 3 with no pictures give 3 and size 0, so the button stays
     * disabled.
     */
    private void updateEnsureButton() {
        if(goodsSelected && consumerVerified && (remainingPictures <= 0 || imageList.size() > 0)) {
            ensureButton.setEnabled(true);
        } else {
            ensureButton.setEnabled(false);
        }
    }

    private void setConsumerVerified(RspConsumerInfo consumerInfo) {
        consumerVerified = true;
        updateEnsureButton();
    }

    /**
     * Called from the sticky event handler; swaps the add-goods row for the filled goods card and
     * fills price, count and serial text.
     */
    private void showSelectedGoods(SelectedGoods goods) {
        selectedGoods = goods;
        goodsSelected = true;
        addGoodsLayout.setVisibility(View.GONE);
        customLayout.setVisibility(View.VISIBLE);
        x.image().bind(goodsImage, AppHelper.toAbsoluteUrl(goods.getImageStr()), AppHelper.roundedImageOptions(13));
        goodsNameText.setText(goods.getName());
        servicePriceText.setText(String.format(getString(R.string.format_price), goods.getServicePrice()));
        orderPriceText.setText(String.format(getString(R.string.format_price), goods.getOrderPrice()));
        countText.setText(String.format(getString(R.string.format_sign_x), String.valueOf(goods.getSelectAmount())));
        showGoodsSerials(goods.getGoodsAttrList());

        // A picture count of 0 hides the add button; any other value shows it and becomes the free
        // slot count.
        final int pictureMax = goods.getPictureCount();
        if(pictureMax == 0) {
            addPictureView.setVisibility(View.GONE);
        } else {
            addPictureView.setVisibility(View.VISIBLE);
        }
        pictureTipText.setText(goods.getPictureTip());
        remainingPictures = pictureMax;
        pictureIndex = 0;
        // Pictures from earlier goods are dropped and the replace index reset, because the slot
        // count just changed to the new goods' limit.
        imageList.clear();
        adapter.notifyDataSetChanged();

        invoiceView.setVisibility(View.VISIBLE);
        // InvoiceView takes the goods' invoice mode and invoice picture count, and the phone
        // lookup is scoped to the goods id.
        invoiceView.setInvoiceMode(goods.getPayInvoiceType());
        invoiceView.setPictureCount(goods.getInvoiceCount());
        queryUserView.setGoodsId(selectedGoods.getId());
        updateEnsureButton();

        // When UserSession reports electronic invoice status 0, a prompt is shown whose positive
        // button opens an explanatory web page with navigation; it repeats on each goods selection
        // while the status stays 0.
        if(UserSession.getElectInvoiceStatus() == 0){
            new AlertDialog.Builder(getContext())
                    .setTitle("温馨提示")
                    .setMessage("为方便商家快捷完成补贴提现流程，本平台力荐在报单和回购过程中使用电子发票，活动期间内，将免费提供电子发票平台（用友）供商家使用。")
                    .setPositiveButton("如何开通电子发票？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WebActivity.startWithNavigation(getContext(), "https://mp.weixin.qq.com/s?__biz=MzU2MDE0NjQ1Nw==&mid=2247484131&idx=2&sn=23757e1fcd87beb72b2ea65188f189d6&chksm=fc0d3395cb7aba8307eec595e419fca8eb25e05cf3e3c73c44029a187bec7cf68eaef15941d3#rd", true);
                        }
                    }).show();
        }
    }

    private void showGoodsSerials(ArrayList<ProductStock> list) {
        // With no attributes, the serial view is hidden.
        if (list == null || list.size() == 0) {
            goodsSerialText.setVisibility(View.GONE);
            return;
        }
        // Each IMEI of each stock entry becomes one formatted line; stock entries without IMEIs
        // add nothing.
        StringBuilder goodsSerialBuilder = new StringBuilder();
        for (ProductStock stock : list) {
            List<ProductStock.Imei> imeilist = stock.getImeilist();
            if (imeilist == null || imeilist.size() == 0) {
                continue;
            }
            for (ProductStock.Imei imei : imeilist) {
                goodsSerialBuilder.append(getString(R.string.format_goods_serial, imei.getImei() + "\n"));
            }
        }
        // If no entry had IMEIs the builder is empty and the view stays hidden even though
        // attributes exist.
        if (TextUtils.isEmpty(goodsSerialBuilder)) {
            goodsSerialText.setVisibility(View.GONE);
        } else {
            goodsSerialText.setVisibility(View.VISIBLE);
            // Drops the last character of the built text; when the format string ends with its
            // argument, that is the newline after the last serial.
            goodsSerialText.setText(goodsSerialBuilder.substring(0, goodsSerialBuilder.length() - 1));
        }
    }

    private void submitReport() {
        if(selectedGoods == null) return;
        // Combines the payer phone, goods id and the attribute JSON, then adds the goods pictures
        // and the token from the most recent refreshToken call.
        ReportOrderParams params = new ReportOrderParams(queryUserView.getPhoneNumber(), selectedGoods.getId(), buildGoodsAttrJson());
        params.addGoodsPictureList(imageList);
        params.setToken(token);
        Invoice invoice = invoiceView.getInvoiceInfo();
        // Posting happens only inside this branch, so when getInvoiceInfo returns null nothing is
        // sent and no progress is shown.
        if(invoice != null) {
            params.setInvoice_type(invoice.getType());
            // Types 1 and 5 need invoice photos, type 2 needs consumer name and email, type 3
            // needs company name, tax number and email; a missing value shows a toast and returns
            // before any request. Other type values skip validation and are posted with only the
            // type set.
            switch (invoice.getType()) {
                case 1:
                    List<Image> paperPhotoPaths = invoice.getPaperPhotoPaths();
                    if(paperPhotoPaths != null && paperPhotoPaths.size() > 0) {
                        params.addInvoicePictureList(paperPhotoPaths);
                    } else {
                        Toast.makeText(getContext(), "请选择发票照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;
                case 2:
                    String consumerName = invoice.getConsumerName();
                    if(TextUtils.isEmpty(consumerName)) {
                        Toast.makeText(getContext(), R.string.hint_consumer_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String consumerEmail = invoice.getConsumerEmail();
                    if(TextUtils.isEmpty(consumerEmail)) {
                        Toast.makeText(getContext(), R.string.hint_elect_invoice_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    params.setConsumerName(consumerName);
                    params.setConsumerEmail(consumerEmail);

                    break;
                case 3:
                    String companyName = invoice.getCompanyName();
                    if(TextUtils.isEmpty(companyName)) {
                        Toast.makeText(getContext(), R.string.hint_consumer_company_name, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String companyTaxNumber = invoice.getCompanyTaxNumber();
                    if(TextUtils.isEmpty(companyTaxNumber)) {
                        Toast.makeText(getContext(), R.string.hint_consumer_tax_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String companyEmail = invoice.getCompanyEmail();
                    if(TextUtils.isEmpty(companyEmail)) {
                        Toast.makeText(getContext(), R.string.hint_elect_invoice_email, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    params.setCompanyName(companyName);
                    params.setCompanyTaxNumber(companyTaxNumber);
                    params.setCompanyEmail(companyEmail);
                    break;
                case 5:
                    // Receipt photos are submitted as a paper invoice
                    List<Image> pictures = invoice.getPaperPhotoPaths();
                    if(pictures != null && pictures.size() > 0) {
                        // Overrides the type set above, so with photos present the server receives
                        // type 1 plus the photos.
                        params.setInvoice_type(1);
                        params.addInvoicePictureList(pictures);
                    } else {
                        Toast.makeText(getContext(), "请选择收据或小票照片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    break;

            }
            ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
            // The progress dialog is shown before the request and closed in onFinished, so it is
            // dismissed whether the report succeeds or fails.
            x.http().post(params,  new com.alsavia.mall.support.http.ResultCallback<BaseResult<ReportResult>>() {
                @Override
                public void onRealSuccess(BaseResult<ReportResult> reviewResultBaseResult) {
                    // Code 0 is success. The goods type is stored as the order_type extra on the
                    // activity's intent before the two events, so the pages they open can read it;
                    // the second event carries the new report id from the response.
                    if (reviewResultBaseResult.getCode() == 0) {
                        Toast.makeText(getContext(), reviewResultBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
                        getActivity().getIntent().putExtra("order_type", selectedGoods.getType());
                        EventBus.getDefault().post(new ReportOrderActivity.ReportEvent(ReportOrderActivity.PAGE_REPORT, ""));
                        EventBus.getDefault().post(new ReportOrderActivity.ReportEvent(ReportOrderActivity.PAGE_DETAIL,0, reviewResultBaseResult.getData().getId()));
                    } else {
                        Toast.makeText(getContext(), reviewResultBaseResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                }
            });
        }
    }

    /**
     * Each stock entry becomes an object with modelid, num and, when IMEIs exist, imei as a
     * comma-joined string with a trailing comma, e.g. IMEIs A and B give "A,B,". If a put throws,
     * the partly filled object is still added to the array.
     */
    private String buildGoodsAttrJson() {
        JSONArray array = new JSONArray();
        for(ProductStock productStock: selectedGoods.getGoodsAttrList()) {
            JSONObject object = new JSONObject();
            try {
                object.put("modelid", productStock.getId());
                object.put("num", productStock.getStock());
                List<ProductStock.Imei> imeilist = productStock.getImeilist();
                if(imeilist != null && imeilist.size() != 0) {
                    String imeis ="";
                    for(ProductStock.Imei imei: imeilist) {
                        imeis = imeis + imei.getImei() + ",";
                    }
                    object.put("imei", imeis);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        LogUtil.d("attr=" + array.toString());
        return array.toString();
    }

    /**
     * Carries the chosen goods to this fragment through EventBus; it is posted elsewhere and read
     * in onMsgSelectedEvent.
     */
    public static class SelectedGoodsEvent {
        SelectedGoods goods;

        public SelectedGoodsEvent(SelectedGoods goods) {
            this.goods = goods;
        }
    }

    /**
     * Sticky delivery means a selection posted before this fragment subscribed is still received;
     * handling runs on the main thread because it updates views.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgSelectedEvent(SelectedGoodsEvent event) {
        LogUtil.d("onMsgSelectedEvent");
        showSelectedGoods(event.goods);
        // Removing the sticky event stops the same selection from being delivered again on a later
        // subscription.
        EventBus.getDefault().removeStickyEvent(event);
    }


    @Override
    public void onSuccess(RspConsumerInfo consumerInfo) {
        refreshToken();
        setConsumerVerified(consumerInfo);
    }

    @Override
    public void onScan() {
        // Hands the scan request to ScanHelper with this fragment as the host.
        ScanHelper.startScan(this);
    }

    @Override
    public void onFail() {
        // A failed lookup clears verification, so a phone that previously verified no longer
        // allows submission.
        consumerVerified = false;
        updateEnsureButton();
    }

    //region ImageSelectViewBinder ClickListener
    @Override
    public void onAddPicture(int position) {

    }

    /**
     * pictureIndex is set after the picker starts, which still precedes the result because the
     * result is delivered later through onActivityResult.
     */
    @Override
    public void onClickSelectPicture(int position) {
        refreshToken();
        BoxingConfig singleImgConfig = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(android.R.drawable.ic_menu_camera);
        Boxing.of(singleImgConfig).withIntent(getContext(), BoxingActivity.class).start(DoReportOrderFragment.this, REQUEST_CODE_SINGLE_PICK);
        pictureIndex = position;
    }

    @Override
    public void onDeletePicture(int position) {
        refreshToken();
        remainingPictures += 1;
        if(remainingPictures > 0) {
            addPictureView.setVisibility(View.VISIBLE);
        }
        imageList.remove(position);
        adapter.notifyDataSetChanged();

        updateEnsureButton();
    }
    //endregion

    //region InvoiceView ClickListener
    @Override
    public void onClickAddPicture() {
        invoiceView.pickPictures(DoReportOrderFragment.this);
    }
    //endregion
}
