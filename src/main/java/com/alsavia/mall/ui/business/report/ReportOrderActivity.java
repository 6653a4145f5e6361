/*
 * Hosts the order-report screens in one activity and swaps fragments by page constant. The first
 * page comes from saved state or the launching intent's "integer" extra. After that, EventBus
 * events call showPage on the main thread, and the txt_right button toggles between the order list
 * and the report form. pageType is written in onSaveInstanceState, so a recreated activity reopens
 * the same page type.
 */
package com.alsavia.mall.ui.business.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_order)
public class ReportOrderActivity extends FragmentContainerActivity implements
        View.OnClickListener {

    public static final int PAGE_ORDERS = 0;

    public final static int PAGE_DETAIL = 1;

    public static final int PAGE_REPORT = 3;

    public static final int PAGE_MY_GOODS = 4;

    public static final int PAGE_REPORT_BY_AMOUNT = 5;

    public static final int PAGE_REPORT_BY_SERIALS = 6;

    /**
     * Holds the page being shown. Every path that changes the fragment updates it, so it can be
     * saved and restored.
     */
    @PageTag
    private int pageType = PAGE_ORDERS;

    @ViewInject(R.id.action_search)
    protected View searchButton;

    /**
     * Only the page number is read back in onCreate. Status and type travel as separate extras.
     */
    public static void start(Context context, @PageTag int page, int status, int type) {
        Intent intent = new Intent(context, ReportOrderActivity.class);
        intent.putExtra("integer", page);
        intent.putExtra("order_status", status);
        intent.putExtra("order_type", type);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no saved state, the intent extras are used instead, so both cases read the same
        // "integer" key and default to PAGE_ORDERS.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                savedInstanceState = getIntent().getExtras();
            }
        }
        if (savedInstanceState != null) {
            pageType = savedInstanceState.getInt("integer", PAGE_ORDERS);
        }
        // The first page gets empty text and -1 for status and type. Pages that need real values
        // arrive through events.
        showPage(pageType, "", -1, -1);
        enableEventBus();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("integer", pageType);
    }

    private void showPage(@PageTag int page, String extra, int status, int type) {
        pageType = page;
        // The search button is hidden on every page change, and nothing in this class makes it
        // visible again.
        searchButton.setVisibility(View.GONE);
        switch (page) {
            case PAGE_ORDERS: {
                // The list and report pages pop before replacing, while the detail, goods and
                // attribute pages replace without popping.
                popFragment();
                replaceFragment(ReportOrderListFragment.newInstance());
                break;
            }
            case PAGE_DETAIL: {
                replaceFragment(ReportDetailFragment.newInstance(extra, type));
                break;
            }
            case PAGE_REPORT: {
                popFragment();
                replaceFragment(new DoReportOrderFragment());
                break;
            }
            case PAGE_MY_GOODS: {
                replaceFragment(new ReportMyGoodsFragment());
                break;
            }
            case PAGE_REPORT_BY_AMOUNT: {
                // The first argument is TYPE_AMOUNT here and TYPE_SERIALS for
                // PAGE_REPORT_BY_SERIALS; that is the only difference between the two pages.
                replaceFragment(GoodsAttributeAmountFragment.newInstance(
                        GoodsAttributeAmountFragment.TYPE_AMOUNT, extra, status));
                break;
            }
            // This is the last case, so it needs no break.
            case PAGE_REPORT_BY_SERIALS: {
                replaceFragment(GoodsAttributeAmountFragment.newInstance(
                        GoodsAttributeAmountFragment.TYPE_SERIALS, extra, status));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Sends plain listener clicks through the same handler the @Event binding uses.
        onClickEvent(v);
    }

    @Event({R.id.txt_right, R.id.action_search})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.action_search:
                SearchActivity.start(this, SearchActivity.TYPE_GOODS);
                break;
            case R.id.txt_right:
                switchPage();
                break;
        }
    }

    private void switchPage() {
        // Toggles only between the order list and the report form. For example, with the list
        // showing, a tap opens DoReportOrderFragment and sets pageType to 3. Any other current
        // fragment leaves the screen unchanged.
        if (getCurrentFragment() instanceof ReportOrderListFragment) {
            replaceFragment(new DoReportOrderFragment());
            pageType = PAGE_REPORT;
        } else if (getCurrentFragment() instanceof DoReportOrderFragment) {
            popFragment();
            replaceFragment(ReportOrderListFragment.newInstance());
            pageType = PAGE_ORDERS;
        }
    }

    /**
     * A marker with no members, put on ints that should hold one of the PAGE_ constants.
     */
    public @interface PageTag {
    }


    /**
     * Status and type start at -1, and each constructor sets at most one of them. For example, new
     * ReportEvent(PAGE_DETAIL, 2, "x") leads to showPage(1, "x", -1, 2), which opens
     * ReportDetailFragment.newInstance("x", 2).
     */
    public static class ReportEvent {

        int status = -1;
        int type = -1;

        @PageTag
        int pageType;
        String text;

        public ReportEvent(@PageTag int pageType, int type, String text) {
            this.pageType = pageType;
            this.text = text;
            this.type = type;
        }

        public ReportEvent(@PageTag int pageType, String text) {
            this.pageType = pageType;
            this.text = text;
        }

        public ReportEvent(@PageTag int pageType, String text, int status) {
            this.pageType = pageType;
            this.text = text;
            this.status = status;
        }

    }

    /**
     * Has no type field, so onStickyMsgEvent always passes -1 for type.
     */
    public static class StickyReportEvent {

        int status = -1;

        @PageTag
        int pageType;
        String text;

        public StickyReportEvent(@PageTag int pageType, String text, int status) {
            this.pageType = pageType;
            this.text = text;
            this.status = status;
        }

    }

    /**
     * Main-thread delivery keeps the fragment transactions in showPage on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(ReportEvent event) {
        showPage(event.pageType, event.text, event.status, event.type);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStickyMsgEvent(StickyReportEvent event) {
        showPage(event.pageType, event.text, event.status, -1);
        // A sticky event reaches subscribers even when it was posted before they registered.
        // Removing it after use stops it from being replayed on a later registration.
        EventBus.getDefault().removeStickyEvent(StickyReportEvent.class);
    }
}
