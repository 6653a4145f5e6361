/*
 * Displays a province, city, district and optional street line with a location icon, and flags a
 * missing field. Every constructor inflates the layout into this view and injects its parts. After
 * that, the setters fill in the text, showStreet reveals the street row, and setError marks the
 * province view and shows a toast with the field name. getAddress joins the three region texts for
 * the caller.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 地址的view显示(显示省，市，区，定位图标，提示文字)
 */
public class VerifyAddressView extends LinearLayout {

    @ViewInject(R.id.province)
    private TextView province;

    @ViewInject(R.id.city)
    private TextView city;

    @ViewInject(R.id.district)
    private TextView district;

    /**
     * Street row; its starting visibility comes from the layout, showStreet makes it visible, and
     * no method here hides it again.
     */
    @ViewInject(R.id.layout_street)
    private View streetLayout;

    @ViewInject(R.id.txt_street)
    private TextView street;

    @ViewInject(R.id.location_icon)
    private ImageView locationIcon;

    public VerifyAddressView(Context context) {
        super(context);
        initView();
    }

    public VerifyAddressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerifyAddressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_verify_address, this);
        x.view().inject(this);
    }

    public void setProvince(@NonNull String value) {
        this.province.setText(value);
    }

    public void setCity(@NonNull String value) {
        this.city.setText(value);
    }

    public void setDistrict(@NonNull String value) {
        this.district.setText(value);
    }

    public void setStreet(@NonNull String value) {
        this.street.setText(value);
    }

    public void showStreet() {
        this.streetLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The error marker always goes on the province view whichever field is named; empty input
     * clears it.
     */
    public void setError(String errorName) {
        if (TextUtils.isEmpty(errorName)) {
            province.setError(null);
        } else {
            province.setError("error");
            // The field name is followed by a fixed suffix saying it must not be empty.
            Toast.makeText(getContext(), errorName + "不能为空!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the shown province, city, district and street.
     */
    public void reset() {
        // Leaves the street row's visibility and any error marker as they were.
        province.setText("");
        city.setText("");
        district.setText("");
        street.setText("");
    }

    public String getAddress() {
        // Joins the texts with no separator and leaves out the street; for example, "A", "B" and
        // "C" give "ABC".
        return province.getText().toString() + city.getText().toString() + district.getText().toString();
    }

    /**
     * 定位图标绑定Location_red
     */
    public void showLocationIcon() {
        locationIcon.setImageResource(R.drawable.ic_location_red);
    }
}
