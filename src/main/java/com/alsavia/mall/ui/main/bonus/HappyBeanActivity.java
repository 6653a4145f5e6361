/*
 * Shows the user's bean balance and four running totals, and fills them from the server on every
 * onResume so they refresh whenever the screen comes back to the front. The request goes to a
 * merchant or consumer endpoint depending on UserSession.isInBusiness. A reply with code 0 is
 * written into the five text views by showBeanInfo. Each total's row opens
 * HappyBeanHistoryActivity with a record type from 1 to 4, the same codes that screen sends to the
 * server and maps onto its spinner.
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
import com.alsavia.mall.model.response.RspBeanInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.WebActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 乐享币
 */
@ContentView(R.layout.activity_happy_bean)
public class HappyBeanActivity extends FragmentContainerActivity {

    @ViewInject(R.id.txt_remain_bean)
    TextView remainBeanText;
    @ViewInject(R.id.txt_subsidy_receive)
    TextView subsidyReceiveText;
    @ViewInject(R.id.txt_acc_transfer_point)
    TextView accTransferPointText;
    @ViewInject(R.id.txt_acc_transfer_receive)
    TextView accTransferReceiveText;
    @ViewInject(R.id.txt_acc_transfer)
    TextView accTransferText;

    /**
     * Launch helper; the intent passes through AppHelper.attachSignature before the activity is
     * started.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, HappyBeanActivity.class);
        ctx.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_my_happy_bean));
        // The right-hand title action opens a help page in WebActivity.
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(HappyBeanActivity.this, "https://shop.example/H5/School/Help");
            }
        });
        // Zero placeholders stay on screen until a load succeeds, and they remain if the server
        // answers with a non-zero code.
        remainBeanText.setText("0.00");
        subsidyReceiveText.setText("0.00");
        accTransferPointText.setText("0.00");
        accTransferReceiveText.setText("0.00");
        accTransferText.setText("0.00");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means balances changed on the history or other
        // screens appear when the user returns.
        loadBeanInfo();
    }

    private String beanInfoUrl() {
        String url;
        // Business sessions read merchant figures; every other session reads consumer figures from
        // the same host.
        if (UserSession.isInBusiness()) url = "Bonus/Merchant/BeanInfo";
        else url = "Bonus/Consumer/BeanInfo";
        return "https://shop.example/" + url;
    }

    private void loadBeanInfo() {
        // The dialog is cleared in onFinished, which runs after both success and failure, so a
        // failed request does not leave it showing.
        showProgress(getString(R.string.text_updating), false);
        x.http().get(new xParams(beanInfoUrl()), new ResultCallback<BaseResult<RspBeanInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspBeanInfo> result) {
                // A non-zero code is a refusal from the server: its message is toasted and the
                // views keep their previous values.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    showBeanInfo(result.getData());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void showBeanInfo(RspBeanInfo beanInfo) {
        // Only the remaining balance has any plus sign stripped from the formatted amount; the
        // four totals keep whatever sign formatMoney produces.
        remainBeanText.setText(AppHelper.formatMoney(beanInfo.getBeans()).replace("+", ""));
        subsidyReceiveText.setText(AppHelper.formatMoney(beanInfo.getGrandTotal()));
        accTransferPointText.setText(AppHelper.formatMoney(beanInfo.getGSCP()));
        accTransferReceiveText.setText(AppHelper.formatMoney(beanInfo.getTransferReceive()));
        accTransferText.setText(AppHelper.formatMoney(beanInfo.getTransfer()));
    }

    /**
     * Each row passes its record type, using the same type codes documented in
     * HappyBeanHistoryActivity, so the history screen opens on the matching spinner entry.
     */
    @Event({R.id.layout_subsidy_receive, R.id.layout_acc_transfer_point, R.id.layout_acc_transfer_receive, R.id.layout_acc_transfer})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.layout_subsidy_receive:
                HappyBeanHistoryActivity.start(this, 1);
                break;
            case R.id.layout_acc_transfer_receive:
                HappyBeanHistoryActivity.start(this, 3);
                break;
            case R.id.layout_acc_transfer_point:
                HappyBeanHistoryActivity.start(this, 2);
                break;
            case R.id.layout_acc_transfer:
                HappyBeanHistoryActivity.start(this, 4);
                break;
        }
    }
}
