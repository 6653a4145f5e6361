/*
 * Month grid of day cells, seven columns wide, that keeps a single selected day. The RecyclerView
 * shows the shared days list through a MultiTypeAdapter. DayOfMonthBinder draws each DayOfMonth
 * and reports clicks back to this view as its ItemClickListener. setMonthData replaces the list
 * contents in place. selectDay moves the selected flag and refreshes only the two affected cells,
 * and onItemClick selects the clicked day before telling the date listener.
 */
package com.alsavia.mall.widget;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.DayOfMonthBinder;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.model.DayOfMonth;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CalendarView extends LinearLayout implements ItemClickListener {

    @ViewInject(R.id.calendar_month)
    RecyclerView monthRecycler;

    private MultiTypeAdapter adapter;
    private List<DayOfMonth> days;
    CalendarView.OnDateChangeListener dateChangeListener;
    /**
     * Adapter position of the selected day, or -1 when none is selected.
     */
    private int selectedPosition = -1;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created once and handed to the adapter, so later updates must change this same list
        // rather than reassign it.
        days = new ArrayList<>();
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_calender, this);
        x.view().inject(this);
        monthRecycler.setItemAnimator(new DefaultItemAnimator());
        // Seven spans give one column per weekday; vertical scrolling is turned off for the grid
        // itself.
        monthRecycler.setLayoutManager(new GridLayoutManager(getContext(), 7) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        monthRecycler.setNestedScrollingEnabled(false);
        adapter = new MultiTypeAdapter(days);
        adapter.register(DayOfMonth.class, new DayOfMonthBinder(this));
        monthRecycler.setAdapter(adapter);
    }

    public void setDate(int position) {
        selectDay(position, false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The listener is called even when selectDay ignored the position, and it receives the
        // cell's raw day value.
        setDate(position);
        if (dateChangeListener != null) {
            DayOfMonth day = days.get(position);
            dateChangeListener.onSelectedDayChange(view, position, day.getDay());
        }
    }

    public void setOnDateChangeListener(CalendarView.OnDateChangeListener listener) {
        this.dateChangeListener = listener;
    }

    public void setMonthData(ArrayList<DayOfMonth> days) {
        this.days.clear();
        // Contents are copied into the shared list because the adapter holds a reference to it.
        this.days.addAll(days);
        // New month data starts with no selection.
        selectedPosition = -1;
        adapter.notifyDataSetChanged();
    }

    public void selectDay(int position, boolean force) {
        // Only positions whose day value is above 0 can be selected. force reselects the
        // current position.
        if (position >= 0 && (force || selectedPosition != position)) {
            // Only cells whose day is above 0 can be selected: a click on a cell with day 0
            // changes nothing, while a cell with day 5 becomes selected.
            if (days.get(position).getDay() > 0) {
                // The previous cell is cleared and redrawn first, so only one cell ever carries
                // the selected flag.
                if (selectedPosition != -1) {
                    days.get(selectedPosition).setSelected(false);
                    adapter.notifyItemChanged(selectedPosition);
                }
                days.get(position).setSelected(true);
                adapter.notifyItemChanged(position);
                selectedPosition = position;
            }
        }
    }

    public interface OnDateChangeListener {
        void onSelectedDayChange(View view, int position, int day);
    }
}
