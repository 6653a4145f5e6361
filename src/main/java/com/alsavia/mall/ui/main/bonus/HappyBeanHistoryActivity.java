/*
 * Shows one month of bean records for a single record type: a calendar of daily amounts and a list
 * of entries for the selected day. The shared state is selectedDate, a yyyy-MM-dd string, together
 * with type. loadCalender fetches the month containing selectedDate and fills the calendar, while
 * loadDaily fetches the entries for selectedDate itself, and both requests send type. The spinner,
 * taps on calendar days and the date picker opened from the title each update that state and then
 * call one or both loaders. The first load comes from the spinner's selection callback, because
 * onCreate calls neither loader itself.
 */
package com.alsavia.mall.ui.main.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.HappyHistoryBinder;
import com.alsavia.mall.model.DayOfMonth;
import com.alsavia.mall.model.HappyHistory;
import com.alsavia.mall.model.requset.GetCalenderParams;
import com.alsavia.mall.model.requset.GetDailyParams;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.ListInfo;
import com.alsavia.mall.model.response.RspCalender;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.widget.CalendarView;
import com.alsavia.mall.widget.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_happy_bean_history)
public class HappyBeanHistoryActivity extends FragmentContainerActivity {

    @ViewInject(R.id.calendar)
    CalendarView calendarView;
    @ViewInject(R.id.spinner)
    private Spinner sourceSpinner;
    /**
     * Cells for the month on display: startOffset empty placeholders followed by one entry per
     * day, rebuilt by showCalender and handed to calendarView.
     */
    private ArrayList<DayOfMonth> dayList;
    @ViewInject(R.id.label_total_bean)
    private TextView totalBeanLabel;
    @ViewInject(R.id.month_bean)
    private TextView monthBeanText;
    @ViewInject(R.id.item_list)
    private RecyclerView itemList;
    /**
     * After setupList the adapter holds this same list; showHistory changes it in place and then
     * notifies, so replacing it with a new list would leave the adapter showing stale rows.
     */
    private ArrayList<HappyHistory> historyList;
    private MultiTypeAdapter adapter;
    /**
     * 乐享币记录类型(1资助领取, 2互动返还, 3转账领取, 4转账转出)
     */
    private int type;
    /**
     * 当前选择的日期
     */
    private String selectedDate;
    /**
     * These are positions in the bean_source spinner, not record types. setupSpinner and
     * onStatusItemSelected translate between them, so position 1 is type 3 and position 2 is type
     * 2.
     */
    private static final int SOURCE_FLOWER_RECEIVE = 0;
    private static final int SOURCE_ACC_GIFT = 1;
    private static final int SOURCE_TRANSFER_POINT = 2;
    private static final int SOURCE_ACC_TRANSFER = 3;

    /**
     * The record type travels under the "integer" extra, the same key onCreate reads and
     * onSaveInstanceState writes.
     */
    public static void start(Context ctx, int type) {
        Intent intent = new Intent(ctx, HappyBeanHistoryActivity.class);
        intent.putExtra("integer", type);
        ctx.startActivity(AppHelper.attachSignature(intent));
    }

    /**
     * 每个月第0天起offset
     */
    private int startOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state the launch extras are read instead, so one key covers both first
        // launch and recreation. A bundle without the key gives type 1; with neither bundle, type
        // stays 0.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null)
                savedInstanceState = intent.getExtras();
        }
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("integer", 1);
        }

        dayList = new ArrayList<>();
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(View view, int position, int dayOfMonth) {
                LogUtil.d("onSelectedDayChange position=" + position + " dayOfMonth=" + dayOfMonth);

                // Only the day changes: year and month come from selectedDate, and a day below 10
                // is zero-padded, so day 7 gives "-07" and day 12 gives "-12". This keeps the
                // yyyy-MM-dd shape that formatMonth and the date parsers rely on.
                String[] splits = selectedDate.split("-");
                if (splits.length >= 2) {
                    if (dayOfMonth >= 10)
                        selectedDate = splits[0] + "-" + splits[1] + "-" + dayOfMonth;
                    else
                        selectedDate = splits[0] + "-" + splits[1] + "-0" + dayOfMonth;
                }
                loadDaily();
            }
        });
        // selectedDate has to be set here, before setTitle and before the spinner callback runs
        // the loaders, because formatMonth and both request builders read it.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        setTitle(formatMonth(selectedDate));
        setRightAction(true, getString(R.string.text_all), null);
        monthBeanText.setText("0");
        setupList();
        setupSpinner();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only type survives recreation; selectedDate is reset to today in onCreate.
        outState.putInt("integer", type);
    }

    private void setupList() {
        itemList.setItemAnimator(new DefaultItemAnimator());
        //使用 StaggeredGridLayoutManager 配置 RecyclerView
        itemList.setLayoutManager(new StaggeredGridLayoutFixManager(1, 1));

        adapter = new MultiTypeAdapter();
        // Each HappyHistory row is drawn by HappyHistoryBinder.
        adapter.register(HappyHistory.class, new HappyHistoryBinder());
        historyList = new ArrayList<>();
        adapter.setItems(historyList);
        itemList.setAdapter(adapter);
    }

    private String calenderUrl() {
        String url;
        if (UserSession.isInBusiness()) url = "Bonus/Merchant/BeanCalender";
        else url = "Bonus/Consumer/BeanCalender";
        return "https://shop.example/" + url;
    }

    private xParams buildCalenderParams() {
        // The month sent is derived from selectedDate, so the calendar always follows the month of
        // the selected day.
        return new GetCalenderParams(calenderUrl(), formatMonth(selectedDate), type);
    }

    private void loadCalender() {
        // Unlike loadDaily, this request shows no progress dialog. Every caller runs loadDaily
        // straight after it, and that dialog covers both requests.
        x.http().get(buildCalenderParams(), new SimpleCallback<BaseResult<RspCalender>>() {
            @Override
            public void onSuccess(BaseResult<RspCalender> result) {
                // A non-zero code is toasted and the calendar keeps the month it showed before.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    showCalender(result.getData());
                }
            }
        });
    }

    private void showCalender(RspCalender calender) {
        // 当月乐享币
        monthBeanText.setText(AppHelper.formatMoney(calender.getTotal()));
        // A total containing a minus sign is shown in green, and any other total in red.
        monthBeanText.setTextColor(ContextCompat.getColor(x.app(), calender.getTotal().contains("-") ? R.color.font_color_green : R.color.font_color_red));
        // 清空数据
        dayList.clear();
        // 从每个月第一天起的偏移
        startOffset = calender.getStart();
        // 先填充无效数据
        for (int i = 0; i < startOffset; i++) {
            DayOfMonth dayOfMonth = new DayOfMonth();
            dayList.add(dayOfMonth);
        }
        // 有效数据
        List<String> calenderList = calender.getCalender();
        // Day numbers come from list position, so entry i is day i + 1. Empty entries are kept as
        // they are so the cell shows nothing; the others go through formatMoney.
        if (calenderList != null && calenderList.size() != 0) {
            for (int i = 0; i < calenderList.size(); i++) {
                DayOfMonth dayOfMonth;
                if (TextUtils.isEmpty(calenderList.get(i))) {
                    dayOfMonth = new DayOfMonth(i + 1, calenderList.get(i));
                } else {
                    dayOfMonth = new DayOfMonth(i + 1, AppHelper.formatMoney(calenderList.get(i)));
                }
                dayList.add(dayOfMonth);
            }
        }
        // 更新数据
        calendarView.setMonthData(dayList);
        // 选中当前选择的日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = format.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // A day's index in dayList is startOffset + day - 1. For example, with startOffset 3,
            // day 1 sits at index 3, just after the placeholders at 0 to 2. If parsing fails, the
            // exception is only logged and no day is selected.
            calendarView.selectDay(startOffset - 1 + calendar.get(Calendar.DAY_OF_MONTH), true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String dailyUrl() {
        String url;
        if (UserSession.isInBusiness()) url = "Bonus/Merchant/BeanDaily";
        else url = "Bonus/Consumer/BeanDaily";
        return "https://shop.example/" + url;
    }

    private xParams buildDailyParams() {
        // Entries are requested for the full selectedDate and the current type; this request is a
        // POST, while the calendar request is a GET.
        return new GetDailyParams(dailyUrl(), selectedDate, type);
    }

    private void loadDaily() {
        // The dialog is dismissed in onFinished, which follows both success and failure.
        showProgress(getString(R.string.text_updating), false);
        x.http().post(buildDailyParams(), new SimpleCallback<BaseResult<ListInfo<HappyHistory>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<HappyHistory>> result) {
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    showHistory(result.getData().getRows());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }

    private void showHistory(List<HappyHistory> rows) {
        // A null row list leaves the previous day's entries on screen, while an empty list clears
        // them.
        if (rows != null) {
            historyList.clear();
            historyList.addAll(rows);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置来源Spinner
     */
    private void setupSpinner() {
        // Each drop-down row is inflated fresh on every call, and the currently selected source is
        // coloured red with the rest in black.
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(this, R.layout.spinner_no_icon_item, R.id.tv_spinner, getResources().getStringArray(R.array.bean_source)) {
            @Override
            public View getDropDownView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

                View view = View.inflate(getContext(), R.layout.spinner_drop_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_spinner);
                tv.setText(getResources().getStringArray(R.array.bean_source)[position]);
                if (sourceSpinner.getSelectedItemPosition() == position) {
                    tv.setTextColor(ContextCompat.getColor(HappyBeanHistoryActivity.this, R.color.font_color_red));
                } else {
                    tv.setTextColor(ContextCompat.getColor(HappyBeanHistoryActivity.this, R.color.font_color_black));
                }
                return view;
            }
        };
        mAdapter.setDropDownViewResource(R.layout.spinner_drop_item);
        sourceSpinner.setAdapter(mAdapter);
        // Maps the incoming type to its spinner position. The selection callback that follows sets
        // the label and runs the first loads. Type 0 or any other value matches no branch.
        if (type == 1) sourceSpinner.setSelection(SOURCE_FLOWER_RECEIVE);
        else if (type == 2) sourceSpinner.setSelection(SOURCE_TRANSFER_POINT);
        else if (type == 3) sourceSpinner.setSelection(SOURCE_ACC_GIFT);
        else if (type == 4) sourceSpinner.setSelection(SOURCE_ACC_TRANSFER);
    }

    @Event({R.id.title})
    private void onClickEvent(View v) {
        Calendar calendar;
        switch (v.getId()) {
            case R.id.title:
                // The picker opens on the selected date; an empty or unparseable selectedDate
                // falls back to today.
                if (!TextUtils.isEmpty(selectedDate)) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = format.parse(selectedDate);
                        calendar = Calendar.getInstance();
                        calendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        calendar = Calendar.getInstance();
                    }

                } else {
                    calendar = Calendar.getInstance();
                }

                DatePickerDialog dialog = new DatePickerDialog(this
                        , calendar.get(Calendar.YEAR)
                        , calendar.get(Calendar.MONTH)
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        Date date = calendar.getTime();
                        // Picking the same day only logs. A different month resets selectedDate
                        // and the title and reloads both requests, returning before the log. A
                        // different day in the same month moves the calendar selection with the
                        // same startOffset - 1 + day index that showCalender uses, and reloads
                        // only the daily list.
                        if (!isSameDay(selectedDate, date)) {
                            if (!isSameMonth(selectedDate, date)) {
                                selectedDate = AppHelper.formatDate(date);
                                setTitle(formatMonth(selectedDate));
                                loadCalender();
                                loadDaily();
                                return;
                            } else {
                                selectedDate = AppHelper.formatDate(date);
                                calendarView.setDate(startOffset - 1 + calendar.get(Calendar.DAY_OF_MONTH));
                                loadDaily();
                            }
                        }
                        LogUtil.d("year=" + year + " monthOfYear=" + monthOfYear + " dayOfMonth=" + dayOfMonth);
                    }
                });
                dialog.show();
                break;
        }
    }

    @Event(value = R.id.spinner, type = AdapterView.OnItemSelectedListener.class, setter = "setOnItemSelectedListener", method = "onItemSelected")
    private void onStatusItemSelected(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("你点击的是:" + getResources().getStringArray(R.array.bean_source)[position]);
        // Sets type and the month-total label for the chosen source, the reverse of the mapping in
        // setupSpinner, then reloads both calendar and entries.
        switch (position) {
            case SOURCE_FLOWER_RECEIVE:
                type = 1;
                totalBeanLabel.setText(R.string.text_month_flower_transfer_receive);
                break;
            case SOURCE_ACC_GIFT:
                type = 3;
                totalBeanLabel.setText(R.string.text_month_acc_gift);
                break;
            case SOURCE_TRANSFER_POINT:
                type = 2;
                totalBeanLabel.setText(R.string.text_month_transfer_point);
                break;
            case SOURCE_ACC_TRANSFER:
                type = 4;
                totalBeanLabel.setText(R.string.text_month_acc_transfer);
                break;
        }
        loadCalender();
        loadDaily();
    }

    private String formatMonth(String date) {
        // Drops the last three characters, so a yyyy-MM-dd string becomes yyyy-MM. This relies on
        // the day part having two digits, which the zero-padding in the day listener keeps.
        return date.substring(0, date.length() - 3);
    }

    private boolean isSameDay(String oldDate, Date newDate) {
        // Both dates are rendered into the same pattern through AppHelper and compared as strings,
        // so only the fields that pattern keeps are compared.
        String oldTime = AppHelper.reformatDate("yyyy-MM-dd", oldDate);
        String newTime = AppHelper.formatDateWithPattern("yyyy-MM-dd", newDate);
        return oldTime.equals(newTime);
    }

    private boolean isSameMonth(String oldDate, Date newDate) {
        // Only year and month are compared, so two different days in one month count as the same
        // month.
        String oldTime = AppHelper.reformatDate("yyyy-MM", oldDate);
        String newTime = AppHelper.formatDateWithPattern("yyyy-MM", newDate);
        return oldTime.equals(newTime);
    }
}
