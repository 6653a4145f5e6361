/*
 * Runs the fruit-transfer form: the user picks a recipient through the user view or a QR scan,
 * enters an amount and a trade password, then submits. Three flags, set by the text watchers and
 * the user-view callbacks, decide through refreshSubmitState whether submit is enabled. Each start
 * fetches the transferable maximum, which the amount watcher uses as a cap. Submitting first posts
 * a fee check, and only its confirmation dialog leads to confirmTransfer, which sends the hashed
 * password and then closes the activity or returns to the fruit page. Every endpoint is picked
 * between merchant and consumer paths by UserSession.isInBusiness().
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
import com.alsavia.mall.model.response.RspFruitInfo;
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
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_transfer_fruit)
public class TransferFruitFragment extends BaseFragment implements TransferUserView.OnGetUserInfoListener {
    private static final String TAG = "TransferFruitFragment";

    public static TransferFruitFragment newInstance() {
        Bundle arg = new Bundle();
        TransferFruitFragment fragment = new TransferFruitFragment();
        fragment.setArguments(arg);

        return fragment;
    }

    @ViewInject(R.id.transfer_user)
    TransferUserView userView;

    @ViewInject(R.id.can_transfer)
    TextView canTransfer;

    //输入的金额
    @ViewInject(R.id.transform_fruit)
    EditText fruitInput;

    //输入的交易密码
    @ViewInject(R.id.transform_password)
    EditText passwordInput;

    @ViewInject(R.id.submit)
    TextView submitButton;

    /**
     * Set by onSelected; its payee id and type are read when the fee check and the confirmation
     * are posted.
     */
    private TransferUser selectedUser; //被选中的转让的人员

    //最大可转让的果实
    private String maxFruit = "0.00";

    //验证项
    private boolean userSelected = false;
    /**
     * True only when the amount field holds a decimal above zero, checked after any clamping to
     * maxFruit.
     */
    private boolean fruitValid = false;
    private boolean passwordFilled = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // maxFruit is still "0.00" here; loadMaxFruit, called from onStart, replaces it once the
        // server answers.
        canTransfer.setText(AppHelper.formatMoney(maxFruit));

        if (UserSession.isInBusiness()) {
            userView.setQueryUrl("https://shop.example/Bonus/Merchant/ajax_SendeeInfo2");

        } else {
            userView.setQueryUrl("https://shop.example/Bonus/Consumer/ajax_SendeeInfo2");

        }
        //果实转让时，queryType值为1
        userView.setQueryType(1);
        userView.setOnGetUserInfoListener(this);

        // Without a trade password a non-cancelable dialog makes the user either open the
        // pay-password settings page or leave the activity; see passwordDialogListener.
        if (!UserSession.hasPayPwd()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_no_pay_pwd)
                    .setMessage(R.string.text_no_pay_pwd)
                    .setPositiveButton(R.string.text_confirm, passwordDialogListener)
                    .setNegativeButton(R.string.text_cancel, passwordDialogListener)
                    .setCancelable(false)
                    .create().show();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("string", maxFruit);
    }

    @Override
    public void onStart() {
        super.onStart();
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.title_do_transfer));
        // Passing the activity as handler gives this page its record-list action; the record
        // fragment replaces this action on its own start.
        activity.setRightAction(true, getString(R.string.title_transfer_record), activity);

        // Reloaded on every start, so coming back from the record list or settings refreshes the
        // cap.
        loadMaxFruit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = ScanHelper.parseScanResult(requestCode, resultCode, data);
        // Only the first element parsed from the share URL is used as the recipient; an empty
        // value is reported as a QR code error.
        String user = UserSession.parseShareUrl(result)[0];
        if (TextUtils.isEmpty(user)) {
            Toast.makeText(getContext(), R.string.text_qrcode_error, Toast.LENGTH_SHORT).show();
        } else {
            userView.setText(user);
        }

    }

    @Event(value = R.id.transform_fruit,
            type = TextWatcher.class,
            method = "afterTextChanged",
            setter = "addTextChangedListener")
    private void afterFruitTextChanged(Editable s) {
        // Reads the field itself rather than s, since the clamp below may rewrite it.
        String fruitStr = fruitInput.getText().toString();

        if (TextUtils.isEmpty(fruitStr)) {
            fruitValid = false;
        } else {
            // Text that AppHelper.isDecimal rejects counts as 0, so it leaves the amount invalid
            // instead of reaching Double.valueOf.
            double value = AppHelper.isDecimal(fruitStr) ? Double.valueOf(fruitStr) : 0;
            double max = AppHelper.isDecimal(maxFruit) ? Double.valueOf(maxFruit) : 0;
            // Example: with maxFruit "12.50", typing "20" gives 20 > 12.5, so the field is
            // overwritten with the formatted maximum and a toast is shown; before loadMaxFruit
            // succeeds the cap is 0, so any positive entry is clamped and fruitValid ends false.
            if (value > max) {
                // setText fires this TextWatcher again, so the method re-runs on the replaced text
                // before continuing here.
                fruitInput.setText(AppHelper.formatMoney(maxFruit));
                // Moves the cursor to the end of the replaced text so further typing appends.
                fruitInput.setSelection(fruitInput.getText().length());
                Toast.makeText(getContext(), R.string.text_transfer_can_not_greater_than_remain, Toast.LENGTH_SHORT).show();
            }

            // Re-read because the clamp above may have replaced what the user typed.
            String fruit = fruitInput.getText().toString();
            double fruitValue = AppHelper.isDecimal(fruit) ? Double.valueOf(fruit) : 0;
            fruitValid = fruitValue > 0;
        }
        refreshSubmitState();
    }

    @Event(value = R.id.transform_password,
            type = TextWatcher.class,
            method = "afterTextChanged",
            setter = "addTextChangedListener")
    private void afterPasswordTextChanged(Editable s) {
        String password = passwordInput.getText().toString();
        passwordFilled = !TextUtils.isEmpty(password);
        refreshSubmitState();
    }

    private void refreshSubmitState() {

        // All three flags must hold; every watcher and user-view callback calls this right after
        // changing its flag.
        if (fruitValid && passwordFilled && userSelected) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Event({
            R.id.submit,
            R.id.forgot_trade_password,
    })
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // These checks repeat the button's enabling conditions before any network call is
                // made.
                if (!userSelected) {
                    return;
                }

                String fruitStr = fruitInput.getText().toString();
                if (TextUtils.isEmpty(fruitStr)) {
                    return;
                }

                if (Double.valueOf(fruitStr) <= 0) {
                    return;
                }

                if (!AppHelper.checkRequired(fruitInput)) {
                    return;
                }

                // Only the fee check is sent here; the transfer itself waits until the user
                // confirms the fee dialog.
                checkTransferFee();
                break;
            case R.id.forgot_trade_password:
                SettingActivity.start(getContext(), SettingActivity.PAGE_PAY_PWD);
                break;
        }
    }

    private void loadMaxFruit() {
        String url = "https://shop.example/"
                + (UserSession.isInBusiness() ? "Bonus/Merchant/FruitInfo2" : "Bonus/Consumer/FruitInfo2");
        x.http().get(new xParams(url), new ResultCallback<BaseResult<RspFruitInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspFruitInfo> result) {
                if (result.getCode() != 0) {
                    // On a non-zero code the previous cap stays in place.
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // Every "+" is stripped, e.g. "+35.20" becomes "35.20", so the amount watcher
                    // can parse the value as the cap.
                    maxFruit = result.getData().getCanWithdraw().replace("+", "");
                    canTransfer.setText(AppHelper.formatMoney(maxFruit));
                }
            }
        });
    }

    private void checkTransferFee() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);
        String url = "https://shop.example/"
                + (UserSession.isInBusiness() ? "Bonus/Merchant/CheckTransferFruitFee" : "Bonus/Consumer/CheckTransferFruitFee");

        // Posts the phone number from the user view, the selected payee's id and type, and the
        // amount exactly as typed.
        TransferFeeParams params = new TransferFeeParams(url, userView.getPhoneNumber(),
                selectedUser.getPayeeID(),
                String.valueOf(selectedUser.getPayeeType()),
                fruitInput.getText().toString());
        x.http().post(params, new ResultCallback<BaseResult<String>>() {
            @Override
            public void onRealSuccess(BaseResult<String> result) {
                switch (result.getCode()) {
                    case 0: {
                        // On success the data field is itself a JSON string; its "message" entry
                        // is the text shown in the confirmation dialog.
                        Map<String, String> map = JSON.parseObject(result.getData(), HashMap.class);
                        // The dialog hands back a validation code on confirm, which is forwarded
                        // unchanged to confirmTransfer.
                        TransferConfirmDialog dialog = new TransferConfirmDialog(getContext(), map.get("message"),
                                0,
                                new TransferConfirmDialog.TransferConfirmListener() {
                                    @Override
                                    public void onConfirm(String validateCode) {
                                        confirmTransfer(validateCode);
                                    }
                                });
                        dialog.show();
                        break;
                    }
                    // Code 51320 shows the server message in a dialog with a plain dismiss button
                    // and leaves the form as it is.
                    case 51320:
                    {
                        String message = result.getMsg();
                        new AlertDialog.Builder(getContext())
                                .setMessage(message)
                                .setPositiveButton(R.string.text_ensure, null)
                                .create().show();
                        break;
                    }
                    default:
                        // Any other code only toasts the server message.
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // In xUtils onFinished follows success, error or cancel, so the progress shown at
                // the start of this method is dismissed whichever way the request ends.
                dismissProgress();
            }
        });
    }

    private void confirmTransfer(String validateCode) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);
        String url = "https://shop.example/"
                + (UserSession.isInBusiness() ? "Bonus/Merchant/ajax_ConfirmTransfer" : "Bonus/Consumer/ajax_ConfirmTransfer");

        // The trade password is sent as its MD5 digest; payee id and type are set after
        // construction because the constructor takes only phone, amount, password hash and
        // validation code.
        TransferParams params = new TransferParams(url, userView.getPhoneNumber(),
                fruitInput.getText().toString(),
                org.xutils.common.util.MD5.md5(passwordInput.getText().toString()),
                validateCode);
        params.setPayeeID(selectedUser.getPayeeID());
        params.setPayeeType(String.valueOf(selectedUser.getPayeeType()));

        x.http().post(params, new ResultCallback<BaseResult<String>>() {
            @Override
            public void onRealSuccess(BaseResult<String> result) {
                // The server message is toasted for every response code, before the code-specific
                // handling below.
                AppHelper.showToast(result.getMsg(), Toast.LENGTH_SHORT);
                // On 51320 the dialog's confirm button closes the whole activity, unlike the fee
                // check, which leaves the form open.
                if (result.getCode() == 51320) {
                    String message = result.getMsg();
                    new AlertDialog.Builder(getContext())
                            .setMessage(message)
                            .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();

                                }
                            }).create().show();
                } else if (result.getCode() == 0) {
                    // As in the fee check, the success data is a JSON string whose "message" entry
                    // becomes the dialog text.
                    Map<String, String> map = JSON.parseObject(result.getData(), HashMap.class);
                    TransferSuccessDialog dialog = new TransferSuccessDialog(getContext(), map.get("message"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The close button finishes the activity; the positive button
                                    // pops this form and shows the fruit page of TransferActivity.
                                    switch (which) {
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            //关闭
                                            getActivity().finish();
                                            break;
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ((TransferActivity) getActivity()).popFragment();
                                            ((TransferActivity) getActivity()).showPage(TransferActivity.PAGE_FRUIT);
                                            break;
                                    }
                                }
                            });
                    dialog.show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    @Override
    public void onSelected(TransferUser user, int type) {
        // selectedUser is replaced even with null, but only a non-null user sets userSelected.
        selectedUser = user;
        if (selectedUser != null) {
            userSelected = true;
        }
        refreshSubmitState();
    }

    @Override
    public void onScan() {
        // Scans from this fragment so the result comes back through onActivityResult.
        ScanHelper.startScan(this);
    }

    @Override
    public void onFail() {
        // A failed lookup clears the selection, so submit stays disabled until onSelected reports
        // a user again.
        userSelected = false;
        refreshSubmitState();
    }

    @Override
    public void onTxtChange() {
        // Any edit of the recipient text drops the previous selection, which forces a fresh lookup
        // before submit can be enabled.
        userSelected = false;
        refreshSubmitState();
    }

    /**
     * Handles the no-pay-password dialog shown from onActivityCreated.
     */
    private DialogInterface.OnClickListener passwordDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    //设置交易密码
                    SettingActivity.start(getContext(), SettingActivity.PAGE_PAY_PWD);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // Cancel closes the activity instead of leaving the form open without a trade
                    // password.
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    public String getName() {
        return TAG;
    }
}
