/*
 * Shows merchant fruit balances fetched from the Merchant FruitInfo endpoint. onCreate fills every
 * figure with "0" and wires the help action. Then onResume calls loadFruitInfo, which issues a GET
 * through xUtils; on result code 0 it hands the payload to showFruitInfo to format each label, and
 * on any other code it toasts the server message. Because loading happens in onResume, the figures
 * are fetched again each time the screen returns to the foreground, for example after the withdraw
 * or history screens opened from the click handler close.
 */
package com.alsavia.mall.ui.business.bonus;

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
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.HappyFruitHistoryActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mer_happy_fruit)
public class MerHappyFruitActivity extends FragmentContainerActivity {

    @ViewInject(R.id.happy_value)
    TextView happyValue;
    @ViewInject(R.id.happy_fruit)
    TextView happyFruit;
    @ViewInject(R.id.total_got_happy_fruit)
    TextView totalGotHappyFruit;
    @ViewInject(R.id.total_donated_fruit)
    TextView totalDonatedFruit;
    @ViewInject(R.id.rest_fruit)
    TextView restFruit;
    @ViewInject(R.id.normal_fruit_buy_back)
    TextView normalFruitBuyBack;

    /**
     * Launch helper: the intent goes through AppHelper.attachSignature before it is started, so
     * callers should use this instead of building their own intent.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MerHappyFruitActivity.class);
        context.startActivity(AppHelper.attachSignature(starter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_mer_happy_fruit));
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(MerHappyFruitActivity.this,
                        "https://mall.example/H5/School/Help");
            }
        });
        // Placeholders so the labels show "0" until the first response arrives; if a load fails
        // they keep these values or whatever an earlier load set.
        happyValue.setText("0");
        happyFruit.setText("0");
        totalGotHappyFruit.setText("0");
        totalDonatedFruit.setText("0");
        restFruit.setText("0");
        normalFruitBuyBack.setText("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadFruitInfo();
    }

    /**
     * The progress dialog opened here is closed only in onFinished, which xUtils calls after
     * success and after error alike, so it does not stay open after a failed request.
     */
    private void loadFruitInfo() {
        showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams("https://mall.example/Bonus/Merchant/FruitInfo"), new SimpleCallback<BaseResult<RspFruitInfo>>() {
            @Override
            public void onSuccess(BaseResult<RspFruitInfo> result) {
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
     * A value of "-1" for happy value or happy fruit is shown as the no-award text rather than a
     * number; e.g. happyValue "-1" shows text_no_award_info while "12" goes through
     * AppHelper.formatMoney. The four totals below are formatted with no such check.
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
        restFruit.setText(AppHelper.formatMoney(fruitInfo.getTheRestFruit()));
        normalFruitBuyBack.setText(AppHelper.formatMoney(fruitInfo.getRepurchaseFruit()));
    }

    @Event({R.id.layout_normal_fruit, R.id.pay_back})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // 普通快乐果
            case R.id.layout_normal_fruit:
                HappyFruitHistoryActivity.start(this, 0);
                break;
            // 提现
            case R.id.pay_back:
                WithdrawActivity.start(this, WithdrawActivity.TYPE_HOME);
                break;
        }
    }
}
