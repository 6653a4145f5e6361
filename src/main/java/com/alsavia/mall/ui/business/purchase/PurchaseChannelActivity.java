/*
 * Shows the purchase list of one supplier channel. start puts the shop name and channel number
 * into the intent, and onCreate uses the name as the title and installs a PurchaseListFragment,
 * which reads the channel back from the "integer" extra.
 */
package com.alsavia.mall.ui.business.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class PurchaseChannelActivity extends FragmentContainerActivity {
    public static void start(Context context, String shop, int channel) {
        Intent intent = new Intent(context, PurchaseChannelActivity.class);
        intent.putExtra("string", shop);
        intent.putExtra("integer", channel);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("string"));
        replaceFragment(new PurchaseListFragment());
    }
}
