/*
 * Shows a bank card form and submits it as a bind request. When the activity is created, the form
 * reads its editable flag from its arguments and disables submit. For business sessions it also
 * hides the holder ID row and loads the saved card. Each edit of the four text inputs, and each
 * bank picked in SearchActivity, re-runs the validation that enables submit. A sticky
 * CardEditEvent can supply a token, pending key and card id before submit. A successful submit
 * that returns a token forwards it to PwdEditFragment and switches WithdrawActivity to its account
 * page.
 */
package com.alsavia.mall.ui.main.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.BankCardInfo;
import com.alsavia.mall.model.Token;
import com.alsavia.mall.model.requset.BindBankParams;
import com.alsavia.mall.model.requset.PageParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.PwdEditFragment;
import com.alsavia.mall.ui.main.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragmant_edit_card)
public class BankCardEditFragment extends BaseFragment {
    private static final String FRAGMENT_NAME = "CardEditFragment";

    @ViewInject(R.id.card_number)
    EditText cardNumberInput;
    @ViewInject(R.id.card_belong)
    TextView cardBelongText;
    @ViewInject(R.id.card_branch)
    EditText cardBranchInput;
    @ViewInject(R.id.card_holder)
    EditText cardHolderInput;
    @ViewInject(R.id.card_holder_id_layout)
    LinearLayout cardHolderIdLayout;
    @ViewInject(R.id.card_holder_id_num)
    EditText cardHolderIdInput;
    @ViewInject(R.id.bank_card_submit)
    Button submitButton;

    /**
     * Both start null and come from a CardEditEvent; token can also be replaced by a submit
     * response, and it is sent with every bind request.
     */
    private String pendingKey;
    private String token;

    private boolean isEditable;

    /**
     * Sent as the card id in the bind request; stays "0" unless loadBankCard or a CardEditEvent
     * replaces it.
     */
    private String bankCardId = "0";

    /**
     * The flag is stored under the "boolean" key and read back in onActivityCreated; when false
     * the form becomes read-only.
     */
    public static BankCardEditFragment newInstance(boolean isEditable) {
        Bundle args = new Bundle();
        args.putBoolean("boolean", isEditable);
        BankCardEditFragment fragment = new BankCardEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.title_card_edit);
        isEditable = getArguments().getBoolean("boolean");
        // Submit starts disabled, and only refreshSubmitState turns it on once every field passes.
        submitButton.setEnabled(false);
        setHasEventBus();

        // Business sessions need no holder ID, and refreshSubmitState also skips that check for
        // them; their saved card is fetched from the server instead.
        if (UserSession.isInBusiness()) {
            cardHolderIdLayout.setVisibility(View.GONE);
            loadBankCard();
        }
        // Read-only mode hides submit and locks number, holder and branch; the bank picker is
        // blocked separately in onClickEvent, and the holder ID input is left enabled.
        if (!isEditable) {
            submitButton.setVisibility(View.GONE);
            cardNumberInput.setEnabled(false);
            cardHolderInput.setEnabled(false);
            cardBranchInput.setEnabled(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TYPE_BANK is the request code passed to SearchActivity from the bank picker click.
        // Other results are ignored.
        if (requestCode == SearchActivity.TYPE_BANK && resultCode == Activity.RESULT_OK) {
            String belong = SearchActivity.parseResult(resultCode, data);
            cardBelongText.setText(belong);
            // The bank label is not one of the watched inputs, so no TextWatcher fires for it and
            // the submit state has to be refreshed here.
            refreshSubmitState();
        }
    }

    /**
     * Copies the saved card's id, branch, holder and bank into the form only when the result code
     * is 0 and data is present. The number is filled in only when the form is read-only, so an
     * editable form starts with an empty card number.
     */
    private void loadBankCard() {
        PageParams params = new PageParams("https://api.shop.example/bank/ajax_MerchantBankCardInfo");
        x.http().get(params, new ResultCallback<BaseResult<BankCardInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<BankCardInfo> result) {
                if (result.getCode() == 0) {
                    BankCardInfo card = result.getData();
                    if (card != null) {
                        bankCardId = card.getId();
                        cardBranchInput.setText(card.getBranch());
                        cardHolderInput.setText(card.getHolder());
                        cardBelongText.setText(card.getBelong());
                        if (!isEditable) cardNumberInput.setText(card.getNumber());
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after the request ends, so the progress indicator is dismissed whether or
                // not the load succeeded.
                dismissProgress();
            }
        });
    }

    /**
     * xUtils binds this one handler as afterTextChanged of a TextWatcher on all four inputs, so
     * every edit revalidates the form.
     */
    @Event(value = {R.id.card_number, R.id.card_branch, R.id.card_holder, R.id.card_holder_id_num},
            type = TextWatcher.class, setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterTextChanged(Editable s) {
        refreshSubmitState();
    }

    /**
     * Enables submit only when all five checks pass. The bank check fails while the label still
     * equals the unselected placeholder string. The ID-card check is skipped for business sessions
     * because their ID row is hidden.
     */
    private void refreshSubmitState() {
        String cardNumberStr = cardNumberInput.getText().toString();
        String cardBelongStr = cardBelongText.getText().toString();
        String cardBranchStr = cardBranchInput.getText().toString();
        String cardHolderStr = cardHolderInput.getText().toString();
        String cardHolderIdStr = cardHolderIdInput.getText().toString();

        boolean validCard = AppHelper.isDigitsOnly(cardNumberStr);
        boolean validBank = !getString(R.string.text_un_select).equals(cardBelongStr);
        boolean validBranch = !TextUtils.isEmpty(cardBranchStr);
        boolean validHolder = !TextUtils.isEmpty(cardHolderStr);
        boolean validHolderId = UserSession.isInBusiness() || AppHelper.isIdCardNumber(cardHolderIdStr);

        submitButton.setEnabled(validCard && validBank && validBranch && validHolder && validHolderId);
    }

    @Event({R.id.card_belong, R.id.bank_card_submit})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            // The fields are read again at tap time and sent with the stored card id and token;
            // isMerchant is 1 for business sessions and 0 otherwise.
            case R.id.bank_card_submit:
                String cardNumberStr = cardNumberInput.getText().toString();
                String cardBelongStr = cardBelongText.getText().toString();
                String cardBranchStr = cardBranchInput.getText().toString();
                String cardHolderStr = cardHolderInput.getText().toString();
                String cardHolderIdStr = cardHolderIdInput.getText().toString();

                BankCardInfo cardInfo = new BankCardInfo();
                cardInfo.setId(bankCardId);
                cardInfo.setNumber(cardNumberStr);
                cardInfo.setBelong(cardBelongStr);
                cardInfo.setBranch(cardBranchStr);
                cardInfo.setHolder(cardHolderStr);
                int isMerchant = UserSession.isInBusiness() ? 1 : 0;

                ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
                x.http().post(new BindBankParams(cardInfo, null, cardHolderIdStr, token, isMerchant),
                        new ResultCallback<BaseResult<Token>>() {
                            @Override
                            public void onRealSuccess(BaseResult<Token> result) {
                                // The message is shown for any result code; appending "" turns a
                                // null message into the text "null" instead of failing.
                                Toast.makeText(getContext(), result.getMsg() + "", Toast.LENGTH_SHORT).show();
                                // On code 0 the repurchase status is set to 2. A null data payload
                                // then means the page is left through back. A returned token is
                                // kept and, only inside WithdrawActivity, posted sticky with the
                                // pending key before the account page is shown.
                                if (result.getCode() == 0) {
                                    UserSession.setRepurchaseStatus(2);
                                    if (result.getData() == null) {
                                        getActivity().onBackPressed();
                                    } else {
                                        token = result.getData().getToken();
                                        if (token != null && getActivity() instanceof WithdrawActivity) {
                                            EventBus.getDefault().postSticky(new PwdEditFragment.PwdEditEvent(token,
                                                    pendingKey,
                                                    152));
                                            ((WithdrawActivity) getActivity()).showPage(WithdrawActivity.TYPE_ACCOUNT);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                dismissProgress();
                            }
                        });
                break;
            case R.id.card_belong:
                // Read-only forms ignore taps on the bank label.
                if (!isEditable) return;
                // The chosen bank comes back in onActivityResult under TYPE_BANK.
                SearchActivity.startFromFragment(BankCardEditFragment.this, SearchActivity.TYPE_BANK);
                break;
            default:
                break;
        }
    }

    /**
     * Sticky delivery lets an event posted before this fragment registered still arrive. The event
     * is removed after use, so a later instance does not pick up the same token or card id again.
     * A null token leaves token and pendingKey as they were, and a null card leaves bankCardId as
     * it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMsgEvent(CardEditEvent msgEvent) {
        if (msgEvent.token != null) {
            LogUtil.d("GET TOKEN");
            token = msgEvent.token;
            pendingKey = msgEvent.pendingKey;
        }
        if (msgEvent.cardInfo != null) {
            LogUtil.d("GET CARD");
            bankCardId = msgEvent.cardInfo.getId();
        }
        EventBus.getDefault().removeStickyEvent(msgEvent);
    }

    @Override
    public String getName() {
        return FRAGMENT_NAME;
    }

    /**
     * Carries a card for its id plus an optional token and pending key set through setters;
     * onMsgEvent reads the package-private fields directly.
     */
    public static class CardEditEvent {
        String token;
        String pendingKey;
        BankCardInfo cardInfo;

        public CardEditEvent(BankCardInfo cardInfo) {
            this.cardInfo = cardInfo;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setPendingKey(String pendingKey) {
            this.pendingKey = pendingKey;
        }
    }
}
