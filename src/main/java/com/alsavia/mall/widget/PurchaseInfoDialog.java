/*
 * Shows a bottom sheet where the buyer picks one stock variant from a tag list and a quantity,
 * then submits both to an OnSubmitListener. Both constructors inflate and inject the views in
 * setup. bindDetail then reads the purchase limits from the PurchaseDetail, fills the header and
 * tags, and may preselect the first variant. Tag clicks and picker changes update the shared
 * selectedStock and quantity fields. updateSubmitState turns the submit button on only when a
 * variant is chosen and quantity reaches minPurchase. Read-only mode hides the action row and the
 * inventory text and lifts the stock cap on the picker.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.model.business.PurchaseDetail;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PurchaseInfoDialog extends BottomSheetDialog {

    private PurchaseDetail detail;

    private OnSubmitListener listener;

    /**
     * Null until a tag is chosen; while it is null the submit button stays disabled.
     */
    private ProductStock selectedStock;

    /**
     * Last value reported by the picker; each tag click resets it to minPurchase.
     */
    private int quantity = 0;

    @ViewInject(R.id.purchase_image)
    private ImageView image;

    @ViewInject(R.id.purchase_name)
    private TextView name;

    @ViewInject(R.id.purchase_price)
    private TextView price;

    @ViewInject(R.id.purchase_inventory)
    private TextView inventory;

    @ViewInject(R.id.purchase_hint)
    private TextView hint;

    @ViewInject(R.id.number_picker)
    private NumberPicker numberPicker;

    @ViewInject(R.id.product_category_layout)
    private ViewGroup categoryLayout;

    @ViewInject(R.id.flow_layout)
    private TagFlowLayout flowLayout;

    @ViewInject(R.id.product_action)
    private ViewGroup actionLayout;

    @ViewInject(R.id.purchase_submit)
    private Button submitButton;

    /**
     * Both stay 1 unless the detail supplies nonzero minimum and step values; the submit check
     * measures quantity against them.
     */
    private int minPurchase = 1;

    private int stepper = 1;

    public PurchaseInfoDialog(@NonNull Context context, PurchaseDetail detail, OnSubmitListener listener) {
        super(context, R.style.AppTheme_TransDialog);
        setup(detail, false, listener);
    }

    private boolean readOnly = false;

    public PurchaseInfoDialog(@NonNull Context context, PurchaseDetail detail, boolean readOnly, OnSubmitListener listener) {
        super(context, R.style.AppTheme_TransDialog);
        setup(detail, readOnly, listener);
    }

    private void setup(PurchaseDetail detail, boolean readOnly, OnSubmitListener listener) {
        this.listener = listener;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_purchase_info, null);
        setContentView(view);

        // Injection has to run before readOnly is applied and before bindDetail, since both write
        // to the injected views.
        x.view().inject(this, view);

        this.readOnly = readOnly;
        actionLayout.setVisibility(this.readOnly ? View.GONE : View.VISIBLE);

        this.detail = detail;
        bindDetail();
    }

    private void bindDetail() {
        // Limits are taken only when both values are nonzero. For example, a minimum of 5 and a
        // step of 3 fill and show the hint. A zero in either keeps the defaults of 1 and 1, hides
        // the hint and sets the purchase price to the sale price.
        if (detail.getMinPurchase() != 0 && detail.getStepper() != 0) {
            minPurchase = detail.getMinPurchase();
            stepper = detail.getStepper();
            hint.setText(String.format(getContext().getString(R.string.format_purchase_hint), minPurchase, stepper));
        } else {
            hint.setVisibility(View.GONE);
            detail.setPurchasePrice(detail.getSalePrice());
        }

        name.setText(detail.getName());
        x.image().bind(image, AppHelper.toAbsoluteUrl(detail.getImage().getUrl()), AppHelper.roundedImageOptions(16));
        // The shown price is the purchase price passed through AppHelper.halve, so it relies on
        // the branch above having set that price when no limits exist.
        price.setText(String.format(getContext().getString(R.string.format_price), AppHelper.halve(detail.getPurchasePrice())));

        // Each tag is a TextView inflated from item_flow_tag and showing the variant's property
        // text. Tag positions equal indexes in the detail's property list, which onTagClick relies
        // on.
        TagAdapter<ProductStock> adapter = new TagAdapter<ProductStock>(detail.getPropertyList()) {
            @Override
            public View getView(FlowLayout parent, int position, ProductStock property) {
                return createTagView(parent, position, property);
            }

            public View createTagView(FlowLayout parent, int position, ProductStock property) {
                TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flow_tag, parent, false);
                tag.setText(property.getProperty());
                return tag;
            }
        };
        flowLayout.setAdapter(adapter);

        // For kind 1 the category row is hidden, and the first tag is marked selected and handled
        // as if clicked, with a null parent. The property list must therefore hold at least one
        // entry here.
        if (detail.getKind() == 1) {
            categoryLayout.setVisibility(View.GONE);
            adapter.setSelectedList(0);
            onTagClick(flowLayout, 0, null);
        }

        // Runs last so the button state reflects any preselection above.
        updateSubmitState();
    }

    private void updateSubmitState() {
        // With no variant chosen the picker is held at a 0 to 1 range and submit is off. With one
        // chosen, a quantity of 3 against a minimum of 5 keeps it off, and 5 or more turns it on.
        if (selectedStock == null) {
            inventory.setText(null);
            numberPicker.setMinMax(0, 1);
            numberPicker.setEditable(true);
            submitButton.setEnabled(false);
        } else {
            boolean enabled = quantity >= minPurchase;
            submitButton.setEnabled(enabled);
        }
    }

    @Event(value = R.id.number_picker, type = NumberPicker.OnNumberChangeListener.class, setter = "addOnNumberChangeListener", method = "onChanged")
    private void onNumberChanged(int number) {
        LogUtil.d("onNumberChanged number=" + number);
        quantity = number;
        updateSubmitState();
    }

    /**
     * Bound by xUtils to tag clicks and also called directly from bindDetail; returning true
     * reports the click as handled.
     */
    @Event(value = R.id.flow_layout, type = TagFlowLayout.OnTagClickListener.class, setter = "setOnTagClickListener", method = "onTagClick")
    private boolean onTagClick(View view, int position, FlowLayout parent) {
        // Each tag click resets the quantity to the minimum. The picker's upper bound is the
        // selected stock, or AppHelper.MAX_QUANTITY when read-only.
        quantity = minPurchase;
        // The position indexes the same list the tag adapter was built from.
        selectedStock = detail.getPropertyList().get(position);

        numberPicker.setMinMaxWithStepper(minPurchase, readOnly ? AppHelper.MAX_QUANTITY : selectedStock.getStock(), stepper);

        inventory.setText(String.format(getContext().getString(R.string.format_purchase_inventory), selectedStock.getStock()));
        inventory.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        updateSubmitState();
        return true;
    }

    @Event({R.id.purchase_submit, R.id.product_action})
    private void onPurchaseSubmitClick(View view) {
        switch (view.getId()) {
            case R.id.purchase_submit:
                if (listener != null) {
                    // A quantity must equal the minimum plus a whole number of steps. With minimum
                    // 5, step 3 and quantity 10 the remainder is 2, so quantity drops to 8, the
                    // picker is updated and the user has to tap submit again. Only an exact fit
                    // reaches the listener.
                    int overflow = (quantity - minPurchase) % stepper;
                    if (overflow != 0) {
                        Toast.makeText(getContext(), R.string.text_purchase_has_overflow, Toast.LENGTH_SHORT).show();
                        quantity -= overflow;
                        numberPicker.setNumber(quantity);
                    } else {
                        listener.onSubmit(selectedStock, quantity);
                    }
                }
                break;
            case R.id.product_action:
                // A logged-in user gets navigation from the last known device location to the
                // coordinates in the detail. Otherwise the account screen is opened with argument
                // 2.
                if (UserSession.isLoggedIn()) {
                    if (detail == null) {
                        return;
                    }

                    AMapLocation from = LocationMgr.getInstance().getLastLocation();
                    LatLng to = new LatLng(detail.getLatitude(), detail.getLongitude());
                    AppHelper.openNavigation(getContext(), from, to);
                } else {
                    AccountActivity.start(getContext(), 2);
                }
                break;
        }
    }

    public interface OnSubmitListener {
        void onSubmit(ProductStock stock, int count);
    }
}
