/*
 * Hosts a selection fragment chosen by request code. Callers start it with a request code and
 * preselected items, which travel in the "integer" and "data" extras. parseResults reads the
 * chosen list back from the result intent.
 */
package com.alsavia.mall.ui.main.select;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alsavia.mall.model.SelectItem;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

import java.util.ArrayList;

public class SimpleSelectItemActivity extends FragmentContainerActivity {

    public static final int REQUEST_CODE = 100;
    public static final String KEY_RESULTS = "key_results";

    public static void startFromActivity(Activity activity, int requestCode, ArrayList<SelectItem> items) {
        Intent intent = new Intent(activity, SimpleSelectItemActivity.class);
        intent.putExtra("integer", requestCode);
        intent.putExtra("data", items);
        activity.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    public static void startFromFragment(Fragment fragment, int requestCode, ArrayList<SelectItem> items) {
        Intent intent = new Intent(fragment.getContext(), SimpleSelectItemActivity.class);
        intent.putExtra("integer", requestCode);
        intent.putExtra("data", items);
        fragment.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    /**
     * Returns null unless the request code is REQUEST_CODE, the result is RESULT_OK and data is
     * non-null; it also returns null if KEY_RESULTS is absent.
     */
    public static ArrayList<SelectItem> parseResults(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE
                && resultCode == RESULT_OK && null != data) {
            return (ArrayList<SelectItem>) data.getSerializableExtra(KEY_RESULTS);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to REQUEST_CODE, so the industry picker is shown.
        showFragment(getIntent().getIntExtra("integer", REQUEST_CODE));
    }

    public void showFragment(int requestCode) {
        // Any other code shows no fragment.
        if (requestCode == REQUEST_CODE) {
            // Single select, so the first tap returns the result.
            replaceFragment(SelectIndustryFragment.newInstance(true));
        }
    }

}
