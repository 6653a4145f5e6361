/*
 * Shows a date picker in an alert dialog and reports the chosen date only when the confirm button
 * is pressed. Both constructors lead into setupPicker, which inflates the layout, injects the
 * picker field, seeds the year, month and day fields and wires two listeners. The picker's change
 * listener keeps those fields current as the user scrolls. The confirm button passes the fields to
 * the caller's listener and then dismisses, while cancelling or touching outside closes the dialog
 * without calling it.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.alsavia.mall.R;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @类描述 时间选择器弹出窗口
 */
public class DatePickerDialog extends AlertDialog {

    /**
     * Caller's callback, called once on confirm rather than on every change of the picker.
     */
    DatePicker.OnDateChangedListener dateListener;
    /**
     * Date the picker shows now; month is zero-based as in Calendar, so January is 0.
     */
    private int year;
    private int month;
    private int day;

    @ViewInject(R.id.date_picker)
    private DatePicker datePicker;

    public DatePickerDialog(@NonNull Context context, int year, int month, int day, DatePicker.OnDateChangedListener listener) {
        super(context);
        dateListener = listener;
        setupPicker(year, month, day);
    }

    public DatePickerDialog(@NonNull Context context, DatePicker.OnDateChangedListener listener) {
        super(context);
        // Defaults the picker to today's date as Calendar sees it in the device's default time
        // zone.
        Calendar calendar = Calendar.getInstance();
        dateListener = listener;
        setupPicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     *时间设置
     */
    private void setupPicker(int year, int month, int day) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null);
        setView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
         // Injection has to run after inflation and before datePicker is used below, or the field
         // would still be null at init.
         x.view().inject(this, view);

        this.year = year;
        this.month = month;
        this.day = day;
        // This listener only updates the fields, so scrolling the picker has no effect outside the
        // dialog until confirm.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                DatePickerDialog.this.year = year;
                DatePickerDialog.this.month = monthOfYear;
                DatePickerDialog.this.day = dayOfMonth;
            }
        });
        setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.text_confirm), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the user never moved the picker, the caller gets the date the dialog was
                // built with.
                dateListener.onDateChanged(datePicker, DatePickerDialog.this.year, DatePickerDialog.this.month, DatePickerDialog.this.day);
                dismiss();
            }
        });
    }
}
