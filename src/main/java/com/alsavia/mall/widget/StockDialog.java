/*
 * Edits a variant's property name and stock count. The caller either loads an existing
 * ProductStock through show, which sets editingStock, or presets the text with setValues. The
 * confirm button checks both fields, writes them into editingStock (creating one when none is
 * loaded) and passes it to the StockChangeListener. A stock loaded through show is therefore
 * changed in place.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StockDialog extends AlertDialog {

    /**
     * Null until show is called or confirm creates one.
     */
    private ProductStock editingStock;

    @ViewInject(R.id.product_property)
    EditText propertyInput;

    @ViewInject(R.id.product_stock)
    EditText stockInput;

    @ViewInject(R.id.product_stock_layout)
    ViewGroup stockLayout;

    private StockChangeListener listener;

    public StockDialog(@NonNull Context context, StockChangeListener listener) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_stock, null);
        setView(view);
        x.view().inject(this, view);

        this.listener = listener;

        setButton(AlertDialog.BUTTON_POSITIVE, x.app().getString(R.string.text_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String stockText = stockInput.getText().toString();
                String propertyText = propertyInput.getText().toString();

                // The count must pass AppHelper.isInteger and the property must be non-empty;
                // failing input shows a toast and leaves editingStock unchanged.
                if (!AppHelper.isInteger(stockText) || TextUtils.isEmpty(propertyText)) {
                    Toast.makeText(getContext(), R.string.hint_error_stock, Toast.LENGTH_SHORT).show();
                } else {
                    if (editingStock == null) {
                        editingStock = new ProductStock();
                    }

                    editingStock.setStock(Integer.valueOf(stockText));
                    editingStock.setProperty(propertyText);
                }

                // The listener is notified only when a stock object exists and its count is zero
                // or more.
                if (StockDialog.this.listener != null && editingStock != null && editingStock.getStock() >= 0) {
                    StockDialog.this.listener.onChange(editingStock);
                }
            }
        });
    }

    /**
     * Only fills the inputs and leaves displaying the dialog to the caller. Read-only locks the
     * property field, while the count stays editable.
     */
    public void show(ProductStock stock, boolean readOnly) {
        this.editingStock = stock;
        propertyInput.setText(stock.getProperty());
        propertyInput.setEnabled(!readOnly);
        stockInput.setText(String.valueOf(stock.getStock()));
    }

    /**
     * Hides the stock row and does not set editingStock, so the count preset here is the one
     * confirm saves.
     */
    public void setValues(String property, int stock) {
        propertyInput.setText(property);
        stockInput.setText(String.valueOf(stock));
        stockLayout.setVisibility(View.GONE);
    }

    @Event(R.id.product_unlimited)
    private void OnUnlimitedClicked(View view) {
        // Fills in the same AppHelper.MAX_QUANTITY value that PurchaseInfoDialog uses as its
        // read-only quantity cap.
        stockInput.setText(String.valueOf(AppHelper.MAX_QUANTITY));
    }

    public interface StockChangeListener {

        void onChange(ProductStock stock);
    }
}
