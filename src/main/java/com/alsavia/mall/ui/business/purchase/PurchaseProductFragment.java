/*
 * Shows the purchase side of a product: supplier name, purchase price, sale price and total stock,
 * all from the ProductDetail passed under the "data" argument by newInstance. Tapping the supplier
 * name or the more entry opens PurchaseChannelActivity for the supplier's channel, titled with the
 * supplier name. The connect button offers a call to the supplier.
 */
package com.alsavia.mall.ui.business.purchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductDetail;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.widget.DialPromptDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_product_purchase)
public class PurchaseProductFragment extends BaseFragment {
    private static final String TAG = "PurchaseProductFragment";
    private ProductDetail productDetail;

    public static PurchaseProductFragment newInstance(ProductDetail productDetail) {
        Bundle args = new Bundle();
        args.putSerializable("data", productDetail);
        PurchaseProductFragment fragment = new PurchaseProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        productDetail = (ProductDetail) getArguments().getSerializable("data");
        // A missing argument leaves all four views with their layout defaults.
        if (productDetail != null) {
            shopName.setText(productDetail.getSupplierName());
            originPrice.setText(String.format(getString(R.string.format_price),
                    AppHelper.halve(productDetail.getPurchasePrice())));
            salesPriceView.setText(String.format(getString(R.string.format_price),
                    AppHelper.halve(productDetail.getSalePrice())));
            stockTotal.setText(String.format(getString(R.string.format_total_inventory),
                    String.valueOf(productDetail.getStockTotal())));
        }
    }

    @Event({R.id.purchase_shop, R.id.purchase_shop_more, R.id.purchase_connect})
    private void onConnectClick(View view) {
        switch (view.getId()) {
            // Both the shop name and the more entry lead to the same channel list. The name and
            // channel become the "string" and "integer" extras that PurchaseChannelActivity reads.
            case R.id.purchase_shop:         // 货源
            case R.id.purchase_shop_more:    // 更多
                PurchaseChannelActivity.start(getContext(),
                        productDetail.getSupplierName(), productDetail.getChannel());
                break;
            case R.id.purchase_connect:   // 联系供货商
                // Dials the supplier phone through the same DialPromptDialog that
                // PurchaseNoPermFragment uses.
                new DialPromptDialog(getContext(), productDetail.getSupplierPhone()).show();
                break;
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * shopName both displays the supplier and acts as a click target, matched by its purchase_shop
     * id in onConnectClick.
     */
    @ViewInject(R.id.purchase_shop)
    TextView shopName;
    @ViewInject(R.id.purchase_origin_price)
    TextView originPrice;
    @ViewInject(R.id.purchase_sales_price)
    TextView salesPriceView;
    @ViewInject(R.id.purchase_stock_total)
    TextView stockTotal;
}
