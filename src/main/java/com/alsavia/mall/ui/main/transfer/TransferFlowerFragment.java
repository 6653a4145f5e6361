/*
 * Lets the user send two separate flower balances, the allowance balance and the sterile balance,
 * to a payee found through a TransferUserView lookup. When the activity is created, the current
 * balances are loaded into two labels. The lookup view is pointed at a business or consumer
 * endpoint, and users without a pay password are warned first. Three flags gate the submit button:
 * the amount watcher sets one, the password watcher another, and the lookup callbacks the third.
 * Submit rechecks the amounts against the labels, then posts a fee check. Its confirm dialog
 * supplies the verification code that confirmTransfer sends along with the hashed password.
 */
package com.alsavia.mall.ui.main.transfer;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.TransferUser;
import com.alsavia.mall.model.requset.TransferFeeParams;
import com.alsavia.mall.model.requset.TransferParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspFlowerInfo;
import com.alsavia.mall.model.response.TransferInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.ScanHelper;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.widget.TransferConfirmDialog;
import com.alsavia.mall.widget.TransferSuccessDialog;
import com.alsavia.mall.widget.TransferUserView;

import java.util.HashMap;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Hosted only by TransferActivity, which is cast to in several places, and registers itself as the
 * lookup view's listener so payee selection and scan requests come back here.
 */
@ContentView(R.layout.fragment_transfer_flower)
public class TransferFlowerFragment extends BaseFragment implements TransferUserView.OnGetUserInfoListener {
    private static final String TAG = "TransferFlowerFragment";

    @ViewInject(R.id.allowance_flower)
    TextView allowanceFlower;
    @ViewInject(R.id.sterile_flower)
    TextView sterileFlower;

    @ViewInject(R.id.transform_flower_1)
    EditText allowanceInput;
    @ViewInject(R.id.transform_flower_2)
    EditText sterileInput;
    @ViewInject(R.id.transfer_user)
    TransferUserView transferUser;
    @ViewInject(R.id.transform_password)
    EditText passwordInput;

    @ViewInject(R.id.submit)
    TextView submitButton;

    /**
     * Set by onSelected and read by both transfer requests; it is non-null whenever userSelected
     * is true.
     */
    private TransferUser selectedUser;
    /**
     * Each flag is changed by a different event, and updateSubmitState combines them; none of them
     * is reset after a transfer.
     */
    private boolean userSelected = false, amountValid = false, passwordFilled = false;

    /**
     * Values parsed on the last amount edit; submit compares these against the remain labels
     * rather than reparsing the inputs.
     */
    private Double allowanceAmount = 0.0, sterileAmount = 0.0;

    public TransferFlowerFragment() {
    }

    /**
     * The arguments bundle is empty; the fragment reads everything it needs from UserSession and
     * the network.
     */
    public static TransferFlowerFragment newInstance() {
        Bundle args = new Bundle();

        TransferFlowerFragment fragment = new TransferFlowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The remain labels filled here are what the amount watcher and submit compare against;
        // until they hold a decimal, amount edits return early without changing amountValid.
        loadFlowerInfo();

        // The same business-or-consumer choice is repeated in every request method, so all calls
        // go to one side of the API.
        if (UserSession.isInBusiness()) {
            transferUser.setQueryUrl("https://api.mall.example/Bonus/Merchant/ajax_SendeeInfo2");
        } else {
            transferUser.setQueryUrl("https://api.mall.example/Bonus/Consumer/ajax_SendeeInfo2");
        }
        transferUser.setQueryType(2);
        // Callbacks from the lookup view drive userSelected, onScan and the scan result handling
        // below.
        transferUser.setOnGetUserInfoListener(this);

        // The dialog cannot be dismissed by back or outside touch, so the user must either open
        // the pay-password settings or close the activity through dialogClickListener.
        if (!UserSession.hasPayPwd()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_no_pay_pwd)
                    .setMessage(R.string.text_no_pay_pwd)
                    .setPositiveButton(R.string.text_confirm, dialogClickListener)
                    .setNegativeButton(R.string.text_cancel, dialogClickListener)
                    .setCancelable(false)
                    .create()
                    .show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart rather than once so the title and record action are restored when this
        // fragment returns to the front after the record list, which replaces both.
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.title_transfer_flower));
        activity.setRightAction(true, getString(R.string.title_transfer_record), activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first element of the parsed share URL is taken as the payee phone; an empty value
        // shows a QR error toast instead of touching the lookup field.
        String result = ScanHelper.parseScanResult(requestCode, resultCode, data);
        String phone = UserSession.parseShareUrl(result)[0];
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getContext(), R.string.text_qrcode_error, Toast.LENGTH_SHORT).show();
        } else {
            transferUser.setText(phone);
        }
    }

    /**
     * One watcher serves both inputs, so editing either field revalidates both amounts together.
     */
    @Event(value = {R.id.transform_flower_1, R.id.transform_flower_2},
            type = TextWatcher.class, method = "afterTextChanged", setter = "addTextChangedListener")
    private void afterFlowerTextChanged(Editable editable) {
        String allowanceText = allowanceInput.getText().toString();
        String sterileText = sterileInput.getText().toString();

        // Both fields empty means nothing to send, so the flag is cleared and the button state
        // refreshed.
        if (TextUtils.isEmpty(allowanceText) && TextUtils.isEmpty(sterileText)) {
            amountValid = false;
        } else {
            // Text that is not a decimal counts as 0, so one empty field still allows a transfer
            // from the other.
            allowanceAmount = AppHelper.isDecimal(allowanceText) ? Double.valueOf(allowanceText) : 0.0;
            String allowanceRemainText = allowanceFlower.getText().toString();
            if (AppHelper.isDecimal(allowanceRemainText)) {
                double remain = Double.valueOf(allowanceRemainText);
                // Over-limit input is clamped: with a remain of 12.50 and 20 typed, the field is
                // set to the formatted remain and the caret moved to the end. That setText fires
                // this watcher again, and the nested call validates the clamped value, so this
                // call returns without finishing.
                if (allowanceAmount > remain) {
                    allowanceInput.setText(AppHelper.formatMoney(allowanceRemainText));
                    allowanceInput.setSelection(allowanceInput.getText().length());
                    Toast.makeText(getContext(), R.string.text_transfer_can_not_greater_than_remain, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // A remain label that does not parse, such as before loadFlowerInfo completes,
                // leaves amountValid and the button untouched.
                return;
            }

            sterileAmount = AppHelper.isDecimal(sterileText) ? Double.valueOf(sterileText) : 0.0;
            String sterileRemainText = sterileFlower.getText().toString();
            if (AppHelper.isDecimal(sterileRemainText)) {
                double remain = Double.valueOf(sterileRemainText);
                if (sterileAmount > remain) {
                    sterileInput.setText(AppHelper.formatMoney(sterileRemainText));
                    sterileInput.setSelection(sterileInput.getText().length());
                    Toast.makeText(getContext(), R.string.text_transfer_can_not_greater_than_remain, Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                return;
            }

            // Valid when neither amount is negative and their sum is positive: 0 and 3.5 passes,
            // while 0 and 0 (for example a typed "0") does not.
            amountValid = allowanceAmount >= 0 && sterileAmount >= 0 && allowanceAmount + sterileAmount > 0;
        }

        updateSubmitState();
    }

    @Event(value = R.id.transform_password,
            type = TextWatcher.class, method = "afterTextChanged", setter = "addTextChangedListener")
    private void afterPasswordTextChanged(Editable editable) {
        // Any non-empty password counts here; it is only checked by the server on confirm.
        passwordFilled = !TextUtils.isEmpty(passwordInput.getText().toString());

        updateSubmitState();
    }

    /**
     * The button is enabled only when a payee is selected, the amounts are valid and a password is
     * typed.
     */
    private void updateSubmitState() {
        if (amountValid && passwordFilled && userSelected) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @SuppressWarnings("unused")
    @Event(value = {R.id.forgot_trade_password, R.id.submit})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.forgot_trade_password:
                SettingActivity.start(getContext(), SettingActivity.PAGE_PAY_PWD);
                break;

            case R.id.submit:
                // The flags are rechecked even though the disabled button should already block
                // these cases.
                if (!userSelected) {
                    return;
                }

                if (!amountValid) {
                    return;
                }

                // The remains are reread at click time; an unparseable label counts as 0, so any
                // positive amount is then rejected.
                String allowanceRemainText = allowanceFlower.getText().toString();
                double allowanceRemain = AppHelper.isDecimal(allowanceRemainText) ? Double.valueOf(allowanceRemainText) : 0.0;
                if (allowanceRemain < allowanceAmount) {
                    allowanceFlower.setError("");
                    Toast.makeText(x.app(), "", Toast.LENGTH_SHORT).show();
                    return;
                }

                String sterileRemainText = sterileFlower.getText().toString();
                double sterileRemain = AppHelper.isDecimal(sterileRemainText) ? Double.valueOf(sterileRemainText) : 0.0;
                if (sterileRemain < sterileAmount) {
                    sterileFlower.setError("");
                    Toast.makeText(x.app(), "", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The fee check must come first; only its confirm dialog leads to confirmTransfer
                // with a verification code.
                checkTransferFee();
                break;
        }
    }

    /**
     * Shows a non-cancelable progress view, fetches both balances, and on code 0 writes them to
     * the remain labels; any other code shows the server message, and onFinished dismisses
     * progress in every case.
     */
    private void loadFlowerInfo() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_updating), false);

        String url = "https://api.mall.example/" + (UserSession.isInBusiness() ? "Bonus/Merchant/FlowerInfo" : "Bonus/Consumer/FlowerInfo");
        xParams params = new xParams(url);
        x.http().get(params, new ResultCallback<BaseResult<RspFlowerInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspFlowerInfo> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    RspFlowerInfo data = result.getData();
                    // Any '+' sign is stripped from the server value before formatting, so the
                    // label can later be parsed as a decimal.
                    allowanceFlower.setText(AppHelper.formatMoney(data.getBonusFlower().replace("+", "")));
                    sterileFlower.setText(AppHelper.formatMoney(data.getNoBonusFlower().replace("+", "")));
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
     * Sends the payee phone, ID and type with both amount texts exactly as typed, not the parsed
     * doubles. Code 0 opens a confirm dialog built from the server's message and extra text, code
     * 51320 shows the server message in an alert, and any other code shows it as a toast.
     */
    private void checkTransferFee() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);

        String url = "https://api.mall.example/" + (UserSession.isInBusiness() ? "Bonus/Merchant/CheckTransferFlowerFee" : "Bonus/Consumer/CheckTransferFlowerFee");
        // selectedUser is non-null here because submit returns early unless userSelected is set.
        TransferFeeParams params = new TransferFeeParams(url, transferUser.getPhoneNumber(), selectedUser.getPayeeID(), String.valueOf(selectedUser.getPayeeType()), "");
        params.setFlower(allowanceInput.getText().toString(), sterileInput.getText().toString());
        x.http().post(params, new ResultCallback<BaseResult<TransferInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<TransferInfo> result) {
                switch (result.getCode()) {
                    case 0:
                        final TransferInfo data = result.getData();
                        TransferConfirmDialog confirmDialog = new TransferConfirmDialog(getContext(), data.getMessage(), 1, new TransferConfirmDialog.TransferConfirmListener() {
                            @Override
                            public void onConfirm(String verifyCode) {
                                // The verification code entered in the dialog is passed straight
                                // into the final transfer request.
                                confirmTransfer(verifyCode);
                            }
                        });
                        confirmDialog.showExtraMessage(data.getExtra());
                        confirmDialog.show();
                        break;

                    case 51320:
                        new AlertDialog.Builder(getContext())
                                .setMessage(result.getMsg())
                                .setPositiveButton(R.string.text_ensure, null)
                                .create()
                                .show();
                        break;

                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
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
     * Posts the final transfer with the password as an MD5 hash, the code from the confirm dialog,
     * and the same raw amount texts and payee used in the fee check.
     */
    private void confirmTransfer(String verifyCode) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);
        String url = "https://api.mall.example/" + (UserSession.isInBusiness() ? "Bonus/Merchant/ConfirmTransferFlower" : "Bonus/Consumer/ConfirmTransferFlower");
        TransferParams params = new TransferParams(url, transferUser.getPhoneNumber(), "", MD5.md5(passwordInput.getText().toString()), verifyCode);
        params.setFlower(allowanceInput.getText().toString(), sterileInput.getText().toString());
        params.setPayeeID(selectedUser.getPayeeID());
        params.setPayeeType(String.valueOf(selectedUser.getPayeeType()));

        x.http().post(params, new ResultCallback<BaseResult<String>>() {
            @Override
            public void onRealSuccess(BaseResult<String> result) {
                // The server message is toasted for every result code, including successes, before
                // the code-specific handling below.
                AppHelper.showToast(result.getMsg(), Toast.LENGTH_SHORT);
                // For code 51320, acknowledging the alert closes the whole transfer activity.
                if (result.getCode() == 51320) {
                    String errMsg = result.getMsg();
                    new AlertDialog.Builder(getContext())
                            .setMessage(errMsg)
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            })
                            .create()
                            .show();
                } else if (result.getCode() == 0) {
                    // The data field is itself a JSON string; it is parsed into a map and its
                    // "message" entry shown in the success dialog.
                    String msg = (String) JSON.parseObject(result.getData(), HashMap.class).get("message");
                    new TransferSuccessDialog(getContext(), msg, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Pops this fragment and shows the flower page again, giving a
                                // fresh form with reloaded balances.
                                case DialogInterface.BUTTON_POSITIVE:
                                    ((TransferActivity) getActivity()).popFragment();
                                    ((TransferActivity) getActivity()).showPage(TransferActivity.PAGE_FLOWER);
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    // The negative button leaves the transfer flow entirely.
                                    getActivity().finish();
                                    break;
                            }
                        }
                    }).show();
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
     * A null payee clears the selection, so the listener can also be used to deselect.
     */
    @Override
    public void onSelected(TransferUser transferUser, int queryType) {
        selectedUser = transferUser;
        userSelected = (selectedUser != null);
        updateSubmitState();
    }

    @Override
    public void onScan() {
        ScanHelper.startScan(TransferFlowerFragment.this);
    }

    @Override
    public void onFail() {
        // A failed lookup invalidates any earlier payee, so a stale selection cannot be submitted.
        userSelected = false;

        updateSubmitState();
    }

    @Override
    public void onTxtChange() {
        // Editing the lookup text drops the selected payee until a new lookup selects one.
        userSelected = false;

        updateSubmitState();
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Used only by the no-pay-password dialog: positive opens pay-password settings, negative
     * closes the activity.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            switch (i) {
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
