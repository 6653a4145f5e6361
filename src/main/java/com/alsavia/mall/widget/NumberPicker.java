/*
 * A stepper control: an integer text field between minus and plus buttons, bounded by minValue and
 * maxValue. Button taps move the value by stepper, typed text is parsed and capped, and both paths
 * store the value through setNumber and then notify a single listener. setMinMaxWithStepper must
 * be called first, because until then the bounds and step are zero.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NumberPicker extends LinearLayout {

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    int number;
    int maxValue;
    int minValue;
    int stepper;
    OnNumberChangeListener changeListener;

    @ViewInject(R.id.picker_reduce)
    View reduceButton;
    @ViewInject(R.id.picker_count)
    EditText countEdit;
    @ViewInject(R.id.picker_add)
    View addButton;

    private void initView() {
        inflate(getContext(), R.layout.view_picker_number, this);
        x.view().inject(this);
        // The field starts read-only; setEditable turns typing on.
        countEdit.setEnabled(false);
    }

    /**
     * Rejects max < min or stepper <= 0 with NumberFormatException. It then starts at min with
     * both buttons enabled, even when min equals max.
     */
    public void setMinMaxWithStepper(int min, int max, int stepper) {
        if (max < min)
            throw new NumberFormatException("Max < Min !");
        this.maxValue = max;
        this.minValue = min;
        if (stepper <= 0)
            throw new NumberFormatException("stepper must >0 !");
        this.stepper = stepper;
        setNumber(min);
        reduceButton.setEnabled(true);
        addButton.setEnabled(true);
    }

    public void setMinMax(int min, int max) {
        setMinMaxWithStepper(min, max, 1);
    }

    public void setEditable(boolean able) {
        countEdit.setEnabled(able);
    }

    /**
     * number is set before the text, so the text watcher then sees the new text equal to number
     * and does nothing; the cursor moves to the end.
     */
    public void setNumber(int number) {
        this.number = number;
        countEdit.setText(String.valueOf(number));
        countEdit.setSelection(countEdit.getText().length());
    }

    public int getNumber() {
        return number;
    }

    /**
     * Replaces any previous listener; only one is kept.
     */
    public void addOnNumberChangeListener(OnNumberChangeListener l) {
        changeListener = l;
    }

    @Event(type = TextWatcher.class,
            method = "afterTextChanged",
            setter = "addTextChangedListener",
            value = R.id.picker_count)
    private void afterTextChanged(Editable editable) {
        String text = editable.toString();
        int past = this.number;
        int input = AppHelper.isInteger(text) ? Integer.valueOf(text) : minValue;
        if (input != this.number || !AppHelper.isInteger(text)) {
            if (input > maxValue)
                input = maxValue;
            if (input >= minValue && input <= maxValue) {
                reduceButton.setEnabled(input != minValue);
                addButton.setEnabled(input != maxValue);
            }
            setNumber(input);
            if (changeListener != null)
                changeListener.onChanged(this.number);
        }
    }

    @Event({R.id.picker_reduce, R.id.picker_add})
    private void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.picker_add:
                if (this.number + this.stepper >= minValue && this.number + this.stepper <= maxValue) {
                    this.number += this.stepper;
                    reduceButton.setEnabled(true);
                    if (this.number == this.maxValue)
                        addButton.setEnabled(false);
                } else {
                    addButton.setEnabled(false);
                }
                break;
            case R.id.picker_reduce:
                if (this.number - this.stepper >= minValue && this.number - this.stepper <= maxValue) {
                    this.number -= this.stepper;
                    addButton.setEnabled(true);
                    if (this.number == this.minValue)
                        reduceButton.setEnabled(false);
                } else {
                    reduceButton.setEnabled(false);
                }
                break;
        }
        setNumber(this.number);
        if (changeListener != null)
            changeListener.onChanged(this.number);
    }

    public interface OnNumberChangeListener {
        void onChanged(int number);
    }
}
