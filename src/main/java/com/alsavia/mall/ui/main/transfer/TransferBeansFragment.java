/*
 * Lets the signed-in user send beans to a chosen payee, in a merchant or consumer variant picked
 * by business mode. On creation the payee lookup view is set up, and a prompt is shown if no trade
 * password exists; each start reloads the spendable balance. Three flags (amount, password, payee)
 * are set by the text watchers and the lookup view's callbacks, and together they gate the submit
 * button through updateSubmitEnabled. Submitting runs two requests in order: a fee check that
 * returns a confirmation message, then a dialog whose verification code is posted along with the
 * MD5 of the password. A QR scan result fills the payee field.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.model.TransferUser;
import com.alsavia.mall.model.requset.TransferFeeParams;
import com.alsavia.mall.model.requset.TransferParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspBeanInfo;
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

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the payee view's listener so lookup results, scan requests and payee text edits feed
 * back into the submit gate.
 */
@ContentView(R.layout.fragment_transfer_beans)
public class TransferBeansFragment extends BaseFragment implements TransferUserView.OnGetUserInfoListener {

    @ViewInject(R.id.can_transfer)
    private TextView canTransferView;
    @ViewInject(R.id.transfer_beans)
    private EditText beansInput;
    @ViewInject(R.id.transfer_user)
    private TransferUserView transferUserView;

    @ViewInject(R.id.rl_set_trade_password)
    private RelativeLayout setTradePasswordLayout;
    @ViewInject(R.id.transfer_password)
    private EditText passwordInput;
    @ViewInject(R.id.forgot_trade_password)
    private TextView forgotPasswordView;

    @ViewInject(R.id.submit)
    private TextView submitButton;//提交按钮

    /**
     * Set in onSelected and dereferenced by both network steps for the payee id and type.
     */
    private TransferUser payee;

    /**
     * Balance from the bean-info request, used as the cap on the amount; it stays 0 until that
     * succeeds, so any positive amount typed before then is cleared.
     */
    private Double remainBeans = 0D;
    /**
     * Amount parsed from the input and capped at remainBeans; sent as a string in both requests.
     */
    private Double transferBeans = 0D;

    /**
     * Each flag covers one input, and updateSubmitEnabled enables submit only when all three are
     * true.
     */
    private boolean beansValid = false;
    private boolean userSelected = false;
    private boolean passwordFilled = false;

    public static TransferBeansFragment newInstance() {
        return new TransferBeansFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Business mode switches every endpoint in this class between the Merchant and Consumer
        // paths; here it picks the payee lookup URL.
        if (UserSession.isInBusiness()) {
            transferUserView.setQueryUrl("https://api.shop.example/Bonus/Merchant/ajax_SendeeInfo2");
        } else {
            transferUserView.setQueryUrl("https://api.shop.example/Bonus/Consumer/ajax_SendeeInfo2");
        }
        transferUserView.setQueryType(3);
        transferUserView.setOnGetUserInfoListener(this);
        // When the session has no trade password, a dialog that cannot be dismissed offers to open
        // the password settings, or else leaves the screen.
        if (!UserSession.hasPayPwd()) {
            showNoTradePwdDialog();
        }
    }

    /**
     * 未设置交易密码
     */
    private void showNoTradePwdDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.title_no_pay_pwd)
                .setMessage(R.string.text_no_pay_pwd)
                .setPositiveButton(R.string.text_confirm, dialogListener)
                .setNegativeButton(R.string.text_cancel, dialogListener)
                .setCancelable(false)
                .create().show();
    }

    /**
     * Shared by both buttons: cancel finishes the host activity, and confirm opens the
     * pay-password settings page without finishing it.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE://取消
                    getActivity().finish();
                    break;
                case DialogInterface.BUTTON_POSITIVE://确认
                    // 跳转至交易设置界面
                    SettingActivity.start(getContext(), SettingActivity.PAGE_PAY_PWD);
                    break;
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        TransferActivity activity = (TransferActivity) getActivity();
        activity.setTitle(getString(R.string.title_transfer_beans));
        activity.setRightAction(true, getString(R.string.title_transfer_record), activity);

        // Submit is disabled each time the fragment starts. The watchers and payee callbacks
        // re-enable it through updateSubmitEnabled.
        submitButton.setEnabled(false);

        // Reloaded on every start so the cap tracks the current balance.
        loadBeanInfo();
    }

    private void loadBeanInfo() {
        String url = "https://api.shop.example/";
        if (UserSession.isInBusiness()) {
            url += "Bonus/Merchant/BeanInfo";
        } else {
            url += "Bonus/Consumer/BeanInfo";
        }

        xParams params = new xParams(url);

        x.http().get(params, new ResultCallback<BaseResult<RspBeanInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspBeanInfo> result) {
                // On a nonzero code only the server message is shown, and remainBeans keeps its
                // previous value.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored as the cap used by the amount watcher, and shown formatted.
                remainBeans = Double.valueOf(result.getData().getBeans());
                canTransferView.setText(AppHelper.formatDouble(remainBeans));
            }
        });
    }

    @Event(value = R.id.transfer_beans, type = TextWatcher.class,
            setter = "addTextChangedListener",
            method = "afterTextChanged")
    private void afterBeansTextChanged(Editable s) {
        //监听输入剩余金额
        if (!TextUtils.isEmpty(s)) {
            // Unparseable text, such as a lone ".", falls back to 0, which leaves beansValid
            // false.
            try {
                transferBeans = Double.valueOf(beansInput.getText().toString());
            } catch (NumberFormatException e) {
                transferBeans = 0D;
            }
            // An amount over the balance is rewritten: to the rounded balance if one exists, or to
            // empty text otherwise. In both cases setText fires this watcher again on the new
            // text.
            if (transferBeans > remainBeans) {
                if (remainBeans > 0) {
                    beansInput.setText(String.valueOf(AppHelper.toRoundedInteger(remainBeans)));
                    transferBeans = Double.valueOf(beansInput.getText().toString());
                    // Moves the caret to the end, because setText resets it.
                    beansInput.setSelection(beansInput.getText().length());
                    Toast.makeText(getContext(), R.string.text_transfer_can_not_greater_than_remain, Toast.LENGTH_SHORT).show();
                } else {
                    beansInput.setText("");
                    transferBeans = 0D;
                    Toast.makeText(getContext(), R.string.text_transfer_no_bean, Toast.LENGTH_SHORT).show();
                }

            }
            // Only a positive amount counts, so an input of 0 keeps submit disabled.
            beansValid = transferBeans > 0;
        } else {
            //set submit state ..
            beansValid = false;
        }
        updateSubmitEnabled();
    }

    @Event(value = R.id.transfer_password, type = TextWatcher.class,
            setter = "addTextChangedListener",
            method = "afterTextChanged")
    private void afterPasswordTextChanged(Editable s) {
        // Only non-emptiness is checked here; the password itself is used only in confirmTransfer,
        // as an MD5 digest.
        passwordFilled = !TextUtils.isEmpty(passwordInput.getText().toString());

        updateSubmitEnabled();
    }

    @Event(value = {R.id.submit, R.id.forgot_trade_password})
    private void onClickEvent(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.submit://提交数据
                // Step one of two is the fee check; the confirm request only follows from the
                // dialog it opens.
                if (transferBeans > 0) {
                    //step 1
                    checkTransferFee();
                }
                break;
            case R.id.forgot_trade_password://交易密码
                SettingActivity.start(getContext(), SettingActivity.PAGE_PAY_PWD);
                break;
        }
    }

    /**
     * Posts the payee phone, id and type plus the amount. A progress indicator that cannot be
     * cancelled stays up until onFinished.
     */
    private void checkTransferFee() {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);

        String url = "https://api.shop.example/";
        if (UserSession.isInBusiness()) {
            url += "Bonus/Merchant/CheckTransferBeanFee";
        } else {
            url += "Bonus/Consumer/CheckTransferBeanFee";
        }

        TransferFeeParams params = new TransferFeeParams(url,
                transferUserView.getPhoneNumber(),
                payee.getPayeeID(),
                String.valueOf(payee.getPayeeType()), null);
        params.setBean("" + transferBeans);

        x.http().post(params, new ResultCallback<BaseResult<String>>() {

            @Override
            public void onRealSuccess(BaseResult<String> result) {

                switch (result.getCode()) {
                    case 0:
                        // 获取确认付款信息
                        Map<String, String> map = JSON.parseObject(result.getData(), HashMap.class);
                        String message = map.get("message");
                        showConfirmDialog(message);
                        break;
                    // Code 51320 gets a blocking alert with the server message instead of a toast;
                    // every other nonzero code just shows a toast.
                    case 51320:
                        new AlertDialog.Builder(getContext())
                                .setMessage(result.getMsg())
                                .setPositiveButton(R.string.text_ensure, null)
                                .create().show();
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;

                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // xUtils calls onFinished after success or error, so the progress indicator is
                // dismissed on every outcome.
                dismissProgress();
            }
        });
    }

    /**
     * The dialog collects a verification code and hands it to confirmTransfer; the value 2 is
     * passed to the dialog as is.
     */
    private void showConfirmDialog(String message) {
        //弹出验证弹框
        TransferConfirmDialog transferConfirmDialog = new TransferConfirmDialog(getContext(),
                message,
                2,
                new TransferConfirmDialog.TransferConfirmListener() {
                    @Override
                    public void onConfirm(String verificationCode) {
                        //step2: 提交确认转账信息
                        confirmTransfer(verificationCode);
                    }
                });
        transferConfirmDialog.show();
    }

    private void confirmTransfer(String confirmCode) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_uploading), false);

        //step2:
        String url = "https://api.shop.example/";
        if (UserSession.isInBusiness()) {
            url += "Bonus/Merchant/ConfirmTransferBean";
        } else {
            url += "Bonus/Consumer/ConfirmTransferBean";
        }

        // The trade password is sent only as its MD5 digest. The amount goes in through both the
        // constructor and setBean, and the payee through the setters.
        TransferParams params = new TransferParams(url,
                transferUserView.getPhoneNumber(),
                "" + transferBeans,
                MD5.md5(passwordInput.getText().toString()),
                confirmCode);

        //extra params.
        params.setPayeeID(payee.getPayeeID());
        params.setPayeeType(String.valueOf(payee.getPayeeType()));
        params.setBean(transferBeans + "");

        x.http().post(params, new ResultCallback<BaseResult<String>>() {

            @Override
            public void onRealSuccess(BaseResult<String> result) {
                // The server message is shown as a toast for every code, which is why the default
                // branch does nothing more.
                AppHelper.showToast(result.getMsg(), Toast.LENGTH_SHORT);
                switch (result.getCode()) {
                    case 0:
                        // 获取确认付款信息
                        Map<String, String> map = JSON.parseObject(result.getData(), HashMap.class);
                        String message = map.get("message");
                        new TransferSuccessDialog(getContext(), message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    // Positive pops this fragment and reopens the beans page;
                                    // negative closes the whole activity.
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ((TransferActivity) getActivity()).popFragment();
                                        ((TransferActivity) getActivity()).showPage(TransferActivity.PAGE_BEANS);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        getActivity().finish();
                                        break;
                                }
                            }
                        }).show();
                        break;
                    // In this step 51320 finishes the activity once acknowledged, whereas in the
                    // fee step it only alerts.
                    case 51320:
                        String msg = result.getMsg();
                        new AlertDialog.Builder(getContext())
                                .setMessage(msg)
                                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().finish();
                                    }
                                })
                                .create().show();
                        break;
                    default:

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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描二维码 返回 转移给相应的账号.
        String result = UserSession.parseShareUrl(ScanHelper.parseScanResult(requestCode, resultCode, data))[0];
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(getContext(), R.string.text_qrcode_error, Toast.LENGTH_SHORT).show();
        } else {
            transferUserView.setText(result);
        }
    }

    private void updateSubmitEnabled() {
        if (beansValid && passwordFilled && userSelected) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void onSelected(TransferUser user, int position) {
        // Only a non-null user sets the payee flag; a null user leaves the flag as it was.
        payee = user;
        if (payee != null) {
            userSelected = true;
        }
        updateSubmitEnabled();
    }

    @Override
    public void onScan() {
        ScanHelper.startScan(this);
    }

    /**
     * A failed lookup clears the payee flag, so submit cannot run with an unconfirmed payee.
     */
    @Override
    public void onFail() {
        userSelected = false;
        updateSubmitEnabled();
    }

    @Override
    public void onTxtChange() {
        // Any edit of the payee text also clears the flag until a new selection arrives.
        userSelected = false;
        updateSubmitEnabled();
    }

    @Override
    public String getName() {
        return null;
    }
}
