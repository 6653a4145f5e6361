/*
 * Shows the user's fruit balance and its breakdown by kind of income and spending, and reloads it
 * from the server each time the screen resumes. onCreate sets a help action, fills every amount
 * with 0.00 and hides the remaining-brokerage row for business sessions. requestFruitInfo then
 * loads the figures and showFruitInfo writes them. Tapping a breakdown row opens
 * HappyFruitHistoryActivity with a numeric kind from 1 to 7.
 */
package com.alsavia.mall.ui.main.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspFruitInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.ui.main.WebActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_happy_fruit)
public class HappyFruitActivity extends FragmentContainerActivity {

    @ViewInject(R.id.txt_can_withdraw_fruit)
    TextView canWithdrawText;
    @ViewInject(R.id.txt_subsidy_receive)
    TextView subsidyReceiveText;
    @ViewInject(R.id.txt_recommend_receive)
    TextView recommendReceiveText;
    @ViewInject(R.id.txt_bonus_receive)
    TextView bonusReceiveText;
    @ViewInject(R.id.txt_transfer_receive)
    TextView transferReceiveText;
    @ViewInject(R.id.txt_withdraw)
    TextView withdrawText;
    @ViewInject(R.id.txt_pay)
    TextView payText;
    @ViewInject(R.id.txt_transfer)
    TextView transferText;

    @ViewInject(R.id.layout_remain_brokerage_fruit)
    ViewGroup remainBrokerageLayout;

    @ViewInject(R.id.txt_remain_brokerage_fruit)
    TextView remainBrokerageText;

    public static void start(Context from) {
        Intent intent = new Intent(from, HappyFruitActivity.class);
        from.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_my_happy_fruit));
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(HappyFruitActivity.this, "https://shop.example/H5/School/Help");
            }
        });
        // Placeholder amounts stay on screen until the first response, and also stay if that
        // response carries an error code.
        canWithdrawText.setText("0.00");
        subsidyReceiveText.setText("0.00");
        recommendReceiveText.setText("0.00");
        bonusReceiveText.setText("0.00");
        transferReceiveText.setText("0.00");
        withdrawText.setText("0.00");
        payText.setText("0.00");
        transferText.setText("0.00");

        remainBrokerageText.setText("0.00");

        // The remaining-brokerage row is shown only for non-business sessions.
        remainBrokerageLayout.setVisibility(UserSession.isInBusiness() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestFruitInfo();
    }

    private String getInfoUrl() {
        // The endpoint is chosen from the session type each time the request is built.
        return  UserSession.isInBusiness() ? "https://shop.example/" + "Bonus/Merchant/FruitInfo2"
                : "https://shop.example/" + "Bonus/Consumer/FruitInfo2";
    }

    private void requestFruitInfo() {
        // The progress shown here is dismissed in onFinished.
        showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams(getInfoUrl()),
                new ResultCallback<BaseResult<RspFruitInfo>>() {
                    @Override
                    public void onRealSuccess(BaseResult<RspFruitInfo> result) {
                        // A non-zero code only shows the server message, and the previous amounts
                        // stay on screen.
                        if (result.getCode() != 0) {
                            Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            showFruitInfo(result.getData());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
    }

    private void showFruitInfo(RspFruitInfo data) {
        // Only the withdrawable amount has a "+" sign from formatMoney removed; the other amounts
        // keep their signs.
        canWithdrawText.setText(AppHelper.formatMoney(data.getCanWithdraw()).replace("+", ""));
        subsidyReceiveText.setText(AppHelper.formatMoney(data.getSubsidyReceive()));
        recommendReceiveText.setText(AppHelper.formatMoney(data.getRecommendReceive()));
        bonusReceiveText.setText(AppHelper.formatMoney(data.getBonusReceive()));
        transferReceiveText.setText(AppHelper.formatMoney(data.getTransferReceive()));
        withdrawText.setText(AppHelper.formatMoney(data.getWithdraw()));
        payText.setText(AppHelper.formatMoney(data.getPay()));
        transferText.setText(AppHelper.formatMoney(data.getTransfer()));

        remainBrokerageText.setText(AppHelper.formatMoney(data.getRemainBrokerageFruit()));
    }

    @Event({R.id.layout_subsidy_receive, R.id.layout_recommend_receive, R.id.layout_bonus_receive, R.id.layout_transfer_receive, R.id.layout_withdraw, R.id.layout_pay, R.id.layout_transfer})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.layout_subsidy_receive:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 1);
                break;
            case R.id.layout_recommend_receive:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 2);
                break;
            case R.id.layout_bonus_receive:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 3);
                break;
            case R.id.layout_transfer_receive:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 4);
                break;
            case R.id.layout_withdraw:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 5);
                break;
            case R.id.layout_pay:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 6);
                break;
            case R.id.layout_transfer:
                HappyFruitHistoryActivity.start(HappyFruitActivity.this, 7);
                break;
        }
    }
}
