/*
 * Asks for a service fee rate, checks it against the chosen category and fetches the resulting
 * service and order prices from the server. setCategory and a positive setSalePrice must both be
 * applied before typed rates cause requests. Every setter reruns afterTextChanged so the shown
 * prices follow the latest inputs. Each in-range rate posts a RateParams request, and only the
 * newest reply, tracked by rateRequestSeq, may store rateInfo. Confirm hands the stored RateInfo
 * to the PriceChangeListener and dismisses the dialog, or shows a toast when none is stored.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductCategory;
import com.alsavia.mall.model.requset.RateParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RateInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.ResultCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ServicePriceDialog extends AlertDialog {

    private double salePrice;

    /**
     * Holds the latest decimal typed and is copied into the RateInfo of the reply that matches it.
     */
    private double rate;

    /**
     * Set only by a successful newest reply and cleared by an error reply or out-of-range input;
     * confirm depends on it.
     */
    private RateInfo rateInfo;

    /**
     * Incremented for every decimal input that passes the category and price check, whether or not
     * a request is sent.
     */
    private int rateRequestSeq;

    private ProductCategory category;

    private PriceChangeListener priceChangeListener;

    @ViewInject(R.id.service_price_hint)
    private TextView hintText;

    @ViewInject(R.id.service_sale_price)
    private TextView salePriceText;

    @ViewInject(R.id.service_price_rate)
    private EditText rateInput;

    @ViewInject(R.id.service_price)
    private TextView servicePriceText;

    @ViewInject(R.id.the_order_price)
    private TextView orderPriceText;

    @ViewInject(R.id.service_price_progress)
    private ProgressBar progress;

    @ViewInject(R.id.service_price_confirm)
    private Button confirmButton;

    public ServicePriceDialog(@NonNull Context context) {
        super(context);
        setTitle("请输入报单服务费比例");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_service_price, null);
        setView(view);
        x.view().inject(this, view);
    }

    public void setRate(double rate) {
        this.rate = rate;
        // Setting the text fires the injected text watcher, so this triggers the same check and
        // request as typing.
        rateInput.setText(String.valueOf(rate));
    }

    /**
     * Only displays the given prices. The field is not assigned, so confirm still waits for the
     * request started by the rerun below.
     */
    public void showRateInfo(RateInfo rateInfo) {
        if (rateInfo != null) {
            servicePriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatDouble(rateInfo.getServicePrice())));
            orderPriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatDouble(rateInfo.getOrderPrice())));
            afterTextChanged(rateInput.getText());
        }
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
        salePriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatDouble(salePrice)));
        afterTextChanged(rateInput.getText());
    }

    public void setCategory(ProductCategory category) {
        this.category = category;
        String hint;
        // The step is matched on its String.valueOf text. Only "0.1" and "1.0" get their own
        // hints, and any other text, such as "0.5", gets the generic hint that names the step. A
        // null category throws here.
        switch (String.valueOf(category.getServiceStep())) {
            case "0.1":
                hint = "请输入" + category.getServiceMin() + "～" + category.getServiceMax() + "的数字，小数点后保留一位";
                break;
            case "1.0":
                hint = "请输入" + category.getServiceMin() + "～" + category.getServiceMax() + "的整数";
                break;
            default:
                hint = "请输入" + category.getServiceMin() + "～" + category.getServiceMax() + "的数字，增量需为" + category.getServiceStep() + "的倍数";
                break;
        }

        hintText.setText(hint);
        afterTextChanged(rateInput.getText());
    }

    public void setPriceChangeListener(PriceChangeListener priceChangeListener) {
        this.priceChangeListener = priceChangeListener;
    }

    @Event(value = R.id.service_price_rate, type = TextWatcher.class, setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterTextChanged(Editable s) {
        String inputString = s.toString();
        if (AppHelper.isDecimal(inputString)) {
            // Text that is not a decimal, a missing category, or a sale price that is zero,
            // negative or NaN leaves all state untouched.
            if (category == null || !(salePrice > 0)) {
                return;
            }

            rate = Double.valueOf(inputString);
            // Taking the number before the range check means an out-of-range entry also outdates
            // any pending reply. Typing 5 within range and then 50 outside it gives sequence 1
            // then 2, so the reply for 5 is ignored and rateInfo stays null.
            final int requestSeq = ++rateRequestSeq;
            if (rate >= category.getServiceMin() && rate <= category.getServiceMax()) {
                progress.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                x.http().post(new RateParams(category.getId(), rate, salePrice), new ResultCallback<BaseResult<RateInfo>>() {
                    @Override
                    public void onRealSuccess(BaseResult<RateInfo> result) {
                        // Any later accepted decimal bumps the counter, so a matching sequence
                        // also means the rate field still holds the value this request sent.
                        if (requestSeq != rateRequestSeq) {
                            return;
                        }
                        if (result.getCode() == 0) {
                            rateInfo = result.getData();
                            rateInfo.setRate(rate);
                            servicePriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatDouble(rateInfo.getServicePrice())));
                            orderPriceText.setText(String.format(x.app().getString(R.string.format_price), AppHelper.formatDouble(rateInfo.getOrderPrice())));
                            confirmButton.setText(R.string.text_confirm);
                        } else {
                            rateInfo = null;
                            rateInput.setError(result.getMsg());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        progress.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                rateInfo = null;
                rateInput.setError("输入有误!");
            }
        }
    }

    @Event(R.id.service_price_confirm)
    private void onConfirmClick(View view) {
        if (rateInfo == null) {
            Toast.makeText(getContext(), "输入有误!", Toast.LENGTH_SHORT).show();
        } else {
            // The listener is called without a null check, so it must be set before a confirm can
            // succeed.
            priceChangeListener.onChange(rateInfo);
            dismiss();
        }
    }

    public interface PriceChangeListener {
        void onChange(RateInfo rateInfo);
    }
}
