/*
 * Shown for a product without purchase permission. It displays the sale price and offers a call to
 * the supplier. newInstance stores the ProductInfo under "data" in the arguments,
 * onActivityCreated reads it back into productInfo, and the connect button dials its supplier
 * phone through DialPromptDialog.
 */
package com.alsavia.mall.ui.business.purchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.widget.DialPromptDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_product_no_perm)
public class PurchaseNoPermFragment extends BaseFragment {
    private static final String TAG = "PurchaseNoPermFragment";

    public static PurchaseNoPermFragment newInstance(ProductInfo productInfo) {
        Bundle args = new Bundle();
        args.putSerializable("data", productInfo);
        PurchaseNoPermFragment fragment = new PurchaseNoPermFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Event({R.id.purchase_connect})
    private void onConnectClick(View view) {
        // productInfo is assigned in onActivityCreated and used here without a null check, so the
        // click relies on the "data" argument having been present.
        new DialPromptDialog(getContext(), productInfo.getSupplierPhone()).show();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        productInfo = (ProductInfo) getArguments().getSerializable("data");
        // A missing argument leaves the price view with its layout default.
        if (productInfo != null) {
            salesPrice.setText(String.format(getString(R.string.format_price),
                    AppHelper.halve(productInfo.getSalePrice())));
        }
    }

    @Override
    public String getName() {
        return TAG;
    }


    @ViewInject(R.id.purchase_sales_price)
    TextView salesPrice;
    private ProductInfo productInfo;
}
