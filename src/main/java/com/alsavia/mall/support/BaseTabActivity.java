/*
 * Base for tabbed screens built on the activity_tab layout. The superclass onCreate performs the
 * view injection, after which the tab listener is attached and the subclass's setupTabs adds tabs.
 * Tab selections are forwarded to onTabSelected2. A click on the bottom button posts a
 * TabIndexEvent carrying tabIndex on the default EventBus, so subclasses must keep tabIndex in
 * step with the selected tab.
 */
package com.alsavia.mall.support;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 有tab的Activity基类
 */
@ContentView(R.layout.activity_tab)
public abstract class BaseTabActivity extends FragmentContainerActivity {
    @ViewInject(R.id.frame_top)
    FrameLayout topFrame;

    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * 底部按钮
     */
    @ViewInject(R.id.bottom_button)
    protected View bottomButton;

    /**
     * 底部按钮图标
     */
    @ViewInject(R.id.bottom_img)
    protected ImageView bottomImage;

    /**
     * 底部按钮文字
     */
    @ViewInject(R.id.bottom_text)
    protected TextView bottomText;

    /**
     * 当前Tab
     */
    protected int tabIndex;

    /**
     * Only selection is forwarded; tapping the already selected tab again does nothing.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            onTabSelected2(tab);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View injection happens inside super.onCreate, so tabLayout is only non-null after this
        // call.
        super.onCreate(savedInstanceState);
        // The listener is attached before setupTabs so that the automatic selection of the first
        // added tab also reaches onTabSelected2.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        setupTabs();
    }

    /**
     * 设置Tab
     */
    protected abstract void setupTabs();

    /**
     * 创建Fragment
     */
    protected abstract BaseFragment createFragment();

    /**
     * Tab 被选择事件
     */
    protected abstract void onTabSelected2(TabLayout.Tab tab);

    protected void addTab(int titleId) {
        tabLayout.addTab(tabLayout.newTab().setText(titleId));
    }

    protected void setTabText(int index, String text){
        // getTabAt returns null for an index outside the added tabs, so index must be within range
        // or the next line throws.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        tab.setText(text);
    }

    protected void addTab(String title) {
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    protected void selectTab(int index) {
        // Same range precondition as setTabText; selecting a tab fires onTabSelected2 through the
        // listener.
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        tab.select();
    }

    @Event(value = {R.id.bottom_button})
    private void onClickEvent(View view) {
        int viewId = view.getId();

        if (viewId == R.id.bottom_button) {
            // Sends whatever tabIndex holds at click time; subscribers read it through getIndex.
            EventBus.getDefault().post(new TabIndexEvent(tabIndex));
        }
    }

    /**
     * EventBus payload; subscribers match on this type.
     */
    public static class TabIndexEvent {
        int index;

        public TabIndexEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
