/*
 * Lets the user type or scan a buyer's phone number and looks that buyer up over HTTP. Every text
 * change goes through afterTextChanged, and an 11-character entry posts a QueryBuyerInfoParams
 * built from queryUrl, the phone and goodsId. A reply for the current text either shows the
 * buyer's avatar, name and number or falls back to a register-invite row. The
 * OnGetUserInfoListener is told of success, failure or a scan tap. setQueryUrl and setGoodsId must
 * be called before a lookup can run, and the listener must be set first because it is called
 * without a null check.
 */
package com.alsavia.mall.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.QueryBuyerInfoParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspConsumerInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.SimpleCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QueryUserView extends LinearLayout {

    public static final String NOT_NEED = "not_need";

    /**
     * No lookup is made while this is empty.
     */
    private String queryUrl;
    private String goodsId;
    @ViewInject(R.id.left_label)
    TextView label;
    @ViewInject(R.id.phone)
    EditText phoneInput;
    @ViewInject(R.id.rl_payer_info)
    View payerInfoLayout;
    @ViewInject(R.id.img_payer_avatar)
    ImageView payerAvatar;
    @ViewInject(R.id.txt_payer_nickname)
    TextView payerNickname;
    @ViewInject(R.id.txt_payer_number)
    TextView payerNumber;
    @ViewInject(R.id.ll_recommend_register)
    View recommendRegisterLayout;
    private OnGetUserInfoListener listener;


    public QueryUserView(Context context) {
        super(context);
        init();
    }

    public QueryUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QueryUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates into this LinearLayout itself and injects the views, so every injected field is
     * ready once any constructor returns; both result rows start hidden.
     */
    private void init() {
        inflate(getContext(), R.layout.layout_query_user, this);
        x.view().inject(this);
        payerInfoLayout.setVisibility(GONE);
        recommendRegisterLayout.setVisibility(GONE);
    }

    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        this.listener = listener;
    }

    public void setLeftLabel(int resId) {
        label.setText(resId);
    }

    public void setInputHint(int resId) {
        phoneInput.setHint(resId);
    }

    public void setQueryUrl(String queryUrl) {
        this.queryUrl = queryUrl;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Returns the raw input text, which need not be a complete 11-character number.
     */
    public String getPhoneNumber() {
        return phoneInput.getText().toString();
    }

    @Event(value = R.id.phone, type = TextWatcher.class, setter = "addTextChangedListener", method = "afterTextChanged")
    private void afterTextChanged(Editable s) {
        // Reads the field rather than the Editable argument. Any length but 11, including an
        // emptied field, hides both result rows without calling the listener.
        String phone = phoneInput.getText().toString();
        if (phone.length() == 11) {
            queryBuyerInfo(phone);
        } else {
            payerInfoLayout.setVisibility(GONE);
            recommendRegisterLayout.setVisibility(GONE);
        }
    }

    @Event({R.id.scan, R.id.ll_recommend_register})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.scan:
                listener.onScan();
                break;
            case R.id.ll_recommend_register:
                // The cast requires this view to sit in an Activity context.
                AppHelper.shareInvite((Activity) getContext(), "1");
                break;
        }
    }

    private void queryBuyerInfo(final String phone) {
        if (TextUtils.isEmpty(queryUrl)) {
            return;
        }

        if (TextUtils.isEmpty(goodsId)) {
            // Unlike a missing URL, a missing product is reported to the user with a toast.
            Toast.makeText(getContext(), "请先选择一款商品!", Toast.LENGTH_SHORT).show();
            return;
        }

        x.http().post(new QueryBuyerInfoParams(queryUrl, phone, goodsId), new SimpleCallback<BaseResult<RspConsumerInfo>>() {
            @Override
            public void onSuccess(BaseResult<RspConsumerInfo> result) {
                // Drops replies for a number the user has since changed, so a slow reply for an
                // old number cannot overwrite the panel for the current one.
                if (!phone.equals(phoneInput.getText().toString())) {
                    return;
                }
                if (result.getCode() == 0) {
                    showBuyerInfo(result.getData());
                } else if (result.getCode() == 272 || result.getCode() == 273) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(result.getMsg())
                            .setPositiveButton(R.string.text_confirm, null)
                            .setCancelable(false)
                            .create()
                            .show();

                    showFailure(false);
                } else {
                    showFailure(true);
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                showFailure(true);
            }
        });
    }

    /**
     * Fills the panel from the reply and uses the current input text as the displayed number,
     * which the check in onSuccess guarantees is the number queried.
     */
    private void showBuyerInfo(RspConsumerInfo info) {
        payerInfoLayout.setVisibility(VISIBLE);
        recommendRegisterLayout.setVisibility(GONE);
        x.image().bind(payerAvatar, AppHelper.toAbsoluteUrl(info.getAvatar()), AppHelper.circleAvatarOptions());
        payerNickname.setText(info.getName());
        payerNumber.setText(phoneInput.getText().toString());
        listener.onSuccess(info);
    }

    /**
     * With false only the listener is notified; with true the buyer row is hidden and the register
     * invite shown first.
     */
    private void showFailure(boolean showRegister) {
        if (showRegister) {
            payerInfoLayout.setVisibility(GONE);
            recommendRegisterLayout.setVisibility(VISIBLE);
        }

        listener.onFail();
    }

    /**
     * Setting the text fires the text watcher, so an 11-character value such as a scanned number
     * starts a lookup at once.
     */
    public void setText(String text) {
        phoneInput.setText(text);
    }

    public interface OnGetUserInfoListener {
        void onSuccess(RspConsumerInfo info);
        void onScan();
        void onFail();
    }
}
