/*
 * Shows a month calendar and a per-day list of fruit records for one chosen source type. onCreate
 * reads the type from the saved state or the launch extras, then sets up the calendar listener,
 * the record list and the source spinner. Choosing a spinner entry sets fruitType and fires both
 * requestCalender and requestDaily. The calendar response fills monthDays with leading blank cells
 * and then one cell per day, and highlights the selected day. Day taps and the date-picker dialog
 * rewrite selectedDate, a "yyyy-MM-dd" string, which both requests use to build their parameters.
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

/**
 * 功能描述:欢乐果的历史记录页面
 */
@ContentView(R.layout.activity_happy_fruit_history)
public class HappyFruitHistoryActivity extends FragmentContainerActivity {
    /**
     * Positions of the fruit_source spinner entries; onStatusItemSelected maps each position to
     * fruitType = position + 1, so INDEX_WITHDRAW (4) gives type 5.
     */
    private final static int INDEX_SUBSIDY = 0;//补贴欢乐果
    private final static int INDEX_RECOMMEND_RECEIVE = 1;//推荐收款
    private final static int INDEX_BONUS_RECEIVE = 2;//红包收款
    private final static int INDEX_TRANSFER_RECEIVE = 3;//转账收款
    private final static int INDEX_WITHDRAW = 4;//提现
    private final static int INDEX_PAY = 5;//支付欢乐果
    private final static int INDEX_TRANSFER = 6;//转账支出


    /**
     * 方法功能描述:进入欢乐果历史记录页面
     *
     * @param context 上下文
     * @param type    欢乐果的类型
     */
    public static void start(Context context, int type) {
        // The type travels under the "integer" key, the same key onCreate and onSaveInstanceState
        // read and write.
        Intent intent = new Intent(context, HappyFruitHistoryActivity.class);
        intent.putExtra("integer", type);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @ViewInject(R.id.spinner)
    private Spinner fruitSourceSpinner;
    @ViewInject(R.id.calendar)
    CalendarView calendarView;//日历
    @ViewInject(R.id.month_fruit)
    private TextView monthFruitText;// 月累计记录
    @ViewInject(R.id.label_total_fruit)
    private TextView totalFruitLabel;//label
    @ViewInject(R.id.item_list)

    private RecyclerView itemList;// 具体条目列表
    private MultiTypeAdapter adapter;
    private ArrayList<HappyHistory> historyList;
    private ArrayList<DayOfMonth> monthDays;//日历上每一格的数据

    /**
     * One-based source type sent with both requests; the matching spinner position is fruitType -
     * 1.
     */
    private int fruitType;
    /**
     * Kept as "yyyy-MM-dd"; trimDay and the day-tap rebuild both depend on it ending in a
     * two-digit "-dd".
     */
    private String selectedDate;// 当前选择的时间
    /**
     * Number of blank cells before day 1 in monthDays, taken from the last calendar response; the
     * cell for day d is at index startOffset - 1 + d.
     */
    private int startOffset;// 偏移量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no saved state, the launch extras stand in as the bundle, so both paths read the
        // same "integer" key; a missing key gives type 1.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                savedInstanceState = intent.getExtras();
            }
        }
        if (savedInstanceState != null) {
            fruitType = savedInstanceState.getInt("integer", 1);
        }

        // Created before any response arrives, because bindCalender only clears and refills this
        // list.
        monthDays = new ArrayList<>();

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(View view, int position, int dayOfMonth) {
                LogUtil.d("onSelectedDayChange position=" + position + " dayOfMonth=" + dayOfMonth);

                // Replaces only the day part and keeps year and month; day 7 is padded to "07"
                // while 12 stays "12", which keeps the two-digit form that trimDay expects.
                String[] split = selectedDate.split("-");
                if (split.length >= 2) {
                    if (dayOfMonth >= 10){
                        selectedDate = split[0] + "-" + split[1] + "-" +dayOfMonth;
                    }else{
                        selectedDate = split[0] + "-" + split[1] + "-0" +dayOfMonth;
                    }
                }

                requestDaily();
            }
        });

        // The page opens on today's date, and the title shows only year and month.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                .format(new Date(System.currentTimeMillis()));

        setTitle(trimDay(selectedDate));
        setRightAction(true, getString(R.string.text_all), null);
        // Placeholder total until the calendar response replaces it.
        monthFruitText.setText("0");
        setupRecyclerView();
        setupSpinner();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("integer", fruitType);
    }

    private void setupRecyclerView() {
        // 创建默认的线性LayoutManager
        itemList.setItemAnimator(new DefaultItemAnimator());
        // A one-column staggered grid acts as a vertical list.
        itemList.setLayoutManager(new StaggeredGridLayoutFixManager(1, StaggeredGridLayoutManager.VERTICAL));

        adapter = new MultiTypeAdapter();
        adapter.register(HappyHistory.class, new HappyHistoryBinder());
        historyList = new ArrayList<>();

        // The adapter holds historyList itself; showHistory changes this same list in place and
        // notifies, so the field must not be reassigned.
        adapter.setItems(historyList);
        itemList.setAdapter(adapter);


    }

    /*
    方法功能描述:构造欢乐果的日历请求地址链接
    * */
    private String getCalenderUrl() {
        // The merchant or consumer endpoint is picked at call time from UserSession.isInBusiness.
        return UserSession.isInBusiness() ?
                "https://mall.example/" + "Bonus/Merchant/FruitCalender" :
                "https://mall.example/" + "Bonus/Consumer/FruitCalender";
    }


    /**
     * 方法功能描述:构建请求参数
     */
    private xParams buildCalenderParams() {
        // The calendar is fetched per month, so the day part is dropped before sending.
        String params_date = trimDay(selectedDate);
        return new GetCalenderParams(getCalenderUrl(), params_date, fruitType);
    }

    private void requestCalender() {

        x.http().get(buildCalenderParams(), new SimpleCallback<BaseResult<RspCalender>>() {
            @Override
            public void onSuccess(BaseResult<RspCalender> result) {
                // Code 0 means success; any other code shows the server message and leaves the
                // calendar unchanged.
                switch (result.getCode()) {
                    case 0:
                        bindCalender(result.getData());
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    private void bindCalender(RspCalender calender) {
        monthFruitText.setText(AppHelper.formatMoney(calender.getTotal()));

        // Any "-" in the raw total string turns the text green; otherwise it is red.
        int textColorResId = calender.getTotal().contains("-") ? R.color.font_color_green : R.color.font_color_red;
        monthFruitText.setTextColor(ContextCompat.getColor(x.app(), textColorResId));
        monthDays.clear();

        // Blank cells push day 1 to index startOffset; with start 3, indices 0–2 are blank and day
        // 1 sits at 3.
        startOffset = calender.getStart();// 从输入响应结果，获取到偏移量
        for (int i = 0; i < startOffset; i++) {// 做好偏移量的准备工作
            monthDays.add(new DayOfMonth());
        }

        List<String> calenderData = calender.getCalender();
        DayOfMonth normalDay;
        if (calenderData != null && calenderData.size() != 0) {
            // Entry i is day i + 1; non-empty amounts are formatted, and empty ones are passed
            // through as they are.
            for (int i = 0; i < calenderData.size(); i++) {//装载有返回值得日期
                if (!TextUtils.isEmpty(calenderData.get(i))) {
                    normalDay = new DayOfMonth(i + 1, AppHelper.formatMoney(calenderData.get(i)));
                } else {
                    normalDay = new DayOfMonth(i + 1, calenderData.get(i));
                }
                monthDays.add(normalDay);

            }
        }


        calendarView.setMonthData(monthDays);

        /**
         * 选中那一天
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Highlights the selected day: with offset 3 and day 15 the index is 3 - 1 + 15 = 17.
            // A parse failure is only logged, and no cell is selected.
            Date date = sdf.parse(selectedDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            calendarView.selectDay(startOffset - 1 + cal.get(Calendar.DAY_OF_MONTH), true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 方法功能描述:构造欢乐果的每日记录请求地址链接
     * *
     */
    private String getDailyUrl() {
        return UserSession.isInBusiness() ?
                "https://mall.example/" + "Bonus/Merchant/FruitDaily" :
                "https://mall.example/" + "Bonus/Consumer/FruitDaily";
    }

    private xParams buildDailyParams() {
        // Unlike the calendar request, this sends the full date including the day.
        return new GetDailyParams(getDailyUrl(), selectedDate, fruitType);
    }

    private void requestDaily() {
        // 根据日期，请求这个日期的欢乐果记录
        showProgress(getString(R.string.text_updating), false);
        x.http().post(buildDailyParams(), new SimpleCallback<BaseResult<ListInfo<HappyHistory>>>() {
            @Override
            public void onSuccess(BaseResult<ListInfo<HappyHistory>> result) {
                // On a non-zero code the message is shown and the current list stays as it was.
                if (result.getCode() != 0) {
                    Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                showHistory(result.getData().getRows());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
    }


    private void showHistory(List<HappyHistory> historyLis) {
        // Null rows keep the previous list, while a non-null empty list clears it.
        if (historyLis != null) {
            historyList.clear();
            historyList.addAll(historyLis);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupSpinner() {

        // Each drop-down row is inflated fresh on every call; the currently selected entry is
        // colored red and the others black.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_no_icon_item, R.id.tv_spinner, getResources().getStringArray(R.array.fruit_source)) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = View.inflate(getContext(), R.layout.spinner_drop_item, null);
                TextView label = (TextView) view.findViewById(R.id.tv_spinner);
                label.setText(getResources().getStringArray(R.array.fruit_source)[position]);

                if (fruitSourceSpinner.getSelectedItemPosition() == position) {
                    label.setTextColor(ContextCompat.getColor(HappyFruitHistoryActivity.this, R.color.font_color_red));
                } else {
                    label.setTextColor(ContextCompat.getColor(HappyFruitHistoryActivity.this, R.color.font_color_black));
                }


                return view;
            }
        };

        adapter.setDropDownViewResource(R.layout.spinner_drop_item);
        fruitSourceSpinner.setAdapter(adapter);
        // Type 1 maps to position 0, which is the initial selection.
        fruitSourceSpinner.setSelection(fruitType - 1);
    }

    @Event(R.id.title)
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.title: {
                Calendar calendar;
                // Seeds the picker from selectedDate and falls back to the current date when the
                // string is empty or cannot be parsed.
                if (!TextUtils.isEmpty(selectedDate)) { // 传递来的日期是否空白
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //看下参数格式是否OK
                    try {
                        Date parsed = sdf.parse(selectedDate);//解析并赋值给parsed，执行失败就进入catch
                        calendar = Calendar.getInstance();        //解析成功了就根据解析出来的日期进行初始化
                        calendar.setTime(parsed);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        calendar = Calendar.getInstance();  // 解析失败，根据当前日期初始化
                    }
                } else {
                    calendar = Calendar.getInstance();//传递来的日期是空白
                }


                DatePickerDialog dialog = new DatePickerDialog(HappyFruitHistoryActivity.this
                        , calendar.get(Calendar.YEAR)
                        , calendar.get(Calendar.MONTH)
                        , calendar.get(Calendar.DAY_OF_MONTH)
                        , new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the year, month and day are set; the time fields don't matter,
                        // because the comparisons below use formatted day and month strings.
                        Calendar selected = Calendar.getInstance(); //当前日期
                        selected.set(year, monthOfYear, dayOfMonth);// 根据参数设置日期
                        Date date = selected.getTime();
                        if (!isSameDay(selectedDate, date)) { // 和之前选择的日期不是同一天
                            // A new month reloads the calendar, since its offset and day cells
                            // change, and then the day list. The same month only moves the
                            // highlight and reloads the day list. The same day does nothing.
                            if (!isSameMonth(selectedDate, date)) {// 不是同一个月才重新请求日历
                                selectedDate = AppHelper.formatDate(date);//年月日格式
                                setTitle(trimDay(selectedDate));
                                requestCalender();
                                requestDaily();
                                return;
                            } else {
                                selectedDate = AppHelper.formatDate(date);
                                // Reuses startOffset from the last bindCalender, which is valid
                                // because the month has not changed.
                                calendarView.setDate(startOffset - 1 + selected.get(Calendar.DAY_OF_MONTH));
                                requestDaily();
                            }
                        }

                        LogUtil.d("year=" + year + " monthOfYear=" + monthOfYear + " dayOfMonth=" + dayOfMonth);
                    }
                });

                dialog.show();

            }
            break;
        }
    }

    @Event(value = R.id.spinner, type = AdapterView.OnItemSelectedListener.class,
            method = "onItemSelected", setter = "setOnItemSelectedListener")
    private void onStatusItemSelected(AdapterView<?> parent, View view, final int position,
                                      long id) {

        LogUtil.d("你点击的是:" + getResources().getStringArray(R.array.fruit_source)[position]);
        // Maps the spinner position to the type and label; an unknown position keeps the previous
        // fruitType but still triggers both requests.
        switch (position) {
            case INDEX_SUBSIDY:
                fruitType = 1;
                totalFruitLabel.setText(R.string.text_month_subsidy_fruit);
                break;
            case INDEX_RECOMMEND_RECEIVE:
                fruitType = 2;
                totalFruitLabel.setText(R.string.text_month_recommend_receive_fruit);
                break;
            case INDEX_BONUS_RECEIVE:
                fruitType = 3;
                totalFruitLabel.setText(R.string.text_month_bonus_receive_fruit);
                break;
            case INDEX_TRANSFER_RECEIVE:
                fruitType = 4;
                totalFruitLabel.setText(R.string.text_month_transfer_receive_fruit);
                break;
            case INDEX_WITHDRAW:
                fruitType = 5;
                totalFruitLabel.setText(R.string.text_month_withdraw_fruit);
                break;
            case INDEX_PAY:
                fruitType = 6;
                totalFruitLabel.setText(R.string.text_month_pay_fruit);
                break;
            case INDEX_TRANSFER:
                fruitType = 7;
                totalFruitLabel.setText(R.string.text_month_transfer_fruit);
                break;
            default:
                break;
        }


        // Both views reload for the new type; the calendar request is sent first, but responses
        // may arrive in either order.
        requestCalender();
        requestDaily();
    }

    /**
     * 方法功能描述:去掉日期的日
     *
     * @return String
     */
    private String trimDay(String date) {
        // Removes the last three characters "-dd", so "yyyy-MM-dd" becomes "yyyy-MM"; the input
        // must be at least three characters long.
        return date.substring(0, date.length() - 3); // 去掉选择的时间，只保留年-月
    }

    /**
     * 方法功能描述:判断传入的字符串日期和date对象是否是同一天
     *
     * @param date 用字符串描述的时间日期
     * @param date2 Date对象
     * @return Boolean
     * */
    private boolean isSameDay(String date, Date date2) {
        // Both sides are rendered as "yyyy-MM-dd" text through AppHelper and compared as strings.
        return AppHelper.reformatDate("yyyy-MM-dd", date)
                .equals(AppHelper.formatDateWithPattern("yyyy-MM-dd", date2));
    }

    /**
     * 方法功能描述:判断传入的字符串日期是否是是同一月
     *
     * @param date 用字符串描述的时间日期
     * @param date2 Date对象
     * @return Boolean
     *
     */
    private boolean isSameMonth(String date, Date date2) {
        // Same approach with "yyyy-MM", so any two days in the same month match.
        return AppHelper.reformatDate("yyyy-MM", date)
                .equals(AppHelper.formatDateWithPattern("yyyy-MM", date2));
    }

}
