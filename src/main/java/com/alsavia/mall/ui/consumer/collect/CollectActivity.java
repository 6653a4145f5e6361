/*
 * Lets the user browse saved products and shops and delete them. It talks to its list fragment
 * only through posted CollectListFragment.CollectEvent tags. The toolbar's right action switches
 * edit mode on and off, the tab layout switches between the product and shop lists, and the
 * clear-all button asks for everything to be deleted. The activity owns editMode, the right-hand
 * label and the clear-all button's visibility, and every path that leaves edit mode resets all
 * three together so they stay in step.
 */
package com.alsavia.mall.ui.consumer.collect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect)
public class CollectActivity extends FragmentContainerActivity {

    @ViewInject(R.id.collect_clear_all)
    Button clearAllButton;

    /**
     * True while the list shows its delete controls; only the right action sets it, and tab
     * changes and clear-all reset it to false.
     */
    private boolean editMode;

    public static void start(Context context) {
        Intent intent = new Intent(context, CollectActivity.class);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen opens outside edit mode, so clear-all starts hidden.
        clearAllButton.setVisibility(View.GONE);
        setRightAction(true, getString(R.string.text_edit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editMode = !editMode;
                rightTextView.setText(editMode ? R.string.text_complete : R.string.text_edit);
                clearAllButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
                // The fragment's subscriber uses EventBus's default thread mode, so it handles
                // this event on the click thread before post returns.
                EventBus.getDefault().post(new CollectListFragment.CollectEvent(editMode ?
                        CollectListFragment.EVENT_LIST_EDIT : CollectListFragment.EVENT_LIST_DEFAULT));
            }
        });
        replaceFragment(new CollectListFragment());
    }

    @Event(method = "onTabSelected", value = R.id.tab_layout, setter = "addOnTabSelectedListener",
            type = TabLayout.BaseOnTabSelectedListener.class)
    private void onTabSelected(TabLayout.Tab tab) {
        // The fragment also resets its own editable flag on tab events, so both sides leave edit
        // mode together.
        editMode = false;
        rightTextView.setText(R.string.text_edit);
        clearAllButton.setVisibility(View.GONE);
        // Position 0 maps to products and every other position maps to shops.
        EventBus.getDefault().post(new CollectListFragment.CollectEvent(tab.getPosition() == 0 ?
                CollectListFragment.EVENT_TAB_PRODUCT : CollectListFragment.EVENT_TAB_SHOP));
    }

    @Event(R.id.collect_clear_all)
    private void onClearAllClicked(View view) {
        // Deleting everything ends edit mode, so the flag, the label and the button are reset
        // before the fragment is told.
        editMode = false;
        rightTextView.setText(R.string.text_edit);
        clearAllButton.setVisibility(View.GONE);
        EventBus.getDefault().post(new CollectListFragment.CollectEvent(
                CollectListFragment.EVENT_CLEAR_ALL));
    }
}
