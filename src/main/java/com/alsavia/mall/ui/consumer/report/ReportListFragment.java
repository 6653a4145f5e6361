/*
 * Lists the user's report orders filtered by a status spinner, with paging handled by
 * BaseListFragment. The spinner position selects an id from a parallel id array, loadOrders sends
 * that id with the page number, and ReportListCallback handles the response. A click on a row
 * posts a detail OrderEvent; a click on a row's action button confirms receipt, posts a reply
 * event or opens the repay page. Both kinds of click set autoRefresh so that onResume reloads the
 * list once. statusChanged tells the callback to scroll to the top after the next successful load.
 */
package com.alsavia.mall.ui.consumer.report;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.item.UserReportOrderBinder;
import com.alsavia.mall.model.consumer.UserReportOrderList;
import com.alsavia.mall.model.requset.UserConfirmReceiveParams;
import com.alsavia.mall.model.requset.UserOrderListParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.ui.main.WebActivity;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_user_report_order_list)
public class ReportListFragment extends BaseListFragment implements ItemClickListener {

    @ViewInject(R.id.toolbar)
    Toolbar toolbar;

    @ViewInject(R.id.title)
    TextView titleText;
    @ViewInject(R.id.spinner)
    private Spinner statusSpinner;

    private static final String TAG = "ReportListFragment";
    private List<String> statusIds;
    private List<String> statusLabels;
    /**
     * -1 means no status has been chosen yet; onActivityCreated reads the intent only in that
     * case, so a choice made earlier survives while this fragment instance lives.
     */
    private int selectedStatusIndex = -1;
    /**
     * Package-private so ReportListCallback can read and clear it.
     */
    boolean statusChanged = false;

    public static ReportListFragment newInstance() {
        Bundle args = new Bundle();
        ReportListFragment fragment = new ReportListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Labels and ids are parallel arrays indexed by the same spinner position, and the default
        // index 5 must be a valid position in both.
        statusLabels = Arrays.asList(getResources().getStringArray(R.array.user_order_status));
        statusIds = Arrays.asList(getResources().getStringArray(R.array.user_order_status_ids));

        if (selectedStatusIndex == -1) {
            selectedStatusIndex = getActivity().getIntent().getIntExtra("order_status", 5);
        }
        addLoadMoreListener();
        initToolbar();
        initStatusSpinner();
        // Reset here so the first onResume does not start a refresh; item clicks and
        // confirmReceive set it again.
        autoRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs a single refresh after returning from a screen or action started by an item click,
        // then clears the flag so later resumes do not reload.
        if(autoRefresh){
            startRefresh();
            autoRefresh = false;
        }
    }

    @Override
    protected void restoreState(@NonNull Bundle savedState) {
    }

    private void initToolbar() {
        titleText.setText(R.string.title_report_order_list);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initStatusSpinner() {
        // getDropDownView inflates a new row on every call instead of reusing convertView, and
        // colours the currently selected status red and the others black.
        ArrayAdapter statusAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_no_icon_item, R.id.tv_spinner, statusLabels) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View itemView = View.inflate(getContext(), R.layout.spinner_drop_item, null);
                TextView dropdownTextView = (TextView) itemView.findViewById(R.id.tv_spinner);
                dropdownTextView.setText(statusLabels.get(position));
                if (statusSpinner.getSelectedItemPosition() == position) {
                    dropdownTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color_red));
                } else {
                    dropdownTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.font_color_black));
                }
                return itemView;
            }
        };
        statusSpinner.setAdapter(statusAdapter);
        // Selecting the stored index makes any resulting onStatusItemSelected call see an
        // unchanged position, so it starts no refresh.
        statusSpinner.setSelection(selectedStatusIndex);
        statusSpinner.showContextMenu();
    }

    @Override
    protected me.drakeet.multitype.MultiTypeAdapter createAdapter() {
        me.drakeet.multitype.MultiTypeAdapter adapter = new me.drakeet.multitype.MultiTypeAdapter(items);
        adapter.register(UserReportOrderList.class, new UserReportOrderBinder(this));
        return adapter;
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from page 0.
        loadOrders(0);
    }

    private void loadOrders(int page) {
        String status = statusIds.get(selectedStatusIndex);
        x.http().get(new UserOrderListParams(page, status), new ReportListCallback(this));
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // page is the field BaseListFragment keeps, read after its onLoadMore has run.
        loadOrders(page);
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Positions outside the current items are ignored, which guards against clicks arriving
        // after the list has changed.
        if (position < 0 || position >= items.size()) {
            return;
        }
        final UserReportOrderList order = (UserReportOrderList) items.get(position);
        // a null view means the item's action button was clicked
        if (view != null) {
            // Set before posting so the list reloads in onResume when the user comes back from the
            // detail.
            autoRefresh = true;
            EventBus.getDefault().post(new ReportOrderActivity.OrderEvent(ReportOrderActivity.TYPE_DETAIL, order.getId(),order.getStatus()));
        } else {
            autoRefresh = true;
            // Only statuses 5, 2 and 4 have an action; any other status does nothing, though
            // autoRefresh is still set.
            switch (order.getStatus()) {
                case 5:
                    AppHelper.showConfirmReceiveDialog(getContext(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The order captured at click time is used, so a list refresh while
                            // the dialog is open does not change which order is confirmed.
                            confirmReceive(order);
                        }
                    });
                    break;
                case 2:
                    // The reply event from the list passes -1 as its status.
                    EventBus.getDefault().post(new ReportOrderActivity.OrderEvent(ReportOrderActivity.TYPE_REPLY,order.getId(),-1));
                    break;
                case 4:
                    // The repay page opens in WebActivity with the order id appended as the
                    // orderNumOld query parameter.
                    WebActivity.startWithUrl(getContext(),"https://mall.example/yjfApi/commandPayTradeCreateRepayOrder?orderNumOld=" + order.getId());
                    break;
            }
        }
    }

    /**
     * xUtils registers this method as the spinner's OnItemSelectedListener. A refresh starts only
     * when the position differs from the stored one; for example, moving from index 5 to 2 sets
     * statusChanged, refreshes with the second status id, and the callback then scrolls to the
     * top.
     */
    @Event(value = R.id.spinner, type = AdapterView.OnItemSelectedListener.class,
            method = "onItemSelected", setter = "setOnItemSelectedListener")
    private void onStatusItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean statusJustChanged = selectedStatusIndex != position;
        selectedStatusIndex = position;
        if (statusJustChanged) {
            statusChanged = true;
            startRefresh();
        }
    }

    /**
     * onFinished runs whether the request succeeded or failed; it dismisses the progress dialog
     * and refreshes at once, and statusChanged makes the callback return the list to the top.
     */
    private void confirmReceive(UserReportOrderList item) {
        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        x.http().post(new UserConfirmReceiveParams(item.getId()), new SimpleCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                Toast.makeText(getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                autoRefresh = true;
                statusChanged = true;
                startRefresh();
            }
        });
    }

    @Override
    public String getName() {
        return TAG;
    }
}
