/*
 * Shows one month of flower records for the current user. It shows a calendar of per-day amounts,
 * a monthly total and a list of entries for one day, all filtered by a source chosen in a spinner.
 * The chosen day is held in selectedDate as a yyyy-MM-dd string and feeds both requests: the
 * calendar request sends only its year-month part, and the daily request sends the full date. A
 * spinner selection reloads both. Tapping a calendar day reloads only the daily list. A date
 * picked from the title dialog reloads both only when the month changes. monthDays and historyList
 * back the calendar and list and are refilled in place.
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
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.alsavia.mall.support.StaggeredGridLayoutFixManager;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.widget.CalendarView;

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

@ContentView(R.layout.activity_happy_flower_history)
public class HappyFlowerHistoryActivity extends FragmentContainerActivity {

    @ViewInject(R.id.spinner)
    private Spinner sourceSpinner;

    @ViewInject(R.id.label_total_flower)
    private TextView totalFlowerLabel;

    @ViewInject(R.id.month_flower)
    private TextView monthFlowerText;

    @ViewInject(R.id.calendar)
    CalendarView calendarView;

    @ViewInject(R.id.item_list)
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    private ArrayList<HappyHistory> historyList;
    private ArrayList<DayOfMonth> monthDays;

    /**
     * Starts as the spinner position from the launch intent or saved state, and only turns into
     * the server source code once a spinner selection runs onStatusItemSelected.
     */
    private int sourceType;
    /**
     * Count of blank cells before day 1 in the calendar grid, taken from the last calendar
     * response, so day d sits at grid index startOffset - 1 + d.
     */
    private int startOffset;
    /**
     * The selected date as yyyy-MM-dd; it is set in onCreate before any listener can read or split
     * it.
     */
    private String selectedDate;

    /**
     * The position is stored under the same "integer" key that onCreate and onSaveInstanceState
     * use, so a fresh launch and a restore read it the same way.
     */
    public static void start(Context from, int spinnerPosition) {
        Intent intent = new Intent(from, HappyFlowerHistoryActivity.class);
        intent.putExtra("integer", spinnerPosition);
        from.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are used right after this call, so they must already be bound when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        // With no saved state the launch extras take its place, and the value defaults to position
        // 1 when the key is absent.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                savedInstanceState = intent.getExtras();
            }
        }
        if (savedInstanceState != null) {
            sourceType = savedInstanceState.getInt("integer", 1);
        }
        monthDays = new ArrayList<>();
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(View view, int selectedPosition, int dayOfMonth) {
                LogUtil.d("onSelectedDayChange position=" + selectedPosition + " dayOfMonth=" + dayOfMonth);
                // Rebuilds the date from the old year and month with a zero-padded day, e.g. day 7
                // gives "-07" and day 12 gives "-12", so the string keeps the yyyy-MM-dd form that
                // formatTitle and the parsers expect.
                String[] s = selectedDate.split("-");
                if (s.length >= 2) {
                    if (dayOfMonth >= 10) {
                        selectedDate = s[0] + "-" + s[1] + "-" + dayOfMonth;
                    } else {
                        selectedDate = s[0] + "-" + s[1] + "-0" + dayOfMonth;
                    }
                }
                requestDaily();
            }
        });

        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // The title shows only the year-month part of today's date.
        selectedDate = sdf.format(today);
        setTitle(formatTitle(selectedDate));

        setRightAction(true, getString(R.string.text_all), null);
        // Placeholder total until the first calendar response arrives.
        monthFlowerText.setText("0");

        initRecyclerView();
        initSourceSpinner();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the spinner position rather than sourceType, because onCreate passes the restored
        // value to setSelection as a position.
        outState.putInt("integer", sourceSpinner.getSelectedItemPosition());
    }

    private void initRecyclerView() {
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置布局管理器
        recyclerView.setLayoutManager(new StaggeredGridLayoutFixManager(1,
                StaggeredGridLayoutManager.VERTICAL));
        // historyList is the adapter's backing list, so showDailyList changes it in place and then
        // notifies the adapter.
        adapter = new MultiTypeAdapter();
        adapter.register(HappyHistory.class, new HappyHistoryBinder());
        historyList = new ArrayList<>();
        adapter.setItems(historyList);
        recyclerView.setAdapter(adapter);
    }

    private String getCalendarUrl() {
        // The endpoint is chosen from the session type each time a request is built.
        return UserSession.isInBusiness() ? "https://shop.example/" + "Bonus/Merchant/FlowerCalender"
                : "https://shop.example/" + "Bonus/Consumer/FlowerCalender";
    }

    private xParams buildCalendarParams() {
        // Sends the year-month of selectedDate together with the current source code.
        return new GetCalenderParams(getCalendarUrl(), formatTitle(selectedDate), sourceType);
    }

    private void requestCalendar() {
        x.http().get(buildCalendarParams(), new SimpleCallback<BaseResult<RspCalender>>() {
            @Override
            public void onSuccess(BaseResult<RspCalender> result) {
                // A non-zero code only shows the server message as a toast, and the calendar keeps
                // its old data.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    showCalendar(result.getData());
                }
            }
        });
    }

    private void showCalendar(RspCalender calender) {
        monthFlowerText.setText(AppHelper.formatMoney(calender.getTotal()));
        // A total containing a minus sign is shown green; any other total is shown red.
        monthFlowerText.setTextColor(ContextCompat.getColor(x.app(),
                calender.getTotal().contains("-") ? R.color.font_color_green : R.color.font_color_red));

        monthDays.clear();
        startOffset = calender.getStart();
        // Blank cells pad the grid so that day 1 falls under its weekday column.
        for (int i = 0; i < startOffset; i++) {
            monthDays.add(new DayOfMonth());
        }
        List<String> flowers = calender.getCalender();
        if (flowers != null && flowers.size() != 0) {
            for (int i = 0; i < flowers.size(); i++) {
                DayOfMonth day;
                // Empty day values are kept unchanged, so formatMoney only ever receives non-empty
                // strings; the day number is the list index plus one.
                if (TextUtils.isEmpty(flowers.get(i))) {
                    day = new DayOfMonth(i + 1, flowers.get(i));
                } else {
                    day = new DayOfMonth(i + 1, AppHelper.formatMoney(flowers.get(i)));
                }
                monthDays.add(day);
            }
        }
        calendarView.setMonthData(monthDays);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date date = sdf.parse(selectedDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Example: with start 3, indices 0–2 are blank, day 1 is at index 3 and day 5 is at 3
            // - 1 + 5 = 7. A parse failure is only logged, and no day is selected.
            calendarView.selectDay(startOffset - 1 + calendar.get(Calendar.DAY_OF_MONTH), true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private String getDailyUrl() {
        return UserSession.isInBusiness() ? "https://shop.example/" + "Bonus/Merchant/FlowerDaily"
                : "https://shop.example/" + "Bonus/Consumer/FlowerDaily";
    }

    private xParams buildDailyParams() {
        return new GetDailyParams(getDailyUrl(), selectedDate, sourceType);
    }

    private void requestDaily() {
        // The progress shown here is dismissed in onFinished below.
        showProgress(getString(R.string.text_updating), false);
        x.http().post(buildDailyParams(),
                new SimpleCallback<BaseResult<ListInfo<HappyHistory>>>() {
                    @Override
                    public void onSuccess(BaseResult<ListInfo<HappyHistory>> result) {
                        if (result.getCode() != 0) {
                            Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only the rows of the list wrapper are shown; any other fields it
                            // carries are ignored.
                            showDailyList(result.getData().getRows());
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dismissProgress();
                    }
                });
    }

    private void showDailyList(List<HappyHistory> histories) {
        // A null row list leaves the previous entries on screen, while an empty list clears them.
        if (histories != null) {
            historyList.clear();
            historyList.addAll(histories);
            adapter.notifyDataSetChanged();
        }
    }

    private void initSourceSpinner() {
        // The drop-down rows are inflated fresh for each position, and the currently selected
        // entry is coloured red while the others are black.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(HappyFlowerHistoryActivity.this, R.layout.spinner_no_icon_item, R.id.tv_spinner,
                getResources().getStringArray(R.array.flower_source)) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = View.inflate(getContext(), R.layout.spinner_drop_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_spinner);
                tv.setText(getResources().getStringArray(R.array.flower_source)[position]);

                if (sourceSpinner.getSelectedItemPosition() == position) {
                    tv.setTextColor(ContextCompat.getColor(HappyFlowerHistoryActivity.this, R.color.font_color_red));
                } else {
                    tv.setTextColor(ContextCompat.getColor(HappyFlowerHistoryActivity.this, R.color.font_color_black));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_drop_item);
        sourceSpinner.setAdapter(adapter);
        // sourceType still holds the spinner position here, because no selection has been handled
        // yet.
        sourceSpinner.setSelection(sourceType);
    }

    @Event(R.id.title)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.title:
                Calendar calendar;
                // The date picker opens on selectedDate, or on today when the string is empty or
                // fails to parse.
                if (!TextUtils.isEmpty(selectedDate)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    try {
                        Date date = sdf.parse(selectedDate);
                        calendar = Calendar.getInstance();
                        calendar.setTime(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        calendar = Calendar.getInstance();
                    }
                } else {
                    calendar = Calendar.getInstance();
                }
                new com.alsavia.mall.widget.DatePickerDialog(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                Date date = calendar.getTime();
                                // Picking the same day does nothing. A new month changes the title
                                // and reloads both the calendar and the list. A new day in the
                                // same month only moves the highlight and reloads the list.
                                if (!isSameDay(selectedDate, date)) {
                                    if (!isSameMonth(selectedDate, date)) {
                                        selectedDate = AppHelper.formatDate(date);
                                        setTitle(formatTitle(selectedDate));
                                        requestCalendar();
                                        requestDaily();
                                    } else {
                                        selectedDate = AppHelper.formatDate(date);
                                        // The grid already holds this month, so the highlight
                                        // moves with the same index formula that showCalendar
                                        // uses.
                                        calendarView.setDate(startOffset - 1 + calendar.get(Calendar.DAY_OF_MONTH));
                                        requestDaily();
                                    }
                                }
                                LogUtil.d("year=" + year + " monthOfYear=" + monthOfYear + " dayOfMonth=" + dayOfMonth);
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    // Spinner positions in R.array.flower_source
    public static final int SPINNER_POS_MONTH_REPORT = 0;
    public static final int SPINNER_POS_RECOMMEND = 1;
    public static final int SPINNER_POS_BONUS = 2;
    public static final int SPINNER_POS_TRANSFER_RECEIVE = 3;
    public static final int SPINNER_POS_EXCHANGE = 4;
    public static final int SPINNER_POS_TRANSFER = 5;
    public static final int SPINNER_POS_CHANGE_FRUIT = 6;
    public static final int SPINNER_POS_CHANGE_BEAN = 7;

    @Event(method = "onItemSelected", setter = "setOnItemSelectedListener", type = AdapterView.OnItemSelectedListener.class, value = R.id.spinner)
    private void onStatusItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Turns a spinner position into the source code the server expects and sets the matching
        // label. The codes do not follow the position order, since positions 4 and 6 map to 6 and
        // 5. After the switch both views are reloaded for the new source.
        String[] sources = getResources().getStringArray(R.array.flower_source);
        LogUtil.d("你点击的是:" + sources[position]);
        switch (position) {
            case SPINNER_POS_MONTH_REPORT:
                sourceType = 1;
                totalFlowerLabel.setText(R.string.text_month_report_receive_flower);
                break;
            case SPINNER_POS_RECOMMEND:
                sourceType = 2;
                totalFlowerLabel.setText(R.string.text_month_recommend_receive_flower);
                break;
            case SPINNER_POS_BONUS:
                sourceType = 3;
                totalFlowerLabel.setText(R.string.text_month_bonus_receive_flower);
                break;
            case SPINNER_POS_TRANSFER_RECEIVE:
                sourceType = 4;
                totalFlowerLabel.setText(R.string.text_month_transfer_receive_flower);
                break;
            case SPINNER_POS_EXCHANGE:
                sourceType = 6;
                totalFlowerLabel.setText(R.string.text_month_exchange_flower);
                break;
            case SPINNER_POS_TRANSFER:
                sourceType = 7;
                totalFlowerLabel.setText(R.string.text_month_transfer_flower);
                break;
            case SPINNER_POS_CHANGE_FRUIT:
                sourceType = 5;
                totalFlowerLabel.setText(R.string.text_month_change_fruit_flower);
                break;
            case SPINNER_POS_CHANGE_BEAN:
                sourceType = 8;
                totalFlowerLabel.setText(R.string.text_month_change_bean_flower);
                break;
        }
        requestCalendar();
        requestDaily();
    }

    /**
     * Drops the last three characters ("-dd"), so a yyyy-MM-dd string becomes yyyy-MM; the input
     * must be at least three characters long.
     */
    private String formatTitle(String date) {
        return date.substring(0, date.length() - 3);
    }

    private boolean isSameDay(String d1, Date d2) {
        // Compares both dates as strings formatted to day precision.
        String selected = AppHelper.reformatDate("yyyy-MM-dd", d1);
        String picked = AppHelper.formatDateWithPattern("yyyy-MM-dd", d2);
        return selected.equals(picked);
    }

    private boolean isSameMonth(String d1, Date d2) {
        // The same comparison as isSameDay, but at month precision.
        String selected = AppHelper.reformatDate("yyyy-MM", d1);
        String picked = AppHelper.formatDateWithPattern("yyyy-MM", d2);
        return selected.equals(picked);
    }
}
