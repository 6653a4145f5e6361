/*
 * Shows consumer fruit balances from the Consumer FruitInfo endpoint, split into normal and
 * recommend rows, each with a remaining and a buy-back figure. onCreate sets the title, the help
 * action and "0" placeholders. onResume calls loadFruitInfo each time the screen comes to the
 * foreground, so balances refresh after the withdraw or history screens close. On result code 0
 * showFruitInfo formats the payload into all eight labels; any other code toasts the server
 * message, and the progress dialog closes in onFinished either way.
 */
package com.alsavia.mall.ui.consumer.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspFruitInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.HappyFruitHistoryActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_happy_fruit)
public class UserHappyFruitActivity extends FragmentContainerActivity {

    @ViewInject(R.id.happy_value)
    TextView happyValue;
    @ViewInject(R.id.happy_fruit)
    TextView happyFruit;
    @ViewInject(R.id.total_got_happy_fruit)
    TextView totalGotHappyFruit;
    @ViewInject(R.id.total_donated_fruit)
    TextView totalDonatedFruit;
    @ViewInject(R.id.normal_rest_fruit)
    TextView normalRestFruit;
    @ViewInject(R.id.normal_fruit_buy_back)
    TextView normalFruitBuyBack;
    @ViewInject(R.id.recommend_rest_fruit)
    TextView recommendRestFruit;
    @ViewInject(R.id.recommend_fruit_buy_back)
    TextView recommendFruitBuyBack;

    /**
     * Entry point that routes the intent through AppHelper.attachSignature before starting this
     * screen.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserHappyFruitActivity.class);
        context.startActivity(AppHelper.attachSignature(starter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_my_happy_fruit));
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(UserHappyFruitActivity.this,
                        "https://mall.example/H5/School/Help");
            }
        });
        // Each label starts at "0" so the screen is filled before the response requested from
        // onResume arrives, and stays so if the load fails.
        happyValue.setText("0");
        happyFruit.setText("0");
        totalGotHappyFruit.setText("0");
        totalDonatedFruit.setText("0");
        normalRestFruit.setText("0");
        normalFruitBuyBack.setText("0");
        recommendRestFruit.setText("0");
        recommendFruitBuyBack.setText("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFruitInfo();
    }

    /**
     * Only the progress dialog is shown here; its dismissal depends on onFinished below, which
     * runs after both success and error.
     */
    private void loadFruitInfo() {
        showProgress(getString(R.string.text_updating), false);
        // ResultCallback delivers results through onRealSuccess, not onSuccess, so the
        // handling must stay in that override.
        x.http().get(new xParams("https://mall.example/Bonus/Consumer/FruitInfo"), new ResultCallback<BaseResult<RspFruitInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspFruitInfo> result) {
                // Code 0 means the payload is used; other codes show result.getMsg() as a short
                // toast and leave the labels unchanged.
                switch (result.getCode()) {
                    case 0:
                        RspFruitInfo fruitInfo = result.getData();
                        showFruitInfo(fruitInfo);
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
     * Happy value and happy fruit treat "-1" as a marker: "-1" shows text_no_award_info, while any
     * other string, say "8.5", goes through AppHelper.formatMoney. The six balance labels below
     * are formatted directly, with no marker check.
     */
    private void showFruitInfo(RspFruitInfo fruitInfo) {
        if (fruitInfo.getHappyValue().equals("-1")) {
            happyValue.setText(R.string.text_no_award_info);
        } else {
            happyValue.setText(AppHelper.formatMoney(fruitInfo.getHappyValue()));
        }
        if (fruitInfo.getHappyFruit().equals("-1")) {
            happyFruit.setText(R.string.text_no_award_info);
        } else {
            happyFruit.setText(AppHelper.formatMoney(fruitInfo.getHappyFruit()));
        }
        totalGotHappyFruit.setText(AppHelper.formatMoney(fruitInfo.getTotalGotFruit()));
        totalDonatedFruit.setText(AppHelper.formatMoney(fruitInfo.getTotalDonatedFruit()));
        normalRestFruit.setText(AppHelper.formatMoney(fruitInfo.getTheRestFruit()));
        normalFruitBuyBack.setText(AppHelper.formatMoney(fruitInfo.getRepurchaseFruit()));
        recommendRestFruit.setText(AppHelper.formatMoney(fruitInfo.getTheRestRecommendFruit()));
        recommendFruitBuyBack.setText(AppHelper.formatMoney(fruitInfo.getRepurchaseRecommendFruit()));
    }

    @Event({R.id.layout_normal_fruit, R.id.layout_recommend_fruit, R.id.pay_back})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // 普通快乐果
            case R.id.layout_normal_fruit:
                HappyFruitHistoryActivity.start(this, 0);
                break;
            // 推荐快乐果
            case R.id.layout_recommend_fruit:
                // Opens the same history screen as the normal row; the two rows differ only in the
                // integer passed, 0 there and 3 here.
                HappyFruitHistoryActivity.start(this, 3);
                break;
            // 提现
            case R.id.pay_back:
                WithdrawActivity.start(this, WithdrawActivity.TYPE_HOME);
                break;
        }
    }
}
