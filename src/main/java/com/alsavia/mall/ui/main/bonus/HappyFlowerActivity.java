/*
 * Shows the user's flower balance, split into bonus and non-bonus parts, together with running
 * totals of what was received and spent. The figures are reloaded from the server on every
 * onResume, from a merchant or consumer endpoint depending on UserSession.isInBusiness. A reply
 * with code 0 is copied field by field into the text views by showFlowerInfo. Tapping a total
 * opens HappyFlowerHistoryActivity on the spinner position defined there for that category, except
 * the other-expense row, which opens OtherExpendActivity instead.
 */
package com.alsavia.mall.ui.main.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspFlowerInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 乐享花
 */
@ContentView(R.layout.activity_happy_flower)
public class HappyFlowerActivity extends FragmentContainerActivity {

    @ViewInject(R.id.txt_remain_flower)
    TextView remainFlowerText;
    @ViewInject(R.id.txt_bonus_flower)
    TextView bonusFlowerText;
    @ViewInject(R.id.txt_no_bonus_flower)
    TextView noBonusFlowerText;
    @ViewInject(R.id.txt_report_receive)
    TextView reportReceiveText;
    @ViewInject(R.id.txt_recommend_receive)
    TextView recommendReceiveText;
    @ViewInject(R.id.txt_bonus_receive)
    TextView bonusReceiveText;
    @ViewInject(R.id.txt_transfer_receive)
    TextView transferReceiveText;
    @ViewInject(R.id.txt_exchange)
    TextView exchangeText;
    @ViewInject(R.id.txt_transfer)
    TextView transferText;
    @ViewInject(R.id.txt_change_fruit)
    TextView changeFruitText;
    @ViewInject(R.id.txt_change_bean)
    TextView changeBeanText;
    @ViewInject(R.id.txt_other_expend)
    TextView otherExpendText;

    /**
     * Launch helper; the intent passes through AppHelper.attachSignature before the activity is
     * started.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, HappyFlowerActivity.class);
        ctx.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_my_flower));
        setRightAction(true, null, null);
        // Zero placeholders stay on screen until a load succeeds, and they remain if the server
        // answers with a non-zero code.
        remainFlowerText.setText("0.00");
        bonusFlowerText.setText("0.00");
        noBonusFlowerText.setText("0.00");
        reportReceiveText.setText("0.00");
        recommendReceiveText.setText("0.00");
        bonusReceiveText.setText("0.00");
        transferReceiveText.setText("0.00");
        exchangeText.setText("0.00");
        transferText.setText("0.00");
        changeFruitText.setText("0.00");
        changeBeanText.setText("0.00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on each resume means balances changed on another screen show up when the user
        // returns.
        loadFlowerInfo();
    }

    private String flowerInfoUrl() {
        String url;
        // Business sessions read merchant figures; every other session reads consumer figures from
        // the same host.
        if (UserSession.isInBusiness()) url = "Bonus/Merchant/FlowerInfo";
        else url = "Bonus/Consumer/FlowerInfo";
        return "https://shop.example/" + url;
    }

    private void loadFlowerInfo() {
        // The dialog is cleared in onFinished, which runs after both success and failure, so a
        // failed request does not leave it showing.
        showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams(flowerInfoUrl()), new ResultCallback<BaseResult<RspFlowerInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspFlowerInfo> result) {
                // A non-zero code is a refusal from the server: its message is toasted and every
                // view keeps its previous value.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    showFlowerInfo(result.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void showFlowerInfo(RspFlowerInfo flowerInfo) {
        // The three balance figures have any plus sign removed after formatting, while the nine
        // received and spent totals below keep the sign formatMoney produces.
        remainFlowerText.setText(AppHelper.formatMoney(flowerInfo.getBalance()).replace("+", ""));
        bonusFlowerText.setText(AppHelper.formatMoney(flowerInfo.getBonusFlower()).replace("+", ""));
        noBonusFlowerText.setText(AppHelper.formatMoney(flowerInfo.getNoBonusFlower()).replace("+", ""));
        reportReceiveText.setText(AppHelper.formatMoney(flowerInfo.getReportReceive()));
        recommendReceiveText.setText(AppHelper.formatMoney(flowerInfo.getRecommendReceive()));
        bonusReceiveText.setText(AppHelper.formatMoney(flowerInfo.getBonusReceive()));
        transferReceiveText.setText(AppHelper.formatMoney(flowerInfo.getTransferReceive()));
        exchangeText.setText(AppHelper.formatMoney(flowerInfo.getExchange()));
        transferText.setText(AppHelper.formatMoney(flowerInfo.getTransfer()));
        changeFruitText.setText(AppHelper.formatMoney(flowerInfo.getFruit()));
        changeBeanText.setText(AppHelper.formatMoney(flowerInfo.getBeanTotal()));
        otherExpendText.setText(AppHelper.formatMoney(flowerInfo.getRestsExpend()));
    }

    /**
     * Each row id selects one history category; the spinner-position constants it passes are
     * defined in HappyFlowerHistoryActivity, so adding a category means adding a constant there
     * and a case here.
     */
    @Event({R.id.layout_report_receive, R.id.layout_recommend_receive, R.id.layout_bonus_receive, R.id.layout_transfer_receive,
            R.id.layout_exchange, R.id.layout_transfer, R.id.layout_change_fruit, R.id.layout_change_bean, R.id.layout_other_expend})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.layout_report_receive:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_MONTH_REPORT);
                break;
            case R.id.layout_recommend_receive:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_RECOMMEND);
                break;
            case R.id.layout_bonus_receive:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_BONUS);
                break;
            case R.id.layout_transfer_receive:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_TRANSFER_RECEIVE);
                break;
            case R.id.layout_exchange:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_EXCHANGE);
                break;
            case R.id.layout_transfer:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_TRANSFER);
                break;
            case R.id.layout_change_fruit:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_CHANGE_FRUIT);
                break;
            case R.id.layout_change_bean:
                HappyFlowerHistoryActivity.start(this, HappyFlowerHistoryActivity.SPINNER_POS_CHANGE_BEAN);
                break;
            case R.id.layout_other_expend:
                // The other-expense row opens its own screen rather than the flower history, and
                // passes it the value 2.
                OtherExpendActivity.start(this, 2);
                break;
        }
    }
}
