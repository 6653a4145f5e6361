/*
 * Shows a list of stock and property entries passed in the intent, hosted in a
 * ProductStockFragment. Two start overloads launch it with no mode, so it is read-only and has no
 * complete button; the other two pass a mode and wait for a result. In modes 0 and 1 a header
 * action toggles edit mode on the fragment. The complete button asks the fragment to submit, which
 * returns the edited list; callers read it with getResult.
 */
package com.alsavia.mall.ui.business.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductStock;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.view_framelayout_with_button)
public class ProductStockActivity extends FragmentContainerActivity {
    @ViewInject(R.id.action_complete)
    TextView completeButton;

    /**
     * No mode is stored, so onCreate reads -1 and the screen is read-only.
     */
    public static void start(Context context, ArrayList<ProductStock> data) {
        Intent intent = new Intent(context, ProductStockActivity.class);
        intent.putExtra("data", data);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    public static void start(Fragment fragment, ArrayList<ProductStock> data) {
        Intent intent = new Intent(fragment.getContext(), ProductStockActivity.class);
        intent.putExtra("data", data);
        fragment.startActivity(AppHelper.attachSignature(intent));
    }

    /**
     * The mode is passed on to the fragment through the same intent, which changes how it lists
     * and edits entries.
     */
    public static void start(Activity activity, ArrayList<ProductStock> data, int mode, int requestCode) {
        Intent intent = new Intent(activity, ProductStockActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("integer", mode);
        activity.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    public static void start(Fragment fragment, ArrayList<ProductStock> data, int mode, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ProductStockActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("integer", mode);
        fragment.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    /**
     * Tracks the header toggle; it starts off and flips on every tap.
     */
    private boolean editing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_stock_and_property);
        // -1 means no mode was given, as with the two start overloads that do not take one.
        int mode = getIntent().getIntExtra("integer", -1);
        if (mode == 1 || mode == 0) {
            setRightAction(true, getString(R.string.text_edit), view -> {
                editing = !editing;
                // The label shows the action the next tap will take, so Cancel appears while
                // editing.
                rightTextView.setText(editing ? R.string.text_cancel : R.string.text_edit);
                ((ProductStockFragment) getCurrentFragment()).setEditable(editing);
            });
        }
        // Every mode other than -1 can return a result, so only they show the complete button.
        completeButton.setVisibility(mode == -1 ? View.GONE : View.VISIBLE);
        replaceFragment(new ProductStockFragment());
    }

    @Event(R.id.action_complete)
    private void onCompleteClick(View button) {
        ((ProductStockFragment) getCurrentFragment()).submit();
    }

    /**
     * Returns null when the user backed out or no data came back; otherwise the list the fragment
     * placed under "data".
     */
    public static ArrayList<ProductStock> getResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            return (ArrayList<ProductStock>) data.getSerializableExtra("data");
        }
        return null;
    }
}
