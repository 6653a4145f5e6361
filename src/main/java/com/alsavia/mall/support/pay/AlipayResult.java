/*
 * Pulls the two known keys out of the payment map once, in the constructor, and exposes them only
 * through getters; any other keys are ignored.
 */
package com.alsavia.mall.support.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Wraps the map returned by PayTask.payV2. resultStatus "9000" means the payment succeeded.
 */
public class AlipayResult {

    private String resultStatus;

    private String result;

    public AlipayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, so getResultStatus() then returns null rather than
        // "9000".
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
