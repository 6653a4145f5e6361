/*
 * Presents an invoice form whose fields change with the chosen invoice type. setInvoiceMode fills
 * two parallel lists of type names and codes, and picking one in the popup calls selectType, which
 * blanks the form, shows that type's fields and creates a fresh Invoice. getInvoiceInfo later
 * builds the result from the typed text or the photo list. For paper and ticket types the host
 * calls pickPictures, passes its activity result to handlePickResult, and each compressed image is
 * appended to the shared pictures list that the grid adapter shows. remainingPictureCount caps
 * further picks and hides the add button at zero.
 */
package com.alsavia.mall.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ImageSelectViewBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.model.Invoice;
import com.alsavia.mall.support.ImageCompressor;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing_impl.ui.BoxingActivity;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvoiceView extends LinearLayout implements ImageSelectViewBinder.OnItemClickListener {

    /**
     * Type codes stored in typeCodes and passed to Invoice; selectType and getInvoiceInfo both
     * switch on these values.
     */
    public static final int TYPE_PAPER = 1;//纸质普通发票
    public static final int TYPE_ELECT_CONSUMER = 2;//电子发票-消费者
    public static final int TYPE_ELECT_COMPANY = 3;//电子发票-公司
    public static final int TYPE_ELECT = 4;//电子发票
    public static final int TYPE_TICKET = 5;//车票

    @ViewInject(R.id.txt_invoice_type)
    private TextView typeText;
    @ViewInject(R.id.add_paper_invoice_picture)
    private View addPictureView;
    @ViewInject(R.id.photo_explain)
    private TextView photoExplainText;
    @ViewInject(R.id.item_paper_invoice)
    private RecyclerView pictureList;

    //region 发票信息
    @ViewInject(R.id.first_invoice_info)//发票抬头
    private View firstInfoLayout;
    @ViewInject(R.id.first_invoice_tv)
    private TextView firstLabel;
    @ViewInject(R.id.first_invoice_edt)
    private EditText firstEdit;

    @ViewInject(R.id.second_invoice_info)//邮箱或纳税人识别号
    private View secondInfoLayout;
    @ViewInject(R.id.second_invoice_tv)
    private TextView secondLabel;
    @ViewInject(R.id.second_invoice_edt)
    private EditText secondEdit;

    @ViewInject(R.id.third_invoice_info)//邮箱
    private View thirdInfoLayout;
    @ViewInject(R.id.third_invoice_tv)
    private TextView thirdLabel;
    @ViewInject(R.id.third_invoice_edt)
    private EditText thirdEdit;
    //endregion

    private int mode;
    /**
     * Photo cap; resetViews restores remainingPictureCount to this value every time a type is
     * selected.
     */
    private int maxPictureCount = 1;
    /**
     * Photos still allowed: passed as the picker's max count, lowered once per compressed image
     * and raised once per deletion.
     */
    private int remainingPictureCount = 1;
    /**
     * Parallel to typeCodes: the name at index i is shown in the popup, and the code at the same
     * index is what selectType acts on.
     */
    private List<String> typeNames;
    private List<Integer> typeCodes;
    /**
     * Invoice for the selected type; null until a type is selected, in which case getInvoiceInfo
     * returns null.
     */
    private Invoice invoice;
    private Context context;

    /**
     * Backing list of the adapter; resetViews clears it, and selectType hands it to the current
     * Invoice as its photo list.
     */
    private ArrayList<Image> pictures;
    private MultiTypeAdapter adapter;

    /**
     * handlePickResult ignores results that do not carry this request code.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 3024;

    public InvoiceView(Context context) {
        super(context);
        initView();
    }

    public InvoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InvoiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Sets both the cap and the remaining allowance, without touching photos already added; values
     * below 1 become 1, so setPictureCount(0) allows one photo.
     */
    public void setPictureCount(int count) {
        if (count < 1) count = 1;
        maxPictureCount = count;
        remainingPictureCount = count;
    }

    /**
     * Order matters: the layout must be inflated and its fields injected before anything uses
     * them, and pictures must exist before resetViews clears it.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_invoice, this);
        x.view().inject(this);
        pictureList.setItemAnimator(new DefaultItemAnimator());
        // Four spans in a vertical grid; the image binder is built with the same number.
        pictureList.setLayoutManager(new StaggeredGridLayoutFixManager(4, StaggeredGridLayoutManager.VERTICAL));
        pictures = new ArrayList<>();
        adapter = new MultiTypeAdapter(pictures);
        adapter.register(Image.class,
                new ImageSelectViewBinder(this, 4));
        pictureList.setAdapter(adapter);
        // Stops the grid scrolling on its own so an outer scrolling container handles the scroll.
        pictureList.setNestedScrollingEnabled(false);

        resetViews();
        typeNames = new ArrayList<>();
        typeCodes = new ArrayList<>();
        // Cached for the string lookups in addTypeOptions.
        context = getContext();
    }

    /**
     * Same as passing elect as false, so electronic invoices appear as separate consumer and
     * company options.
     */
    public void setInvoiceMode(int mode) {
        setInvoiceMode(mode, false);
    }

    /**
     * @param elect 仅支持普通电子发票
     */
    public void setInvoiceMode(int mode, boolean elect) {
        // Rebuilds the options from scratch and selects the first one, which also wipes any typed
        // text and photos. For example, mode 1 yields paper then ticket, so paper becomes
        // selected. Any mode other than 0, 1 or 2 leaves the lists empty, and selectType(0) then
        // returns without changing anything.
        this.mode = mode;
        typeNames.clear();
        typeCodes.clear();
        addTypeOptions(elect);
        selectType(0);
    }

    /**
     * Returns a new Invoice rather than the stored one. Paper and ticket take their photo list
     * from the stored invoice, consumer and company read the edits' current text by position, and
     * TYPE_ELECT carries only its type.
     */
    public Invoice getInvoiceInfo() {
        Invoice item = null;
        if (invoice != null) {
            item = new Invoice(invoice.getType());
            switch (item.getType()) {
                case TYPE_PAPER:
                case TYPE_TICKET:
                    //noinspection unchecked
                    item.setPaperPhotoPaths(invoice.getPaperPhotoPaths());
                    break;
                case TYPE_ELECT_CONSUMER:
                    item.setConsumerName(firstEdit.getText().toString());
                    item.setConsumerEmail(secondEdit.getText().toString());
                    break;
                case TYPE_ELECT_COMPANY:
                    item.setCompanyName(firstEdit.getText().toString());
                    item.setCompanyTaxNumber(secondEdit.getText().toString());
                    item.setCompanyEmail(thirdEdit.getText().toString());
                    break;
            }
        }
        return item;
    }

    /**
     * The host receives the add-picture tap here and can then start selection with pickPictures.
     */
    public void setOnClickInvoiceListener(OnClickInvoiceListener listener) {
        clickListener = listener;
    }

    public interface OnClickInvoiceListener {
        void onClickAddPicture();
    }

    private OnClickInvoiceListener clickListener;

    //region UI操作
    private void addTypeOptions(boolean elect) {//根据模式添加发票类型选择
        switch (mode) {
            case 0://纯电子发票
                if (elect) {
                    typeNames.add(context.getString(R.string.invoice_type_elect));
                    typeCodes.add(TYPE_ELECT);
                } else {
                    typeNames.add(context.getString(R.string.invoice_type_elect_consumer));
                    typeNames.add(context.getString(R.string.invoice_type_elect_company));
                    typeCodes.add(TYPE_ELECT_CONSUMER);
                    typeCodes.add(TYPE_ELECT_COMPANY);
                }
                break;
            case 1://纸质发票与车票
                typeNames.add(context.getString(R.string.invoice_type_paper));
                typeCodes.add(TYPE_PAPER);
                typeNames.add(context.getString(R.string.invoice_type_ticket));
                typeCodes.add(TYPE_TICKET);
                break;
            case 2://全部
                if (elect) {
                    typeNames.add(context.getString(R.string.invoice_type_elect));
                    typeCodes.add(TYPE_ELECT);
                } else {
                    typeNames.add(context.getString(R.string.invoice_type_elect_consumer));
                    typeNames.add(context.getString(R.string.invoice_type_elect_company));
                    typeCodes.add(TYPE_ELECT_CONSUMER);
                    typeCodes.add(TYPE_ELECT_COMPANY);
                }
                typeNames.add(context.getString(R.string.invoice_type_paper));
                typeCodes.add(TYPE_PAPER);
                typeNames.add(context.getString(R.string.invoice_type_ticket));
                typeCodes.add(TYPE_TICKET);
                break;
        }
    }

    /**
     * An index past the end of the lists is ignored. Otherwise the form is blanked, the fields for
     * that type are shown and a new Invoice is made. TYPE_ELECT shows no input fields, and the new
     * Invoice is given the shared pictures list.
     */
    private void selectType(int index) {//选择发票类型后刷新
        if (typeCodes.size() <= index) return;
        resetViews();
        typeText.setText(typeNames.get(index));
        int type = typeCodes.get(index);
        switch (type) {
            case TYPE_PAPER:
                showPaperViews();
                invoice = new Invoice(TYPE_PAPER);
                break;
            case TYPE_TICKET:
                showTicketViews();
                invoice = new Invoice(TYPE_TICKET);
                break;
            case TYPE_ELECT_CONSUMER:
                showPersonalViews();
                invoice = new Invoice(TYPE_ELECT_CONSUMER);
                break;
            case TYPE_ELECT_COMPANY:
                showCompanyViews();
                invoice = new Invoice(TYPE_ELECT_COMPANY);
                break;
            case TYPE_ELECT:
                invoice = new Invoice(TYPE_ELECT);
                break;
        }
        invoice.setPaperPhotoPaths(pictures);
    }

    /**
     * Hides every section, empties photos and text, drops the invoice and restores the full photo
     * allowance; because it runs on each type change, switching type discards all input.
     */
    private void resetViews() {
        addPictureView.setVisibility(GONE);
        pictureList.setVisibility(GONE);
        firstInfoLayout.setVisibility(GONE);
        secondInfoLayout.setVisibility(GONE);
        thirdInfoLayout.setVisibility(GONE);
        pictures.clear();
        invoice = null;
        firstEdit.setText("");
        secondEdit.setText("");
        thirdEdit.setText("");
        remainingPictureCount = maxPictureCount;
    }

    private void showPaperViews() {
        addPictureView.setVisibility(VISIBLE);
        pictureList.setVisibility(VISIBLE);
        photoExplainText.setText(R.string.text_add_paper_invoice_photo);
        // pictures was just cleared by resetViews, so this notification makes the grid drop old
        // thumbnails.
        adapter.notifyDataSetChanged();
    }

    private void showTicketViews() {
        addPictureView.setVisibility(VISIBLE);
        pictureList.setVisibility(VISIBLE);
        photoExplainText.setText(R.string.text_add_ticket_invoice_photo);
        adapter.notifyDataSetChanged();
    }

    /**
     * For this type getInvoiceInfo reads firstEdit as the consumer name and secondEdit as the
     * email.
     */
    private void showPersonalViews() {
        firstInfoLayout.setVisibility(VISIBLE);
        firstLabel.setText(R.string.text_consumer_name);
        firstEdit.setHint(R.string.hint_consumer_name);
        secondInfoLayout.setVisibility(VISIBLE);
        secondLabel.setText(R.string.text_elect_invoice_email);
        secondEdit.setHint(R.string.hint_elect_invoice_email);
    }

    /**
     * For this type getInvoiceInfo reads the three edits, in order, as company name, tax number
     * and email.
     */
    private void showCompanyViews() {
        firstInfoLayout.setVisibility(VISIBLE);
        firstLabel.setText(R.string.text_consumer_company_name);
        firstEdit.setHint(R.string.hint_consumer_company_name);
        secondInfoLayout.setVisibility(VISIBLE);
        secondLabel.setText(R.string.text_consumer_tax_number);
        secondEdit.setHint(R.string.hint_consumer_tax_number);
        thirdInfoLayout.setVisibility(VISIBLE);
        thirdLabel.setText(R.string.text_elect_invoice_email);
        thirdEdit.setHint(R.string.hint_elect_invoice_email);
    }

    /**
     * Bound by the injector to the type selector row and the add-picture button.
     */
    @Event({R.id.rl_select_invoice, R.id.add_paper_invoice_picture})
    private void onClickEvent(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rl_select_invoice:
                // The tapped position indexes typeCodes in selectType, so the popup must show
                // typeNames in the same order.
                ListPopPicker picker = new ListPopPicker(getContext(), typeNames, new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        selectType(position);
                    }
                });
                picker.show();
                break;
            case R.id.add_paper_invoice_picture:
                // With no listener set, tapping the add button does nothing.
                if (clickListener != null)
                    clickListener.onClickAddPicture();
                break;
        }
    }
    //endregion


    //region 图片
    @Override
    public void onClickSelectPicture(int position) {
    }

    @Override
    public void onAddPicture(int position) {
    }

    /**
     * Frees one slot and shows the add button before removing the photo; position must be a valid
     * index into pictures. For example, with a cap of 3 and 3 photos, remaining goes from 0 to 1
     * and the button reappears.
     */
    @Override
    public void onDeletePicture(int position) {
        remainingPictureCount++;
        if (remainingPictureCount > 0) {
            addPictureView.setVisibility(VISIBLE);
        }
        pictures.remove(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the multi-image picker with a camera entry, limited to the remaining allowance; the
     * result comes back to the activity's onActivityResult under REQUEST_CODE_PICK_IMAGE and must
     * be passed on to handlePickResult.
     */
    public void pickPictures(Activity activity) {//开始选图
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        config.needCamera(android.R.drawable.ic_menu_camera).withMaxCount(remainingPictureCount);
        Boxing.of(config)
                .withIntent(activity, BoxingActivity.class)
                .start(activity, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Same as the activity variant, but started from the fragment so that the fragment receives
     * the result.
     */
    public void pickPictures(Fragment fragment) {//开始选图
        BoxingConfig config = new BoxingConfig(BoxingConfig.Mode.MULTI_IMG);
        config.needCamera(android.R.drawable.ic_menu_camera).withMaxCount(remainingPictureCount);
        Boxing.of(config)
                .withIntent(fragment.getContext(), BoxingActivity.class)
                .start(fragment, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Ignores cancellations and other request codes. Each picked image is compressed separately
     * and added only in its callback, so photos appear as their callbacks run and failed
     * compressions are skipped. For example, with 2 remaining and 2 picked, the second success
     * brings the count to 0 and hides the add button.
     */
    public void handlePickResult(int requestCode, int resultCode, Intent data) {//返回结果并处理
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {
            final List<BaseMedia> medias = Boxing.getResult(data);
            for (BaseMedia media : medias) {
                LogUtil.d("compressFile before size=" + new File(media.getPath()).length());
                ImageCompressor.compress(media.getPath(), new FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable t) {
                        if (isSuccess) {
                            LogUtil.d("compressFile after size=" + new File(outfile).length());
                            // Appends the path of the compressed file, not the original picked
                            // file.
                            pictures.add(pictures.size(), new Image(outfile, true));
                            remainingPictureCount -= 1;
                            adapter.notifyDataSetChanged();
                            if (remainingPictureCount <= 0) {
                                addPictureView.setVisibility(GONE);
                            }
                            pictureList.setVisibility(VISIBLE);
                        }
                    }
                });
            }
        }
    }
    //endregion
}
