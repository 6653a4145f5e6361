/*
 * Shows a paged list of report orders, filtered by two spinners for order status and time range,
 * under two summary amounts for unpaid totals. The spinner positions are kept as the indices
 * orderStatus and orderTime, which loadList turns into request ids through the parallel lists
 * statusIds and timeIds. A change to either index starts a refresh. Each successful response goes
 * through ListCallback's own handling and then updates the amounts in showReport. A row click
 * either posts a pay confirmation or publishes an event asking ReportOrderActivity to open the
 * detail page.
 */
package com.alsavia.mall.ui.business.report;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.business.report.ReportOrderListViewBinder;
import com.alsavia.mall.model.business.report.ReportOrderList;
import com.alsavia.mall.model.requset.EnsurePayParams;
import com.alsavia.mall.model.requset.ReportOrderListParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspListReport;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;

import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 报单列表
 */
@ContentView(R.layout.fragment_report_order_list)
public class ReportOrderListFragment extends BaseListFragment implements ItemClickListener {

    private static final String TAG = "ReportOrderListFragment";
    private static final String KEY_ORDER_STATUS = "order_status";
    private static final String KEY_ORDER_TIME = "order_time";

    @ViewInject(R.id.txt_total_wait_pay)
    TextView txtTotalWaitPay;
    @ViewInject(R.id.txt_last_wait_pay)
    TextView txtLastWaitPay;
    @ViewInject(R.id.txt_label_last_wait_pay)
    TextView txtLabelLastWaitPay;
    @ViewInject(R.id.spinner_order_status)
    Spinner spinnerOrderStatus;
    @ViewInject(R.id.spinner_order_time)
    Spinner spinnerOrderTime;

    /**
     * Id lists parallel to the status and time spinner label arrays; a spinner position is used
     * directly as an index into them.
     */
    private List<String> statusIds;
    private List<String> timeIds;

    private int orderType = 0;
    /**
     * -1 marks that no status has been set yet, neither from saved state nor from the starting
     * intent.
     */
    private int orderStatus = -1;
    /**
     * Index into timeIds, starting at the fourth entry.
     */
    private int orderTime = 3;
    /**
     * Shown in the header before the first response arrives; each non-null response replaces them.
     */
    private String unpaidAmount = "0.00";
    private String lastDayAmount = "0.00";
    /**
     * Set when a spinner changes a filter, so that the next response scrolls the list back to the
     * first row.
     */
    private boolean scrollToTopPending = false;

    public static ReportOrderListFragment newInstance() {
        Bundle args = new Bundle();
        ReportOrderListFragment fragment = new ReportOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        timeIds = Arrays.asList(getResources().getStringArray(R.array.time_status_ids));
        // Only a fresh start reads the intent; after restoreState the index is no longer -1 and
        // the saved value is kept. The intent defaults are status 6 and type 0.
        if (orderStatus == -1) {
            orderStatus = getActivity().getIntent().getIntExtra("order_status", 6);
            orderType = getActivity().getIntent().getIntExtra("order_type", 0);
        }
        txtTotalWaitPay.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(unpaidAmount)));
        txtLastWaitPay.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(lastDayAmount)));
        // Type 0 uses the supply status arrays; any other type uses the mine arrays, or their
        // without_settle variant when the session flag is not 1.
        if (orderType == 0) {
            statusIds = Arrays.asList(getResources().getStringArray(R.array.order_status_ids_supply));
            setupSpinner(spinnerOrderStatus, R.array.order_status_supply);
        } else {
            if (UserSession.getWaitSettleVisible() == 1) {
                statusIds = Arrays.asList(getResources().getStringArray(R.array.order_status_ids_mine));
                setupSpinner(spinnerOrderStatus, R.array.order_status_mine);
            } else {
                statusIds = Arrays.asList(getResources().getStringArray(R.array.order_status_ids_mine_without_settle));
                // The without_settle arrays are used with the index shifted down by one, so an
                // intent value of 6 selects position 5.
                orderStatus = orderStatus - 1;
                setupSpinner(spinnerOrderStatus, R.array.order_status_mine_without_settle);
            }
        }
        // The selection is applied only after the adapter is set, because setSelection works on
        // the adapter's items.
        spinnerOrderStatus.setSelection(orderStatus);
        setupSpinner(spinnerOrderTime, R.array.order_time);
        spinnerOrderTime.setSelection(orderTime);
        addLoadMoreListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast requires this fragment to be hosted by ReportOrderActivity; any other host
        // throws ClassCastException.
        ReportOrderActivity activity = (ReportOrderActivity) getActivity();
        activity.setTitle(getString(R.string.title_report_order_list));
        int isAllowReport = PreferenceUtils.getInt("is_allow_report");
        // A stored value of 0 shows the report action with the activity as its click handler; any
        // other value passes a null label and a null handler.
        if (isAllowReport == 0) {
            activity.setRightAction(true, getString(R.string.title_do_report_order), activity);
        } else {
            activity.setRightAction(true, null, null);
        }
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        // The binder gets this fragment as its ItemClickListener, so row clicks come back to
        // onItemClick.
        adapter.register(ReportOrderList.class, new ReportOrderListViewBinder(this));
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {
        // Missing keys fall back to index 3 for both filters, and the list is reloaded right away
        // with the restored filters.
        orderStatus = savedInstanceState.getInt(KEY_ORDER_STATUS, 3);
        orderTime = savedInstanceState.getInt(KEY_ORDER_TIME, 3);
        startRefresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two spinner indices are saved; the summary amounts come back with the next
        // response.
        outState.putInt(KEY_ORDER_STATUS, orderStatus);
        outState.putInt(KEY_ORDER_TIME, orderTime);
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 0.
        loadList(0);
    }

    private void loadList(final int page) {
        // Indices beyond the id lists, such as a saved status index taken from a longer array, end
        // the load without a request so the base class's loading state is closed.
        if (orderStatus >= statusIds.size() || orderTime >= timeIds.size()) {
            finishLoading();
            return;
        }
        final String status = statusIds.get(orderStatus);
        final String time = timeIds.get(orderTime);
        // orderType is sent as its decimal string, and status and time as the ids at the current
        // spinner positions.
        ReportOrderListParams params = new ReportOrderListParams(String.valueOf(orderType), status, time, page);
        x.http().get(params, new ListCallback<BaseResult<RspListReport>>() {
            @Override
            public void onSuccess(BaseResult<RspListReport> result) {
                // ListCallback's own handling runs first, before the summary amounts are touched.
                super.onSuccess(result);
                // A non-zero code shows the server message and leaves the amounts as they were.
                if (result.getCode() == 0) {
                    showReport(result.getData());
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showReport(RspListReport data) {
        // The scroll waits for the response instead of happening on the spinner change, so the
        // jump lands on the refreshed first row.
        if (scrollToTopPending) {
            recyclerView.scrollToPosition(0);
            scrollToTopPending = false;
        }
        // Null data keeps the previous amounts.
        if (data != null) {
            unpaidAmount = data.getUnpaid();
            lastDayAmount = data.getLastday();
            txtTotalWaitPay.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(unpaidAmount)));
            txtLastWaitPay.setText(String.format(getString(R.string.format_price), AppHelper.formatMoney(lastDayAmount)));
        }
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // page is the base class's counter, read after super.onLoadMore has run.
        loadList(page);
    }

    private void setupSpinner(final Spinner spinner, final int arrayResId) {
        // Row labels come from the given array resource; the spinner and arrayResId are captured
        // for use by the drop-down override.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, R.id.tv_spinner, getResources().getStringArray(arrayResId)) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // A new row is inflated on every call instead of reusing convertView, and its
                // color follows the spinner's current selection: red for the selected position and
                // black otherwise.
                View view = View.inflate(getContext(), R.layout.spinner_drop_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_spinner);
                textView.setText(getResources().getStringArray(arrayResId)[position]);
                if (spinner.getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color_red));
                } else {
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color_black));
                }
                return view;
            }
        };
        adapter.setDropDownViewResource(R.layout.spinner_drop_item);
        spinner.setAdapter(adapter);
    }

    /**
     * xUtils binds this one method as the item-selected listener of both spinners; parent.getId()
     * tells which spinner fired.
     */
    @Event(value = {R.id.spinner_order_status, R.id.spinner_order_time}, type = AdapterView.OnItemSelectedListener.class, setter = "setOnItemSelectedListener", method = "onItemSelected")
    private void onStatusItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Picking time position 1 while orderTime is 3 stores 1, rewrites the label and reloads;
        // picking 3 again only rewrites the label and sends no request.
        boolean changed = false;
        switch (parent.getId()) {
            case R.id.spinner_order_status:
                if (orderStatus != position) {
                    changed = true;
                }
                orderStatus = position;
                break;
            case R.id.spinner_order_time:
                if (orderTime != position) {
                    changed = true;
                }
                orderTime = position;
                // The label embeds the name of the chosen time range, taken from the same array
                // the spinner shows.
                txtLabelLastWaitPay.setText(String.format(getString(R.string.text_last_wait_pay), getResources().getStringArray(R.array.order_time)[orderTime]));
                break;
        }
        if (changed) {
            // A real change marks the next response to scroll to the top and starts a refresh.
            scrollToTopPending = true;
            startRefresh();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        final ReportOrderList orderList = (ReportOrderList) items.get(position);
        String id = orderList.getId();
        // A null view selects the pay-confirmation path; any real view opens the detail page.
        if (view == null) {
            ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
            x.http().post(new EnsurePayParams(id), new SimpleCallback<BaseResult>() {
                @Override
                public void onSuccess(BaseResult result) {
                    // The server message is shown for every result; only code 0 reloads the list.
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    if (result.getCode() == 0) {
                        startRefresh();
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                }
            });
        } else {
            // The base class's autoRefresh flag is cleared, and the event carries the page id, the
            // row's online flag and the row id for ReportOrderActivity to act on.
            autoRefresh = false;
            EventBus.getDefault().post(new ReportOrderActivity.ReportEvent(ReportOrderActivity.PAGE_DETAIL, orderList.getIsOnline(), id));
        }
    }

    @Override
    public String getName() {
        return TAG;
    }
}
