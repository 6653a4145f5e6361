/*
 * Lets the user pick a product category and returns it to the caller. Callers launch it through a
 * static helper: startWithName opens it without expecting a result, while start and
 * startFromFragment use REQUEST_CODE_CATEGORY. The screen itself is ProductCategoryFragment, and
 * the chosen category comes back as a Serializable "data" extra that parseResult turns into a
 * ProductCategory.
 */
package com.alsavia.mall.ui.main.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductCategory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class ProductCategoryActivity extends FragmentContainerActivity {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_PRIMARY = 1;

    /**
     * Callers such as MallListActivity compare against this code to recognise the category result.
     */
    public static final int REQUEST_CODE_CATEGORY = 0x0800;

    public static void startWithName(Context context, String name) {
        Intent intent = new Intent(context, ProductCategoryActivity.class);
        intent.putExtra("string", name);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ProductCategoryActivity.class);
        intent.putExtra("integer", type);
        activity.startActivityForResult(AppHelper.attachSignature(intent), REQUEST_CODE_CATEGORY);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult instead
     * of the activity's.
     */
    public static void startFromFragment(Fragment fragment, int type) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, ProductCategoryActivity.class);
        intent.putExtra("integer", type);
        fragment.startActivityForResult(AppHelper.attachSignature(intent), REQUEST_CODE_CATEGORY);
    }

    /**
     * Returns null on cancel or when no intent came back, so callers only need a null check.
     */
    public static ProductCategory parseResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            return (ProductCategory) data.getSerializableExtra("data");
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_product_category));
        setRightAction(true, null, null);
        replaceFragment(ProductCategoryFragment.newInstance());
    }
}
