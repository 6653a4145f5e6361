/*
 * Hosts the third-party order screens in one container activity: it opens on the submit fragment,
 * and showOrderList swaps in the history list on request.
 */
package com.alsavia.mall.ui.main.third;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class ThirdOrderActivity extends FragmentContainerActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ThirdOrderActivity.class);
        // The intent passes through AppHelper.attachSignature before launch, so every start goes
        // through that step.
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragment(new ThirdOrderSubmitFragment());
    }

    public void showOrderList() {
        replaceFragment(new ThirdOrderListFragment());
    }
}
