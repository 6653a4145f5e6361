/*
 * Lists past purchases page by page, optionally filtered by date, and lets the user confirm
 * receipt of all remaining goods of one record in a single step. loadHistory fetches a page using
 * the current searchDate; a refresh asks for page 0 and load-more asks for the base class's page
 * field. Tapping a row stores it in selectedHistory and opens a confirmation dialog. Its positive
 * button triggers onClick, which submits every pack at its remaining count and reloads the list on
 * success. The activity's calendar icon arrives as a ShowDatePickerEvent, and the date chosen
 * there becomes searchDate and restarts the list.
 */
package com.alsavia.mall.ui.business.purchase;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.business.PurchaseHistoryViewBinder;
import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.model.business.PurchasePack;
import com.alsavia.mall.model.requset.PurchaseConfirmParams;
import com.alsavia.mall.model.requset.PurchaseHistoryParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class PurchaseHistoryFragment extends BaseListFragment 
        implements DialogInterface.OnClickListener, ItemClickListener {
    private static final String TAG = "HistoryListFragment";
    /**
     * The row awaiting confirmation. It is set in onItemClick, read in onClick, and cleared in the
     * request's onFinished.
     */
    private PurchaseHistory selectedHistory;
    /**
     * Empty means no date filter. Otherwise it holds year-month-day with the month counted from 1
     * and no zero padding.
     */
    private String searchDate = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The base autoRefresh flag is cleared here; loading is started from onResume instead.
        autoRefresh = false;
        setHasEventBus();
        addLoadMoreListener();
        // Each time the activity is created, the date filter is reset, so a re-created fragment
        // starts unfiltered.
        searchDate = "";
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(PurchaseHistory.class, new PurchaseHistoryViewBinder(this));
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from another screen.
        startRefresh();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 0.
        loadHistory(0);
    }

    @Override
    public void onLoadMore() {
        // page is the base class's field, read after super.onLoadMore has run.
        super.onLoadMore();
        loadHistory(page);
    }

    private void loadHistory(int page) {
        // Every request passes -1 as the first argument; searchDate adds a date filter when it is
        // non-empty.
        x.http().get(new PurchaseHistoryParams(-1, searchDate, page),
                new PurchaseHistoryCallback(this));
    }

    @Override
    public void onItemClick(View view, int position) {
        // The adapter registers only PurchaseHistory, so every row position holds a
        // PurchaseHistory and the cast holds.
        selectedHistory = (PurchaseHistory) items.get(position);
        List<String> itemStrings = new ArrayList<>();
        List<PurchasePack> packs = selectedHistory.getPacks();
        // With null packs no dialog appears, although selectedHistory is already set. Each line
        // shows a pack's name and its left amount, which is the count the confirm will submit.
        if (packs != null) {
            for (PurchasePack pack : packs) {
                itemStrings.add(String.format(getString(R.string.format_purchase_item), pack.getName(), pack.getLeft()));
            }
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.title_purchase_all_confirm)
                    .setMessage(TextUtils.join("\n", itemStrings))
                    .setNegativeButton(R.string.text_cancel, null)
                    .setPositiveButton(R.string.text_purchase_all_confirm, this)
                    .show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 一键确认收货
        if (selectedHistory == null) {
            return;
        }

        // params stays empty when the record has no packs, and the request is still sent with it.
        String params = "";
        List<PurchasePack> packs = selectedHistory.getPacks();
        if (packs != null) {
            for (PurchasePack pack : packs) {
                // Copies the remaining amount into count on the record held in items, so the JSON
                // asks for everything still outstanding; for example, a pack with left 4 is sent
                // with count 4.
                pack.setCount(pack.getLeft());
            }
            params = JSON.toJSONString(packs);
            LogUtil.d(params);
        }

        ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
        // This request is a GET with second argument 0, whereas PurchaseDetailFragment posts with
        // 1.
        x.http().get(new PurchaseConfirmParams(selectedHistory.getHistoryID(), 0, params), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                if (result.getCode() == 0) {
                    Toast.makeText(getContext(), R.string.text_receive_success, Toast.LENGTH_SHORT).show();
                    // On success the list reloads, so the confirmed record shows its new state.
                    startRefresh();
                } else {
                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                // Cleared after every finished request, successful or not, so a later onClick
                // without a new selection returns early.
                selectedHistory = null;
            }
        });
    }

    /**
     * Posted by PurchaseActivity when its icon is tapped while this fragment is current. MAIN
     * thread mode lets the handler create and show a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(ShowDatePickerEvent event) {
        new com.alsavia.mall.widget.DatePickerDialog(getContext(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so month index 0 becomes month 1. Every date
                // change in the dialog sets a new filter and starts a new search.
                searchDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                Toast.makeText(getContext(), "正在搜索:" + searchDate, Toast.LENGTH_SHORT).show();
                startRefresh();
            }
        }).show();
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * A marker event; its action field is not read in this code.
     */
    public static class ShowDatePickerEvent {
        String action = "showDatePicker";
    }
}
