/*
 * Withdrawal form: on creation it sets the card and invoice controls from the taxpayer type and
 * merchant status. It then shows a progress indicator and starts two parallel requests, one for
 * the bank card and one for the withdrawable balance. Edits to the amount or pay password, and
 * toggles of the agreement box, all pass through onCheckedChanged. That method re-parses the
 * inputs and enables submit only when a card, an amount from 100 up to maxAmount, a password and
 * the agreement are all present. Submitting runs local checks, then a fee-check request whose
 * confirm dialog triggers the real withdraw request. invoiceType is shared by the invoice
 * handlers, the history action and both requests: 1 for email, 0 for paper, -1 for none.
 */
package com.alsavia.mall.ui.main.withdraw;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.BankCardInfo;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.requset.WithdrawFeeParams;
import com.alsavia.mall.model.requset.WithdrawParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.RspFruitInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.widget.WithdrawConfirmDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_withdraw)
public class WithdrawFragment extends BaseFragment {

    private static final String TAG = "WithdrawFragment";

    @ViewInject(R.id.withdraw_add_card)
    ViewGroup addCardLayout;
    @ViewInject(R.id.withdraw_card_info)
    ViewGroup cardInfoLayout;
    @ViewInject(R.id.withdraw_card_info_error)
    TextView cardInfoError;
    @ViewInject(R.id.withdraw_card_name)
    TextView cardName;
    @ViewInject(R.id.withdraw_card_number)
    TextView cardNumber;
    @ViewInject(R.id.withdraw_card_holder)
    TextView cardHolder;
    @ViewInject(R.id.withdraw_card_change)
    Button changeCardButton;
    @ViewInject(R.id.withdraw_bonus)
    CheckedTextView bonusCheck;
    @ViewInject(R.id.withdraw_count)
    EditText countInput;
    @ViewInject(R.id.withdraw_pay_pwd)
    EditText payPwdInput;
    @ViewInject(R.id.withdraw_tax_type)
    TextView taxTypeText;
    @ViewInject(R.id.withdraw_invoice_layout)
    ViewGroup invoiceLayout;
    @ViewInject(R.id.withdraw_invoice_email)
    CheckedTextView emailCheck;
    @ViewInject(R.id.withdraw_invoice_papery)
    CheckedTextView paperyCheck;
    @ViewInject(R.id.layout_withdraw_no_invoice)
    ViewGroup noInvoiceLayout;
    @ViewInject(R.id.withdraw_no_invoice)
    CheckedTextView noInvoiceCheck;
    @ViewInject(R.id.withdraw_invoice_hint)
    TextView invoiceHint;
    @ViewInject(R.id.withdraw_company_layout)
    ViewGroup companyLayout;
    @ViewInject(R.id.withdraw_info)
    ImageView infoImage;
    @ViewInject(R.id.withdraw_invoice_price)
    TextView invoicePrice;
    @ViewInject(R.id.withdraw_rule_button)
    Button ruleButton;
    @ViewInject(R.id.withdraw_deal)
    CheckBox dealCheck;
    @ViewInject(R.id.withdraw_submit)
    Button submitButton;

    /**
     * Withdrawable balance from loadFruitInfo with any '+' stripped; it stays null until that
     * request succeeds.
     */
    private String remainAmount;
    /**
     * Upper bound for the amount, parsed from remainAmount by the bonus click; while it is 0,
     * submit stays disabled because the amount must also be at least 100.
     */
    private double maxAmount;
    /**
     * Integer parsed from countInput in onCheckedChanged; non-integer text such as "150.5" gives
     * 0.
     */
    private int amount;
    /**
     * Copied from the password field on every onCheckedChanged and sent only by submitWithdraw.
     */
    private String payPassword;
    // -100 means no invoice type has been chosen yet
    private int invoiceType = -100;
    /**
     * Card used for withdrawal, set by whichever card request ran; it stays null if that request
     * failed or the list was empty, which keeps submit disabled.
     */
    private BankCardInfo bankCard;

    /**
     * Serves both buttons of the non-cancelable no-pay-password dialog: positive opens the pay
     * password settings page, negative closes the whole activity.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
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

    /**
     * Arguments are an empty bundle; all state comes from UserSession and the network.
     */
    public static WithdrawFragment newInstance() {
        Bundle bundle = new Bundle();
        WithdrawFragment fragment = new WithdrawFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        getActivity().setTitle(R.string.title_withdraw);
        ((FragmentContainerActivity) getActivity()).setRightAction(true, null, null);
        // Submit starts disabled and is only enabled later by onCheckedChanged once every
        // condition holds.
        bonusCheck.setChecked(true);
        submitButton.setEnabled(false);

        boolean isMerchant = UserSession.isInBusiness();
        // With repurchase status 3, the card error text shows and the change button stays visible
        // even for merchants; other merchants cannot change their card here.
        boolean isRepurchase = UserSession.getRepurchaseStatus() == 3;
        changeCardButton.setVisibility(isMerchant && !isRepurchase ? View.GONE : View.VISIBLE);
        cardInfoError.setVisibility(isRepurchase ? View.VISIBLE : View.GONE);

        // Both card layouts stay hidden until a card request finishes and refreshCardInfo picks
        // one.
        addCardLayout.setVisibility(View.GONE);
        cardInfoLayout.setVisibility(View.GONE);

        // Taxpayer type -1 hides every invoice control and presets invoiceType to -1, so submit is
        // not blocked by the unchosen (-100) check. Any other type shows the invoice choices and
        // leaves invoiceType at -100, forcing the user to pick one.
        int taxType = UserSession.getTaxpayerType();
        if (taxType == -1) {
            taxTypeText.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
            companyLayout.setVisibility(View.GONE);
            invoiceHint.setVisibility(View.VISIBLE);
            invoiceHint.setText(R.string.hint_no_invoice_consumer);
            ruleButton.setText(R.string.text_withdraw_rule_consumer);
            ruleButton.setVisibility(View.VISIBLE);
            invoiceType = -1;
        } else {
            taxTypeText.setVisibility(View.VISIBLE);
            invoiceLayout.setVisibility(View.VISIBLE);
            companyLayout.setVisibility(View.VISIBLE);
            invoiceHint.setVisibility(View.GONE);
            ruleButton.setText(R.string.text_withdraw_rule_merchant);
            updateTaxType(taxType);
        }

        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_loading), false);
        // Merchants load their single merchant card; others take the first card of their list.
        // Both paths dismiss the progress indicator and call refreshCardInfo in onFinished, so the
        // indicator closes even when the request fails.
        if (isMerchant)
            loadMerchantBankCard();
        else
            loadBankCardList();

        // The balance request runs alongside the card request. The direct bonus click below sets
        // maxAmount from whatever remainAmount holds now, and loadFruitInfo repeats that click
        // after success to recompute maxAmount.
        loadFruitInfo();
        onClickEvent(bonusCheck);
        AppHelper.setViewHeightByRatio(infoImage, 720.0F, 720.0F);
        // The current time is appended as a query parameter so each load asks for a distinct URL
        // rather than reusing a cached copy.
        x.image().bind(infoImage, "http://img.shop.example/upload/WithdrawInfo.png?" + System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        super.onResume();

        ((FragmentContainerActivity) getActivity()).setRightAction(true, getString(R.string.text_withdraw_history), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WithdrawActivity) getActivity()).showPage(-1);
                emailCheck.setChecked(false);
                paperyCheck.setChecked(false);
                noInvoiceCheck.setChecked(false);
                invoiceType = UserSession.getTaxpayerType() == -1 ? -1 : -100;
            }
        });
    }

    /**
     * Picks the merchant or consumer endpoint. On code 0, "+1200.00" becomes "1200.00", the
     * remaining hint is updated and the bonus click is replayed to refresh maxAmount and the
     * submit state. Any other code shows the server message. This request dismisses no progress
     * indicator; that is left to the card request.
     */
    private void loadFruitInfo() {
        String requestUrl = "https://api.shop.example/" +
                (UserSession.isInBusiness() ? "Bonus/Merchant/FruitInfo2" : "Bonus/Consumer/FruitInfo2");
        xParams params = new xParams(requestUrl);
        x.http().get(params, new ResultCallback<BaseResult<RspFruitInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspFruitInfo> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    RspFruitInfo info = result.getData();
                    remainAmount = info.getCanWithdraw().replace("+", "");
                    bonusCheck.setHint(String.format(getString(R.string.format_remain), AppHelper.formatMoney(remainAmount)));
                    onClickEvent(bonusCheck);
                }
            }
        });
    }

    private void loadMerchantBankCard() {
        x.http().get(new PageParams("https://api.shop.example/" + "bank/ajax_MerchantBankCardInfo"), new ResultCallback<BaseResult<BankCardInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<BankCardInfo> result) {
                // The card is kept only on code 0; other codes leave bankCard null so
                // refreshCardInfo shows the add-card layout.
                if (result.getCode() == 0)
                    bankCard = result.getData();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                refreshCardInfo();
            }
        });
    }

    private void loadBankCardList() {
        x.http().get(new PageParams("https://api.shop.example/" + "bank/ajax_BankCardList"), new ResultCallback<BaseResult<ListInfo<BankCardInfo>>>() {
            @Override
            public void onRealSuccess(BaseResult<ListInfo<BankCardInfo>> result) {
                // Requires code 0, a positive total and non-null rows; only the first row becomes
                // the withdrawal card.
                if (result.getCode() == 0 && result.getData().getTotal() > 0 && result.getData().getRows() != null)
                    bankCard = result.getData().getRows().get(0);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                refreshCardInfo();
            }
        });
    }

    /**
     * Posts card id, amount and invoiceType to the fee check. bankCard is non-null here because
     * submit is only enabled when a card exists. A code-0 reply opens a confirm dialog whose
     * button calls submitWithdraw; other codes show the server message.
     */
    private void submitWithdrawCheck() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        String requestUrl = "https://api.shop.example/" +
                (UserSession.isInBusiness() ? "Bonus/Merchant/ajax_CheckWithdrawFee" : "Bonus/Consumer/ajax_CheckWithdrawFee");
        x.http().post(new WithdrawFeeParams(requestUrl, bankCard.getId(), amount, invoiceType), new ResultCallback<BaseResult<String>>() {
            @Override
            public void onRealSuccess(BaseResult<String> result) {
                if (result.getCode() == 0) {
                    // The data field is itself a JSON string; it is parsed into a map, and
                    // "message" and "extra" are read from it as the dialog's texts.
                    String message = (String) JSON.parseObject(result.getData(), HashMap.class).get("message");
                    String extra = (String) JSON.parseObject(result.getData(), HashMap.class).get("extra");
                    new WithdrawConfirmDialog(getContext(), message, extra, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitWithdraw();
                        }
                    }).show();

                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Sends the same fields as the fee check plus the pay password. The server message is shown
     * for every code, and the activity closes only on code 0. The progress indicator is dismissed
     * in onFinished either way.
     */
    private void submitWithdraw() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        String requestUrl = "https://api.shop.example/" +
                (UserSession.isInBusiness() ? "Bonus/Merchant/ajax_WithDraw" : "Bonus/Consumer/ajax_WithDraw");
        x.http().post(new WithdrawParams(requestUrl, bankCard.getId(), amount, payPassword, invoiceType), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                if (result.getCode() == 0)
                    getActivity().finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void updateTaxType(int type) {
        String[] types = getResources().getStringArray(R.array.tax_list);
        // The index shifts the type by one and wraps on the array length. With a three-entry
        // array, -1, 0 and 1 map to entries 0, 1 and 2.
        taxTypeText.setText(types[(type + 1) % types.length]);

        invoiceLayout.setVisibility(type != -1 ? View.VISIBLE : View.GONE);
        // Type 1 hides the no-invoice option and type 0 shows it; any other type leaves its
        // visibility unchanged.
        if (type == 1)
            noInvoiceLayout.setVisibility(View.GONE);
        else if (type == 0)
            noInvoiceLayout.setVisibility(View.VISIBLE);
    }

    private void refreshCardInfo() {
        // A card counts only if its number is non-empty, so a card object with an empty number
        // still shows the add-card layout.
        boolean hasCard = bankCard != null && !TextUtils.isEmpty(bankCard.getNumber());

        // Refreshes the balance hint, since this runs after a card request that may finish before
        // or after loadFruitInfo.
        bonusCheck.setHint(String.format(getString(R.string.format_remain), AppHelper.formatMoney(remainAmount)));
        addCardLayout.setVisibility(hasCard ? View.GONE : View.VISIBLE);
        cardInfoLayout.setVisibility(hasCard ? View.VISIBLE : View.GONE);
        if (hasCard) {
            cardName.setText(bankCard.getBelong());
            cardHolder.setText(bankCard.getHolder());
            cardNumber.setText(bankCard.getNumber());
        }

        // With a card but no pay password set, a dialog that cannot be dismissed forces the user
        // either to set a password or to leave.
        if (hasCard && !UserSession.hasPayPwd()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_no_pay_pwd)
                    .setMessage(R.string.text_no_pay_pwd)
                    .setPositiveButton(R.string.text_confirm, dialogListener)
                    .setNegativeButton(R.string.text_cancel, dialogListener)
                    .setCancelable(false)
                    .create().show();
        }
    }

    @Event({R.id.withdraw_add_card, R.id.withdraw_card_change, R.id.withdraw_bonus, R.id.withdraw_submit,
            R.id.withdraw_invoice_email, R.id.withdraw_invoice_papery, R.id.withdraw_no_invoice,
            R.id.withdraw_rule_button, R.id.withdraw_deal_content})
    private void onClickEvent(View view) {
        // Runs from the @Event click bindings and also directly with bonusCheck from
        // onActivityCreated and loadFruitInfo.
        switch (view.getId()) {
            case R.id.withdraw_add_card:
            case R.id.withdraw_card_change:
                ((WithdrawActivity) getActivity()).showPage(WithdrawActivity.TYPE_BANK_LIST);
                EventBus.getDefault().postSticky(new BankCardEditFragment.CardEditEvent(bankCard));
                break;

            case R.id.withdraw_bonus:
                // The bonus option always stays checked. maxAmount is re-derived from the
                // formatted balance, then submit is re-validated with the current agreement state.
                bonusCheck.setChecked(true);
                maxAmount = Double.valueOf(AppHelper.formatMoney(remainAmount));
                onCheckedChanged(dealCheck, dealCheck.isChecked());
                break;

            case R.id.withdraw_deal_content:
                // Opens the merchant or consumer buy-back notice page, depending on business
                // status.
                if (UserSession.isInBusiness())
                    WebActivity.startWithNavigation(getContext(), "https://api.shop.example/" + "H5/AboutUs/MerchantBuyBackKnow", true);
                else
                    WebActivity.startWithNavigation(getContext(), "https://api.shop.example/" + "H5/AboutUs/ConsumerBuyBackKnow", true);
                break;

            case R.id.withdraw_submit:
                // The checks stop at the first failure, in this order. First, an amount over 100
                // that is not a multiple of 100 is rounded down, e.g. 250 becomes "200" in the
                // input, which also re-runs the amount watcher. Next, an unchosen invoice type is
                // rejected. Last, non-merchant amounts over 999999999 are clamped. Amounts under
                // 100 never get here, because submit is disabled for them.
                if (amount > 100 && amount % 100 != 0) {
                    String count = String.valueOf((amount / 100) * 100);
                    countInput.setText(count);
                    Toast.makeText(getContext(), R.string.toast_withdraw_about_100, Toast.LENGTH_SHORT).show();
                } else if (invoiceType == -100) {
                    Toast.makeText(getContext(), R.string.toast_withdraw_type, Toast.LENGTH_SHORT).show();
                } else if (!UserSession.isInBusiness() && amount > 999999999) {
                    countInput.setText(String.valueOf(999999999));
                    Toast.makeText(getContext(), R.string.toast_withdraw_max, Toast.LENGTH_SHORT).show();
                } else {
                    submitWithdrawCheck();
                }
                break;

            // Email invoice sets invoiceType to 1, hides the rule button and the company block,
            // and shows the email hint.
            case R.id.withdraw_invoice_email:
                emailCheck.setChecked(true);
                paperyCheck.setChecked(false);
                noInvoiceCheck.setChecked(false);

                ruleButton.setVisibility(View.GONE);
                invoiceHint.setText(R.string.hint_invoice_email);
                invoiceHint.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                invoiceType = 1;
                break;

            // Paper invoice sets invoiceType to 0 and shows the company block. It then opens an
            // informational dialog whose positive button opens the e-invoice help page.
            case R.id.withdraw_invoice_papery:
                paperyCheck.setChecked(true);
                emailCheck.setChecked(false);
                noInvoiceCheck.setChecked(false);

                ruleButton.setVisibility(View.GONE);
                invoiceHint.setText(R.string.hint_invoice_papery);
                invoiceHint.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.VISIBLE);
                invoiceType = 0;

                new AlertDialog.Builder(getContext())
                        .setTitle("温馨提示")
                        .setMessage("为方便商家快捷完成补贴提现流程，本平台力荐在报单和回购过程中使用电子发票，活动期间内，将免费提供电子发票平台（用友）供商家使用。")
                        .setPositiveButton("如何开通电子发票？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WebActivity.startWithNavigation(getContext(), "https://help.shop.example/e-invoice", true);
                            }
                        })
                        .show();
                break;

            // No invoice sets invoiceType to -1, hides the company block, and brings back the rule
            // button with its hint.
            case R.id.withdraw_no_invoice:
                paperyCheck.setChecked(false);
                emailCheck.setChecked(false);
                noInvoiceCheck.setChecked(true);

                invoiceHint.setText(R.string.hint_no_invoice);
                invoiceHint.setVisibility(View.VISIBLE);
                companyLayout.setVisibility(View.GONE);
                ruleButton.setVisibility(View.VISIBLE);
                invoiceType = -1;
                break;

            case R.id.withdraw_rule_button:
                // Opens the merchant or consumer rules page, depending on business status.
                if (UserSession.isInBusiness())
                    WebActivity.startWithNavigation(getContext(), "https://api.shop.example/" + "H5/AboutUs/MerchantRules", true);
                else
                    WebActivity.startWithNavigation(getContext(), "https://api.shop.example/" + "H5/AboutUs/ConsumerRules", true);
                break;
        }
    }

    @Event(value = R.id.withdraw_pay_pwd, type = TextWatcher.class,
            method = "afterTextChanged", setter = "addTextChangedListener")
    private void afterTextChanged(Editable editable) {
        // A password edit re-validates submit using the agreement box's current state;
        // onCheckedChanged never reads the null button argument.
        onCheckedChanged(null, dealCheck.isChecked());
    }

    @Event(value = R.id.withdraw_count, type = TextWatcher.class,
            method = "afterTextChanged", setter = "addTextChangedListener")
    private void afterFruitTextChanged(Editable s) {
        // Submit is re-validated first. Decimal text above maxAmount is then replaced by maxAmount
        // floored to a multiple of 100. For example, with maxAmount 1234.5, (int) gives 1234 and
        // /100*100 gives 1200. That setText re-runs this watcher, which accepts 1200 without
        // looping. Text that is not a decimal counts as 0 and is never clamped.
        onCheckedChanged(null, dealCheck.isChecked());
        String text = countInput.getText().toString();
        double money = 0;
        if (!TextUtils.isEmpty(text) && AppHelper.isDecimal(text))
            money = Double.valueOf(text);
        if (!TextUtils.isEmpty(text) && money > maxAmount) {
            int count = ((int) maxAmount / 100) * 100;
            countInput.setText(String.valueOf(count));
            // The cursor moves to the end because setText would otherwise place it at the start.
            countInput.setSelection(countInput.getText().length());
            Toast.makeText(getContext(), R.string.toast_withdraw_max, Toast.LENGTH_SHORT).show();
        }
    }

    @Event(value = R.id.withdraw_deal, type = CompoundButton.OnCheckedChangeListener.class,
            method = "onCheckedChanged", setter = "setOnCheckedChangeListener")
    private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        LogUtil.d("onCheckedChanged isChecked=" + isChecked);

        String text = countInput.getText().toString();
        if (AppHelper.isInteger(text))
            amount = Integer.parseInt(text);
        else
            amount = 0;
        // Shows the parsed integer amount, so "150.5" displays as 0.
        invoicePrice.setText(String.format(getString(R.string.format_price), String.valueOf(amount)));

        payPassword = payPwdInput.getText().toString();
        boolean hasPwd = !TextUtils.isEmpty(payPassword);
        submitButton.setEnabled(bankCard != null && amount >= 100 && amount <= maxAmount && hasPwd && isChecked);
    }

    @Override
    public String getName() {
        return TAG;
    }
}
