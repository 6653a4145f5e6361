/*
 * Opens the detail screen for one purchase history record. start puts the PurchaseHistory under
 * the "data" extra, which is the key PurchaseDetailFragment reads, and onCreate sets the detail
 * title and installs that fragment.
 */
package com.alsavia.mall.ui.business.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class PurchaseHistoryActivity extends FragmentContainerActivity {
    public static void start(Context context, PurchaseHistory history) {
        Intent intent = new Intent(context, PurchaseHistoryActivity.class);
        intent.putExtra("data", history);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_purchase_detail);
        replaceFragment(new PurchaseDetailFragment());
    }

}
