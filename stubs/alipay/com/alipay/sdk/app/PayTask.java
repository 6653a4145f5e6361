// Stand-in for the Alipay SDK's PayTask (no payment can be made here), not the real library.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers every payment as not paid: resultStatus 6001 (the user left the payment). Only a test may
 * make the next payment answer otherwise, through {@link #setNextResultStatusForTest(String)}.
 */
public class PayTask {
    private static final String STATUS_UNPAID = "6001";
    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests only: the resultStatus that the next {@link #payV2} call answers (e.g. "9000");
     * the call after it answers unpaid again. Null clears it.
     */
    public static synchronized void setNextResultStatusForTest(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus;
        nextResultStatus = null;
        return status == null ? STATUS_UNPAID : status;
    }

    /**
     * @return resultStatus, memo and result, as the Alipay SDK answers them
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = takeResultStatus();
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", memo(status));
        result.put("result", "");
        return result;
    }

    private static String memo(String status) {
        switch (status) {
            case "9000":
                return "支付成功";
            case "6001":
                return "用户中途取消";
            case "4000":
                return "订单支付失败";
            default:
                return "";
        }
    }
}
