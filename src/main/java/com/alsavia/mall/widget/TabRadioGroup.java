/*
 * Makes a set of icon and label pairs act as a single-choice tab bar by swapping each pair's icon
 * resource and label color. The items, unselectedIcons and selectedIcons arrays are indexed
 * together, so both icon arrays need at least as many entries as items. Clicking either view of a
 * pair calls select, which restyles the old and new tabs and reports the current index to the
 * listener.
 */
package com.alsavia.mall.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tab单选组.
 */
@Deprecated
public class TabRadioGroup {

    private TabItem[] items;

    /**
     * Index of the tab currently styled as selected, also used to restyle it back on the next
     * change.
     */
    private int selectedIndex;

    private int[] unselectedIcons;

    private int[] selectedIcons;

    private int unselectedColor;

    private int selectedColor;

    private OnCheckedChangeListener listener;

    @Deprecated
    public TabRadioGroup(TabItem[] items, int selectedIndex, int[] unselectedIcons, int[] selectedIcons, int unselectedColor, int selectedColor) {
        this.items = items;
        this.selectedIndex = selectedIndex;
        this.unselectedIcons = unselectedIcons;
        this.selectedIcons = selectedIcons;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;

        // bindItems styles every tab as unselected. setChecked then finds the index already equal
        // to selectedIndex and restyles nothing, so the two lines below give the first tab its
        // selected look. No listener exists yet, so no callback fires.
        bindItems();
        setChecked(selectedIndex);

        items[selectedIndex].getIcon().setImageResource(selectedIcons[selectedIndex]);
        items[selectedIndex].getLabel().setTextColor(selectedColor);
    }

    private void bindItems() {
        // Icon and label of one pair share a position and select it with the same effect.
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            items[i].getIcon().setImageResource(unselectedIcons[i]);
            items[i].getIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            items[i].getLabel().setTextColor(unselectedColor);
            items[i].getLabel().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
        }
    }

    private void select(int position) {
        // Re-clicking the current tab skips restyling but still notifies the listener below.
        if (position != selectedIndex) {
            items[selectedIndex].getIcon().setImageResource(unselectedIcons[selectedIndex]);
            items[selectedIndex].getLabel().setTextColor(unselectedColor);

            selectedIndex = position;
            items[selectedIndex].getIcon().setImageResource(selectedIcons[selectedIndex]);
            items[selectedIndex].getLabel().setTextColor(selectedColor);
        }

        if (listener != null) {
            listener.onCheckedChanged(selectedIndex);
        }
    }

    @Deprecated
    public void setChecked(int position) {
        select(position);
    }

    @Deprecated
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Deprecated
    public static class TabItem {

        private ImageView icon;

        private TextView label;

        /**
         * The views are cast, so they must be an ImageView and a TextView or construction throws.
         */
        public TabItem(View icon, View label) {
            this.icon = (ImageView) icon;
            this.label = (TextView) label;
        }

        public ImageView getIcon() {
            return icon;
        }

        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        public TextView getLabel() {
            return label;
        }

        public void setLabel(TextView label) {
            this.label = label;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position);
    }
}
