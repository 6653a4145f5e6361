/*
 * Starts the zxing CaptureActivity for a result from either an Activity or a support Fragment,
 * always with request code 202. parseScanResult reads the returned Intent only when that code and
 * RESULT_OK match. showMessageDialog displays a QrCodeDialog for a URL.
 */
package com.alsavia.mall.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.alsavia.mall.widget.QrCodeDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

public class ScanHelper {

    /** 开始扫描 */
    public static void startScan(Activity activity) {
        // 202 must stay equal to the code checked in parseScanResult.
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 202);
    }

    /** 开始扫描 */
    public static void startScan(Fragment fragment) {
        // Started through the fragment, so the result arrives in the fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), CaptureActivity.class), 202);
    }

    /** 显示通知 */
    public static void showMessageDialog(Context context, String url) {
        QrCodeDialog dialog = new QrCodeDialog(context, url);
        dialog.show();
    }

    /** 解析扫描结果 */
    @Nullable
    public static String parseScanResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled scan, or missing data or extras gives null; for
        // example, requestCode 202 with RESULT_CANCELED returns null.
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return null;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return null;
            }
            // 1 表示扫描成功
            if (bundle.getInt("result_type") == 1) {
                // Null if the extras lack result_string.
                return bundle.getString("result_string");
            }
        }
        return null;
    }
}
