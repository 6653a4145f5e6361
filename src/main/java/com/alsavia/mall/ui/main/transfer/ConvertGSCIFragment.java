/*
 * Converts the user's beans into GSCI through three server calls. On creation it loads the bean
 * balance into maxExchangeable. Submit asks for a conversion fee for the whole-number amount, and
 * confirming that fee POSTs the amount with the pay password. Two text watchers keep
 * hasValidAmount and hasPassword, and submit is enabled only when both hold. Each request picks a
 * merchant or consumer endpoint from UserSession.isInBusiness and shows a progress dialog that its
 * onFinished dismisses; the host must be a TransferActivity.
 */
package com.alsavia.mall.ui.main.transfer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.ConvertGSCIParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspBeanInfo;
import com.alsavia.mall.model.response.TransferInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.widget.TransferSuccessDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_transfer_supply)
public class ConvertGSCIFragment extends BaseFragment {
    private static final String TAG = "ConvertGSCIFragment";

    @ViewInject(R.id.beans_num)
    private EditText beansInput;
    @ViewInject(R.id.bean_convert_pwd)
    private EditText passwordInput;
    @ViewInject(R.id.beans_total)
    private TextView totalBeansView;
    @ViewInject(R.id.submit)
    private TextView submitView;

    /**
     * Both flags start false, so submit stays disabled until a valid amount and a non-empty
     * password have been typed.
     */
    private boolean hasValidAmount = false;
    private boolean hasPassword = false;
    /**
     * Stays 0.0 until loadBeanInfo gets a decimal balance, so until then any amount that passes
     * the minimum exceeds it and is replaced by the rounded balance.
     */
    private Double maxExchangeable = 0.0;
    /**
     * Whole-number part of the last decimal input, sent by both the fee and convert requests;
     * non-decimal text leaves it unchanged.
     */
    private int exchangeAmount = 0;

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The balance load starts whether or not a pay password exists.
        loadBeanInfo();
        // Because the dialog cannot be cancelled, its two buttons are the only ways out: confirm
        // opens the pay-password settings page and cancel finishes the activity.
        if (!UserSession.hasPayPwd()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_no_pay_pwd)
                    .setMessage(R.string.text_no_pay_pwd)
                    .setPositiveButton(R.string.text_confirm, noPayPwdListener)
                    .setNegativeButton(R.string.text_cancel, noPayPwdListener)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Title and right action are set in onStart, so they are applied again every time the
        // fragment starts, not only once after creation.
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.text_give_beans));
        // The history button opens the conversion record page through TransferActivity.showPage.
        activity.setRightAction(true, getString(R.string.title_3rd_order_history),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TransferActivity) getActivity()).showPage(TransferActivity.PAGE_CONVERT_GSCI_RECORD);
                    }
                });
    }

    @Event(value = R.id.beans_num, type = TextWatcher.class,
            setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterBeansTextChanged(Editable s) {
        String amount = beansInput.getText().toString();
        // An empty field and text that is no number both leave no valid amount.
        if (!AppHelper.isDecimal(amount)) {
            hasValidAmount = false;
        } else {
            // The int cast truncates toward zero, so "12.9" becomes 12; only the whole part is
            // checked and later sent.
            exchangeAmount = (int) Double.valueOf(amount).doubleValue();
            // Below the minimum, the amount is marked invalid and submit is disabled.
            if (exchangeAmount < AppHelper.MIN_EXCHANGE_AMOUNT) {
                Toast.makeText(getContext(), R.string.text_transfer_can_not_greater_than_remain_zero, Toast.LENGTH_SHORT).show();
                hasValidAmount = false;
                // The submit state is updated before the early return so the button turns off at
                // once.
                updateSubmitState();
                return;
            }
            // An int is compared with the Double balance: with a balance of 12.5, 12 passes and 13
            // is capped. Setting the text fires this watcher again with the capped value, and that
            // nested call updates the flags and the button, which is why this branch returns
            // without doing so.
            if (exchangeAmount > maxExchangeable) {
                String max = String.valueOf(AppHelper.toRoundedInteger(maxExchangeable));
                beansInput.setText(max);
                // Puts the cursor after the last digit, so further typing appends to the capped
                // value.
                beansInput.setSelection(beansInput.getText().length());
                Toast.makeText(getContext(), R.string.text_transfer_can_not_greater_than_remain_exchange, Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only for amounts between the minimum and the balance; the >= 0 test also
            // rejects negatives.
            hasValidAmount = exchangeAmount >= 0;
        }
        updateSubmitState();
    }

    @Event(value = R.id.bean_convert_pwd, type = TextWatcher.class,
            setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterPasswordTextChanged(Editable s) {
        // Only emptiness is checked; the password itself is used only by the final convert
        // request.
        hasPassword = !TextUtils.isEmpty(passwordInput.getText().toString());
        updateSubmitState();
    }

    private void updateSubmitState() {
        if (hasValidAmount && hasPassword) {
            submitView.setEnabled(true);
        } else {
            submitView.setEnabled(false);
        }
    }

    @Event({R.id.bean_convert_rules, R.id.submit})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.bean_convert_rules:
                WebActivity.startWithNavigation(getContext(),
                        "https://shop.example/H5/AboutUs/BeanToGSCIRules",
                        true);
                break;

            case R.id.submit:
                // The amount flag is checked again at click time; the password relies on the
                // button's enabled state.
                if (!hasValidAmount) {
                    return;
                }
                // Catches a balance that is now below the amount, for example one loaded after the
                // amount was typed; it flags the balance view and stops before any request.
                if (maxExchangeable < exchangeAmount) {
                    totalBeansView.setError("");
                    Toast.makeText(x.app(), "", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestConvertFee();
                break;
        }
    }

    /**
     * Merchant and consumer sessions read their balance from different endpoints; the fee and
     * convert URLs below split the same way.
     */
    private String getBeanInfoUrl() {
        return UserSession.isInBusiness()
                ? "https://shop.example/" + "Bonus/Merchant/BeanInfo"
                : "https://shop.example/" + "Bonus/Consumer/BeanInfo";
    }

    private void loadBeanInfo() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams(getBeanInfoUrl()),
                new ResultCallback<BaseResult<RspBeanInfo>>() {
                    @Override
                    public void onRealSuccess(BaseResult<RspBeanInfo> result) {
                        // Any nonzero code only shows the server message and leaves the total view
                        // and maxExchangeable unchanged.
                        if (result.getCode() != 0) {
                            Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // A leading plus sign is removed before formatting and parsing, so
                            // "+120.5" is shown formatted and stored as 120.5.
                            String beans = result.getData().getBeans().replace("+", "");
                            totalBeansView.setText(AppHelper.formatMoney(beans));
                            // A non-decimal balance is still displayed but keeps the previous
                            // maxExchangeable.
                            if (AppHelper.isDecimal(beans)) {
                                maxExchangeable = Double.valueOf(beans);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
    }

    /**
     * First step of a conversion: asks for the fee on exchangeAmount without the password; only
     * confirming the fee dialog moves on to convertGSCI.
     */
    private void requestConvertFee() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);
        String url = UserSession.isInBusiness()
                ? "https://shop.example/" + "GSCI/Merchant/GSCIConvertFee"
                : "https://shop.example/" + "GSCI/Consumer/GSCIConvertFee";
        ConvertGSCIParams params = new ConvertGSCIParams(url, String.valueOf(exchangeAmount));

        x.http().get(params, new ResultCallback<BaseResult<TransferInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<TransferInfo> result) {
                int code = result.getCode();
                // On code 0 the fee message is shown with a confirm button that starts the
                // conversion; dismissing the dialog ends the flow there.
                if (code == 0) {
                    final TransferInfo info = result.getData();
                    new AlertDialog.Builder(getContext())
                            .setMessage(info.getMessage())
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    convertGSCI();
                                }
                            })
                            .create()
                            .show();
                } else if (code == 51320) {
                    // This code gets a modal message with an acknowledge-only button that does not
                    // continue; every other nonzero code just shows a toast.
                    new AlertDialog.Builder(getContext())
                            .setMessage(result.getMsg())
                            .setPositiveButton(R.string.text_ensure, null)
                            .create()
                            .show();
                } else {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    /**
     * Second step: POSTs the same amount with the typed password. Both result dialogs share
     * convertResultListener, so what happens next depends only on the button pressed.
     */
    private void convertGSCI() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);
        final String url = UserSession.isInBusiness()
                ? "https://shop.example/" + "GSCI/Merchant/ConvertGSCI"
                : "https://shop.example/" + "GSCI/Consumer/ConvertGSCI";
        ConvertGSCIParams params = new ConvertGSCIParams(url, String.valueOf(exchangeAmount),
                passwordInput.getText().toString());

        x.http().post(params, new ResultCallback<BaseResult<TransferInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<TransferInfo> result) {
                final TransferInfo info = result.getData();
                int code = result.getCode();
                if (code == 0) {
                    TransferSuccessDialog dialog = new TransferSuccessDialog(getContext(),
                            info.getMessage() + "\n" + info.getExtra(), convertResultListener);
                    dialog.setPrompt("兑换成功");
                    dialog.show();
                    dialog.setConfirmText(R.string.text_continue_exchange);
                } else {
                    // On failure the user chooses: continue reopens the conversion page and close
                    // finishes the activity, both through convertResultListener.
                    new AlertDialog.Builder(getContext())
                            .setMessage(result.getMsg())
                            .setPositiveButton(R.string.text_continue_exchange, convertResultListener)
                            .setNegativeButton(R.string.text_close, convertResultListener)
                            .create()
                            .show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    /**
     * Positive pops this fragment and shows the conversion page again; negative finishes the whole
     * activity. Other button values fall through without action.
     */
    private DialogInterface.OnClickListener convertResultListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    ((TransferActivity) getActivity()).popFragment();
                    ((TransferActivity) getActivity()).showPage(TransferActivity.PAGE_CONVERT_GSCI);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    getActivity().finish();
                    break;
            }
        }
    };

    /**
     * Confirm opens the pay-password page without finishing this activity, and hasPayPwd is not
     * checked again until onActivityCreated runs once more.
     */
    private DialogInterface.OnClickListener noPayPwdListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    SettingActivity.start(getContext(), SettingActivity.PAGE_PAY_PWD);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    getActivity().finish();
                    break;
            }
        }
    };
}
