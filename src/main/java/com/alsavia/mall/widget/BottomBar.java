/*
 * Four-tab bottom navigation bar with one checked tab at a time. initView inflates the layout,
 * lets xUtils fill the annotated icon and label fields, and wraps each pair in a TabItem with its
 * unchecked and checked drawables, then checks tab 0. A click on a tab container is mapped to its
 * index through tabIds and passed to setChecked. setChecked restyles the old and new tabs and then
 * notifies the listener. Positions in tabs and tabIds line up: 0 mer, 1 exchange, 2 business
 * college, 3 myself.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsavia.mall.R;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BottomBar extends FrameLayout {

    /**
     * The array index is the tab position passed to setChecked and reported to the listener.
     */
    private TabItem[] tabs;
    /**
     * Container view ids in the same order as tabs, used to turn a clicked view's id back into a
     * tab index.
     */
    private List<Integer> tabIds;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * -1 means nothing is checked yet, so the first setChecked has no previous tab to restyle.
     */
    private int checkedIndex = -1;
    @ViewInject(R.id.tab_img_item_mer)
    ImageView ivMer;
    @ViewInject(R.id.tab_tv_item_mer)
    TextView tvMer;
    @ViewInject(R.id.tab_img_item_exchange)
    ImageView ivExchange;
    @ViewInject(R.id.tab_tv_item_exchange)
    TextView tvExchange;
    @ViewInject(R.id.tab_img_item_business_college)
    ImageView ivBusinessCollege;
    @ViewInject(R.id.tab_tv_item_business_college)
    TextView tvBusinessCollege;
    @ViewInject(R.id.tab_img_item_myself)
    ImageView ivMyself;
    @ViewInject(R.id.tab_tv_item_myself)
    TextView tvMyself;

    public BottomBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BottomBar(@NonNull Context context,
                     @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomBar(@NonNull Context context,
                     @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).
                inflate(R.layout.bottom_bar_layout, this);
        // Must run before tabs is built, because each TabItem constructor uses the injected views
        // at once.
        x.view().inject(this);
        tabs = new TabItem[]{
                new TabItem(ivMer, tvMer, R.drawable.ic_tab_mer_uncheck, R.drawable.ic_tab_mer_check),
                new TabItem(ivExchange, tvExchange, R.drawable.ic_tab_exchange_uncheck, R.drawable.ic_tab_exchange_check),
                new TabItem(ivBusinessCollege, tvBusinessCollege, R.drawable.ic_tab_business_college_uncheck, R.drawable.ic_tab_business_college_check),
                new TabItem(ivMyself, tvMyself, R.drawable.ic_tab_myself_uncheck, R.drawable.ic_tab_myself_check)
        };
        tabIds = Arrays.asList(R.id.tab_item_mer, R.id.tab_item_exchange, R.id.tab_item_business_college, R.id.tab_item_myself);
        // Runs inside construction, before any listener can be registered, so this first selection
        // notifies nobody.
        setChecked(0);
    }

    /**
     * xUtils binds this private method as the click handler for the four tab containers listed in
     * value.
     */
    @Event(value = {R.id.tab_item_mer, R.id.tab_item_exchange, R.id.tab_item_business_college, R.id.tab_item_myself})
    private void onLayoutClick(View view) {
        int index = tabIds.indexOf(view.getId());
        setChecked(index);
    }

    public void setChecked(int index){
        // Choosing the already checked tab skips the restyling.
        if (index != checkedIndex) {
            if (checkedIndex > -1) {
                tabs[checkedIndex].updateState(false);
            }
            checkedIndex = index;
            tabs[checkedIndex].updateState(true);
        }

        // The listener fires on every call, including a repeat of the current index, so tapping
        // the active tab still reaches it.
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(checkedIndex);
        }
    }

    public void setOnCheckedChangeListener(@NonNull OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
    }

    /**
     * One tab's icon and label plus the two drawable ids it switches between.
     */
    public static class TabItem {
        private ImageView icon;
        private TextView label;
        @DrawableRes
        private int uncheckedResId;
        @DrawableRes
        private int checkedResId;

        public TabItem(View icon, View label,
                       @DrawableRes int uncheckedResId,
                       @DrawableRes int checkedResId) {
            // Plain Views are accepted and cast here, so any other view type fails with a
            // ClassCastException at construction.
            this.icon = (ImageView) icon;
            this.label = (TextView) label;
            this.uncheckedResId = uncheckedResId;
            this.checkedResId = checkedResId;
            // Each tab starts in its unchecked look.
            updateState(false);
        }

        public void updateState(boolean checked) {
            this.icon.setImageResource(checked ? checkedResId : uncheckedResId);
            // The label is red when checked and black otherwise, with colors resolved through the
            // application context from xUtils.
            this.label.setTextColor(ContextCompat.getColor(x.app(), checked ? R.color.font_color_red : R.color.font_color_black));
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position);
    }

}
