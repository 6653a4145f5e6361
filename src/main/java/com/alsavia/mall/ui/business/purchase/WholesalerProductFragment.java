/*
 * Shows one wholesaler product from a ProductDetail passed in the arguments, fills the price,
 * sales, bonus and shop views, and routes taps to dialogs or the shop screen. newInstance stores
 * the detail under "data", and onActivityCreated reads it back, so the fragment must be built
 * through newInstance. When the product allows online payment, PurchaseInfoDialog calls back
 * onSubmit with the chosen stock and amount, which builds a payment URL and opens it in
 * WebActivity.
 */
package com.alsavia.mall.ui.business.purchase;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductDetail;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.model.requset.OpenPaymentParams;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.mall.ShopDetailActivity;
import com.alsavia.mall.widget.DialPromptDialog;
import com.alsavia.mall.widget.ProductInfoDialog;
import com.alsavia.mall.widget.PurchaseInfoDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_product_wholesaler)
public class WholesalerProductFragment extends BaseFragment implements PurchaseInfoDialog.OnSubmitListener {

    private static final String TAG = "WholesalerProductFragment";

    @ViewInject(R.id.product_purchase_price)
    private TextView purchasePriceView;
    @ViewInject(R.id.product_suggest_price)
    private TextView suggestPriceView;
    @ViewInject(R.id.product_sales_total)
    private TextView salesTotalView;
    @ViewInject(R.id.product_bonus)
    private TextView bonusView;
    @ViewInject(R.id.product_shop)
    private TextView shopView;

    private ProductDetail detail;

    /**
     * Packs the detail as a Serializable argument so it is restored along with the fragment's
     * arguments.
     */
    public static WholesalerProductFragment newInstance(ProductDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", detail);
        WholesalerProductFragment fragment = new WholesalerProductFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments and the "data" entry are read without a null check, so a fragment not made
        // by newInstance fails here.
        detail = (ProductDetail) getArguments().getSerializable("data");
        // The bonus view shows the order price, not a separate bonus field.
        bonusView.setText(AppHelper.formatMoney(detail.getOrderPrice()));
        purchasePriceView.setText(String.format(getString(R.string.format_purchase_price),
                AppHelper.formatMoney(detail.getPurchasePrice())));
        suggestPriceView.setText(String.format(getString(R.string.format_suggest_price),
                AppHelper.formatMoney(detail.getSalePrice())));
        salesTotalView.setText(String.format(getString(R.string.format_sales), String.valueOf(detail.getSaleTotal())));
        shopView.setText(detail.getMerName());
    }

    @Event({R.id.product_info, R.id.product_shop, R.id.product_more, R.id.product_shop_more, R.id.product_connect})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.product_info:
                if (detail.getPayOnline() == 1) {
                    new PurchaseInfoDialog(getActivity(), detail, this).show();
                } else {
                    // Overwrites the sale price on the shared detail with the purchase price
                    // before showing ProductInfoDialog. The suggested-price view set earlier is
                    // not refreshed, and later reads of detail see the changed value.
                    detail.setSalePrice(detail.getPurchasePrice());
                    new ProductInfoDialog(getContext(), detail).show();
                }
                break;
            case R.id.product_shop:
            // Both shop views open the shop the same way, while product_more uses the tagged
            // variant below.
            case R.id.product_shop_more:
                ShopDetailActivity.start(getContext(), detail.getMerID(), detail.getMerType(), 0.0);
                break;
            case R.id.product_more:
                ShopDetailActivity.startWithTag(getContext(), detail.getMerID(), detail.getMerType(),0.0,1);
                break;
            case R.id.product_connect:
                new DialPromptDialog(getContext(), detail.getMerPhone()).show();
                break;
        }
    }

    @Override
    public void onSubmit(ProductStock stock, int amount) {
        // Combines the session user id with the merchant, product, selected stock id and property,
        // and the amount into the payment parameters, whose toString is the URL. It relies on
        // detail having been set in onActivityCreated.
        String url = new OpenPaymentParams(String.valueOf(UserSession.getUserId()),
                detail.getMerID(),
                detail.getId(),
                detail.getName(),
                stock.getId(),
                stock.getProperty(),
                amount)
                .toString();
        WebActivity.startWithUrl(getActivity(), url);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
