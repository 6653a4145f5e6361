/*
 * Starts Alipay and WeChat payments from order data passed in as strings. The Alipay path calls
 * the SDK on a new thread, turns its status into a PayResult, and shows the message as a Toast on
 * the UI thread. While postResultEvents is true, it also posts that result as a sticky EventBus
 * event. The WeChat path only builds and sends a request.
 */
package com.alsavia.mall.support.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class PayUtils {

    /**
     * Public and mutable. Setting it to false stops the sticky post, but the Toast still shows.
     */
    public static boolean postResultEvents = true;

    public static void payWithAlipay(
            final String orderInfo,
            final Activity activity
    ) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the Alipay flow finishes, which is why it runs on its own
                // thread and not the caller's.
                AlipayResult result = new AlipayResult(alipay.payV2(orderInfo, true));
                result.getResult();
                String resultStatus = result.getResultStatus();
                final PayResult payResult = new PayResult();
                // Only status 9000 counts as success; any other status, or none at all, is
                // reported as failure.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResult.message = "支付提交成功";
                    payResult.success = true;
                } else {
                    payResult.message = "支付提交失败";
                    payResult.success = false;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, payResult.message, Toast.LENGTH_SHORT).show();
                    }
                });
                if (postResultEvents) {
                    // Sticky, so a subscriber that registers after the payment ends still receives
                    // the latest PayResult.
                    EventBus.getDefault().postSticky(payResult);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public static void payWithWeChat(String orderInfo) {
        IWXAPI wxApi = WXAPIFactory
                .createWXAPI(x.app(), "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        try {
            JSONObject json = new JSONObject(orderInfo);
            // Runs after parsing, so malformed orderInfo throws first and only prints a stack
            // trace, with no Toast and no request.
            if (!wxApi.isWXAppInstalled()) {
                Toast.makeText(x.app(), "未安装微信", Toast.LENGTH_SHORT).show();
                return;
            }
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = json.optString("partnerid");
            req.packageValue = json.optString("package");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.sign = json.optString("sign");
            wxApi.sendReq(req);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
