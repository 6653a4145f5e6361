/*
 * Displays one withdrawal record passed in the arguments as a serialized WithdrawHistory.
 * onActivityCreated leaves through back when the record is missing. Otherwise it sets the title,
 * loads an info image and fills the views through bindHistory. bindHistory chooses which view
 * groups are visible from the record's status, tax type and taxpayer type, and from the session's
 * business flag.
 */
package com.alsavia.mall.ui.main.withdraw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.WithdrawHistory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.STATUS;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_withdraw_detail)
public class WithdrawDetailFragment extends BaseFragment {
    private static final String FRAGMENT_NAME = "WithdrawDetailFragment";

    @ViewInject(R.id.layout_fail)
    ViewGroup failLayout;
    @ViewInject(R.id.fail_msg)
    TextView failMessageText;
    @ViewInject(R.id.withdraw_card_name)
    TextView cardNameText;
    @ViewInject(R.id.withdraw_card_number)
    TextView cardNumberText;
    @ViewInject(R.id.withdraw_card_holder)
    TextView cardHolderText;
    @ViewInject(R.id.layout_withdraw_status)
    ViewGroup statusLayout;
    @ViewInject(R.id.withdraw_status)
    TextView statusText;
    @ViewInject(R.id.withdraw_count)
    TextView countText;
    @ViewInject(R.id.to_account)
    TextView toAccountText;
    @ViewInject(R.id.withdraw_got)
    ViewGroup gotLayout;
    @ViewInject(R.id.withdraw_got_count)
    TextView gotCountText;
    @ViewInject(R.id.withdraw_tax_percent)
    TextView taxPercentText;
    @ViewInject(R.id.mer_withdraw_info)
    ViewGroup merchantInfoLayout;
    @ViewInject(R.id.withdraw_tax_type)
    TextView taxTypeText;
    @ViewInject(R.id.withdraw_invoice_hint)
    TextView invoiceHintText;
    @ViewInject(R.id.withdraw_company_layout)
    ViewGroup companyLayout;
    @ViewInject(R.id.withdraw_info)
    ImageView infoImage;

    @ViewInject(R.id.withdraw_invoice_price)
    TextView invoicePriceText;

    private WithdrawHistory history;

    /**
     * The record must be Serializable; it is read back under the "data" key in onActivityCreated.
     */
    public static WithdrawDetailFragment newInstance(WithdrawHistory history) {
        Bundle args = new Bundle();
        args.putSerializable("data", history);
        WithdrawDetailFragment fragment = new WithdrawDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        history = (WithdrawHistory) getArguments().getSerializable("data");
        // Without a record there is nothing to show, so the page is left before any view is bound.
        if (history == null) {
            getActivity().onBackPressed();
            return;
        }
        getActivity().setTitle(R.string.title_withdraw_detail);
        AppHelper.setViewHeightByRatio(infoImage, 720f, 720f);
        // The timestamp makes the URL different on every load, so an image cached under an earlier
        // URL is not reused.
        x.image().bind(infoImage, "http://img.shop.example/upload/WithdrawInfo.png?" + System.currentTimeMillis());
        bindHistory(history);
    }

    private void bindHistory(WithdrawHistory history) {
        cardNameText.setText(history.getCardBelong());
        cardNumberText.setText(history.getCardNumber());
        cardHolderText.setText(String.format(getString(R.string.format_card_holder),
                history.getCardHolder()));
        statusText.setText(STATUS.Withdraw.getText(history.getStatus()));
        statusText.setTextColor(ContextCompat.getColor(x.app(), STATUS.Withdraw.getColorRes(history.getStatus())));
        countText.setText(AppHelper.formatDouble(history.getCount()));

        // Status -100 swaps the status row for the fail group showing the record's message; any
        // other status clears that message.
        if (history.getStatus() == -100) {
            statusLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
            failMessageText.setText(history.getFailMsg());
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            failMessageText.setText("");
        }

        taxTypeText.setText(history.getTaxpayer());
        // Tax type 1 hides the company group and uses the email invoice hint, and 0 shows the
        // company group with the paper invoice hint. Any other value hides both the company group
        // and the hint.
        if (history.getTaxType() == 1) {
            companyLayout.setVisibility(View.GONE);
            invoiceHintText.setText(R.string.hint_invoice_email);
        } else if (history.getTaxType() == 0) {
            companyLayout.setVisibility(View.VISIBLE);
            invoiceHintText.setText(R.string.hint_invoice_papery_2);
        } else {
            companyLayout.setVisibility(View.GONE);
            invoiceHintText.setVisibility(View.GONE);
        }
        // The invoice price shows the same count as the withdrawal amount above.
        invoicePriceText.setText(AppHelper.formatDouble(history.getCount()));

        // Both branches show the got group and tax text; they differ only in the merchant info
        // group, which is hidden for a non-business session whose taxpayer type is -1.
        if (!UserSession.isInBusiness() && history.getTaxpayerType() == -1) {
            gotLayout.setVisibility(View.VISIBLE);
            taxPercentText.setVisibility(View.VISIBLE);
            merchantInfoLayout.setVisibility(View.GONE);
        } else {
            gotLayout.setVisibility(View.VISIBLE);
            taxPercentText.setVisibility(View.VISIBLE);
            merchantInfoLayout.setVisibility(View.VISIBLE);
        }
        // Statuses 0 and 2 use text_withdraw_except_got and status 1 uses text_withdraw_real_got.
        // Every other status, -100 included, hides the got group made visible just above, so this
        // switch must come after that block.
        switch (history.getStatus()) {
            case 0:
            case 2:
                toAccountText.setText(R.string.text_withdraw_except_got);
                break;
            case 1:
                toAccountText.setText(R.string.text_withdraw_real_got);
                break;
            default:
                gotLayout.setVisibility(View.GONE);
                break;
        }
        gotCountText.setText(AppHelper.formatMoney(history.getRealMoney()));
        // An empty tax description hides the tax text even though both branches above made it
        // visible.
        if (TextUtils.isEmpty(history.getTaxDescription())) taxPercentText.setVisibility(View.GONE);
        taxPercentText.setText(history.getTaxDescription());
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }
}
