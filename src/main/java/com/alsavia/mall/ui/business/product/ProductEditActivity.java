/*
 * Opens the product editor screen and fills it with an edit fragment, passing whether the current
 * session role equals 1.
 */
package com.alsavia.mall.ui.business.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.UserSession;

public class ProductEditActivity extends FragmentContainerActivity {
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ProductEditActivity.class);
        // The id may be null; ProductMgrActivity passes null when adding a new product.
        intent.putExtra("string", id);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is created on every onCreate, including re-creation after a configuration
        // change.
        replaceFragment(ProductEditFragment.newInstance(UserSession.getRole() == 1));
    }
}
