/*
 * Receives WeChat's callback intents: onCreate and onNewIntent each pass the intent to
 * handleIntent, which calls onReq or onResp; onResp turns a pay response into a PayResult and
 * closes the activity.
 */
package com.alsavia.mall.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.alsavia.mall.support.pay.PayResult;
import com.alsavia.mall.support.pay.PayUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat delivers the result of PayUtils.payWithWeChat here. It is reported like the Alipay
 * result: a toast and a sticky PayResult, then the activity closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this instance is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Only errCode 0 counts as success; a cancelled payment (-2) is reported as a failure.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types skip the toast and event but still reach finish below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayResult payResult = new PayResult();
            if (resp.errCode == 0) {
                payResult.message = "支付提交成功";
                payResult.success = true;
            } else {
                payResult.message = "支付提交失败";
                payResult.success = false;
            }
            Toast.makeText(this, payResult.message, Toast.LENGTH_SHORT).show();
            // Posted sticky so a subscriber that registers after this activity closes still gets
            // the latest result; with the flag off only the toast reports it.
            if (PayUtils.postResultEvents) {
                EventBus.getDefault().postSticky(payResult);
            }
        }
        finish();
    }
}
