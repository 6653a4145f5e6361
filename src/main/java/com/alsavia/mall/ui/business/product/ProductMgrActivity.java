/*
 * Product management screen: a tab bar, a product list and an add-product action. Selecting a tab
 * posts a ProductListFragment.PositionEvent whose status equals the tab index plus one, and the
 * list reloads with it. Other screens can choose the tab in advance with a sticky
 * ProductMgrActivity.PositionEvent.
 */
package com.alsavia.mall.ui.business.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_product_mgr)
public class ProductMgrActivity extends FragmentContainerActivity {

    @ViewInject(R.id.product_mgr_tab)
    TabLayout tabLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, ProductMgrActivity.class);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableEventBus();
        setTitle(R.string.text_goods_manager);
        // A null id opens the editor for a new product.
        setRightAction(true, getString(R.string.title_product_add), v -> {
            ProductEditActivity.start(ProductMgrActivity.this, null);
        });
        // Status 1 matches the first tab (index 0 + 1) shown at start.
        replaceFragment(ProductListFragment.newInstance(true, 1));
    }

    @Event(value = R.id.product_mgr_tab, type = TabLayout.BaseOnTabSelectedListener.class, setter = "addOnTabSelectedListener", method = "onTabSelected")
    private void onTabSelected(TabLayout.Tab tab) {
        // Tab index 0 becomes status 1, index 2 becomes status 3.
        EventBus.getDefault().post(new ProductListFragment.PositionEvent(tab.getPosition() + 1));
    }


    @Event(R.id.action_right)
    private void onClickEvent(View v) {
        SearchActivity.start(this, SearchActivity.TYPE_PRODUCT);
    }

    /**
     * As a sticky subscriber it also receives an event posted before this activity registered.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(ProductMgrActivity.PositionEvent event) {
        // Positions are one-based; 0 or less selects nothing, and 2 selects the tab at index 1.
        if (event.position > 0) {
            tabLayout.getTabAt(event.position - 1).select();
        }
        // Removing the sticky event stops it from being delivered again to a later instance.
        EventBus.getDefault().removeStickyEvent(event);
    }

    public static class PositionEvent {
        private int position;

        public PositionEvent(int position) {
            this.position = position;
        }
    }


}
