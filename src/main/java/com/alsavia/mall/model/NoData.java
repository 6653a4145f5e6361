/*
 * A SimpleText for an empty-list row, taking its text from a string resource chosen by the flag or
 * from the caller.
 */
package com.alsavia.mall.model;

import com.alsavia.mall.R;

import org.xutils.x;

public class NoData extends SimpleText {

    public NoData(boolean isNoData) {
        setText(x.app().getString(isNoData ? R.string.text_no_data : R.string.text_no_data_error));
    }

    public NoData(String text) {
        setText(text);
    }

}
