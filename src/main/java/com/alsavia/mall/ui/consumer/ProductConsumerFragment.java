/*
 * Shows one product's bonus, sale and market prices, sales count and shop name from a
 * ProductDetail passed in the fragment arguments, and routes taps to dialogs or shop screens. For
 * products with payOnline equal to 1, the info tap opens a purchase dialog with this fragment as
 * its listener. Submitting it builds OpenPaymentParams from the logged-in user id, the product,
 * the chosen stock and the count, and opens their string form in WebActivity. The detail field is
 * filled in onActivityCreated and read by both handlers, so they rely on that step having run.
 */
package com.alsavia.mall.ui.consumer;

import android.graphics.Paint;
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

@ContentView(R.layout.fragment_product_consumer)
public class ProductConsumerFragment extends BaseFragment implements PurchaseInfoDialog.OnSubmitListener {

    private static final String TAG = "ProductConsumerFragment";

    /**
     * Set only in onActivityCreated; onClickEvent and onSubmit dereference it without a null
     * check.
     */
    private ProductDetail detail;

    @ViewInject(R.id.product_bonus)
    TextView bonusText;

    @ViewInject(R.id.product_sales_price)
    TextView salesPriceText;

    @ViewInject(R.id.product_market_price)
    TextView marketPriceText;

    @ViewInject(R.id.product_sales_total)
    TextView salesTotalText;

    @ViewInject(R.id.product_shop)
    TextView shopText;

    public static ProductConsumerFragment newInstance(ProductDetail data) {
        Bundle args = new Bundle();
        // The key "data" must match the one read back in onActivityCreated, or detail ends up
        // null.
        args.putSerializable("data", data);
        ProductConsumerFragment fragment = new ProductConsumerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance.
        detail = (ProductDetail) getArguments().getSerializable("data");
        // The bonus shows the order price through formatMoney alone, without the format_price
        // wrapper used for the two prices below.
        bonusText.setText(AppHelper.formatMoney(detail.getOrderPrice()));
        salesPriceText.setText(String.format(getString(R.string.format_price),
                AppHelper.formatMoney(detail.getSalePrice())));
        marketPriceText.setText(String.format(getString(R.string.format_price),
                AppHelper.formatMoney(detail.getMarketPrice())));
        // Strike-through is added to the paint's existing flags.
        marketPriceText.getPaint().setFlags(marketPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The sale total is turned into a String first, so format_sales receives text rather than
        // a number.
        salesTotalText.setText(String.format(getString(R.string.format_sales), String.valueOf(detail.getSaleTotal())));
        shopText.setText(detail.getMerName());
    }

    @Event({
            R.id.product_info,
            R.id.product_shop,
            R.id.product_more,
            R.id.product_shop_more,
            R.id.product_connect
    })
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.product_info:
                // A payOnline of 1 selects the purchase flow; every other value, including 0,
                // opens the read-only ProductInfoDialog.
                if (detail.getPayOnline() == 1) {
                    // The purchase price is copied from the sale price on the shared detail object
                    // before the dialog reads it, so each purchase starts at the current sale
                    // price.
                    detail.setPurchasePrice(detail.getSalePrice());
                    new PurchaseInfoDialog(getActivity(), detail, this).show();
                } else {
                    new ProductInfoDialog(getContext(), detail).show();
                }
                break;
            // Both shop views fall through to the same start call with a final argument of 0.
            case R.id.product_shop_more:
            case R.id.product_shop:
                ShopDetailActivity.start(getContext(), detail.getMerID(),
                        detail.getMerType(), 0);
                break;
            case R.id.product_more:
                // Unlike the shop entries, this goes through startWithTag with an extra trailing
                // argument of 1.
                ShopDetailActivity.startWithTag(getContext(), detail.getMerID(),
                        detail.getMerType(), 0, 1);
                break;
            case R.id.product_connect:
                new DialPromptDialog(getContext(), detail.getMerPhone()).show();
                break;
        }
    }

    @Override
    public void onSubmit(ProductStock stock, int count) {
        // The user id is converted to a String, while the merchant and product fields come
        // straight from detail.
        OpenPaymentParams params = new OpenPaymentParams(
                String.valueOf(UserSession.getUserId()),
                detail.getMerID(),
                detail.getId(),
                detail.getName(),
                stock.getId(),
                stock.getProperty(),
                count);
        // The params' toString output is used directly as the page URL.
        WebActivity.startWithUrl(getActivity(), params.toString());
    }

    @Override
    public String getName() {
        // The fixed TAG string serves as this fragment's name.
        return TAG;
    }
}
