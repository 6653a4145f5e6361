/*
 * Hosts the purchase screen, where two radio buttons swap between the purchase list fragment and
 * the purchase history fragment. A single search icon changes meaning with them. Its click is not
 * handled here; it is turned into an EventBus event chosen by the current fragment, and that
 * fragment subscribes to it and acts on it. The list fragment opens a city search and the history
 * fragment opens a date picker. onCreate checks the purchase radio and starts the list fragment,
 * so the list shows first.
 */
package com.alsavia.mall.ui.business.purchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_purchase)
public class PurchaseActivity extends FragmentContainerActivity {
    /**
     * Fragment class names are what startFragment takes to pick the fragment to show.
     */
    private static final String purchaseFragmentName = PurchaseListFragment.class.getName();
    private static final String historyFragmentName = PurchaseHistoryFragment.class.getName();

    public static void start(Context context) {
        context.startActivity(AppHelper.attachSignature(new Intent(context, PurchaseActivity.class)));
    }

    @ViewInject(R.id.action_purchase)
    private RadioButton purchaseRadio;
    @ViewInject(R.id.search_all)
    private ImageView searchAllIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checking the radio keeps the selected tab in step with the fragment started on the next
        // line.
        purchaseRadio.setChecked(true);
        startFragment(this, purchaseFragmentName);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity outright, whatever fragment is currently showing.
        finish();
    }

    @Event({R.id.search_all})
    private void onClickEvent(View view) {
        // The instanceof checks send only the event the showing fragment subscribes to, so a tap
        // never reaches the hidden fragment's handler.
        if (getCurrentFragment() instanceof PurchaseListFragment) {
            EventBus.getDefault().post(new PurchaseListFragment.SearchCityEvent());
        }
        if (getCurrentFragment() instanceof PurchaseHistoryFragment) {
            EventBus.getDefault().post(new PurchaseHistoryFragment.ShowDatePickerEvent());
        }
    }

    @Event(method = "onCheckedChanged", setter = "setOnCheckedChangeListener",
            type = CompoundButton.OnCheckedChangeListener.class,
            value = {R.id.action_purchase, R.id.action_history})
    private void onCheckedChanged(CompoundButton view, boolean checked) {
        // A button becoming unchecked is ignored, so each switch acts only on the button that
        // became checked.
        if (checked) {
            switch (view.getId()) {
                case R.id.action_purchase:   // 进货
                    startFragment(this, purchaseFragmentName);
                    // The icon shows a location symbol because a tap on the list tab leads to a
                    // city search.
                    searchAllIcon.setImageResource(R.drawable.ic_action_location_black);
                    break;
                case R.id.action_history:    // 历史进货
                    startFragment(this, historyFragmentName);
                    // The icon shows a calendar because a tap on the history tab opens a date
                    // picker.
                    searchAllIcon.setImageResource(R.drawable.ic_action_calender);
                    break;
            }
        }
    }
}
