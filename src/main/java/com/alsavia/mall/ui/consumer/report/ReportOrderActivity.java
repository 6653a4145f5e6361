/*
 * Hosts the report-order screens and swaps between the list, detail and reply fragments according
 * to a type code. The starting type and order status come from the saved state, or from the
 * launching intent's extras when there is none. Later switches arrive as OrderEvent posts, handled
 * on the main thread. TYPE_REPAY opens a web page for the order and then shows the list.
 */
package com.alsavia.mall.ui.consumer.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.STATUS;
import com.alsavia.mall.ui.main.WebActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_user_report_order)
public class ReportOrderActivity extends FragmentContainerActivity {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_REPLY = 2;
    public static final int TYPE_REPAY = 3;
    /**
     * Records the screen last shown; showContent updates it even for unknown types.
     */
    private int currentType = TYPE_DEFAULT;

    /**
     * Kept after first use so that each return to the list reuses the same fragment instance.
     */
    private ReportListFragment orderListFragment;

    private int orderStatus;

    public static void start(Context context, int what, @STATUS.order.consumer.STATE int status) {
        Intent intent = new Intent(context, ReportOrderActivity.class);
        // These extra keys are the same ones onCreate reads from its bundle.
        intent.putExtra("integer", what);
        intent.putExtra("order_status", status);
        context.startActivity(AppHelper.attachSignature(intent));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falling back to the intent extras lets one read path serve both a fresh launch and a
        // restore.
        if (savedInstanceState == null) {
            if (getIntent() == null) {
                savedInstanceState = null;
            } else {
                savedInstanceState = getIntent().getExtras();
            }
        }

        if (savedInstanceState != null) {
            currentType = savedInstanceState.getInt("integer", TYPE_DEFAULT);
            orderStatus = savedInstanceState.getInt("order_status", 5);
        }

        // The first screen gets an empty order id. A TYPE_REPLY start therefore reaches
        // ReplyOrderFragment without an id, and that fragment posts a TYPE_DEFAULT event back.
        showContent(currentType, "", -1);
        // Subscribing after the first screen is shown means only later events switch screens.
        enableEventBus();

    }

    private void showContent(int type, String orderId, int orderStatus) {
        currentType = type;
        switch (currentType) {
            case TYPE_REPAY:
                // The order id is appended to the query string as passed, with no encoding.
                WebActivity.startWithUrl(this, "https://mall.example/yjfApi/commandPayTradeCreateRepayOrder?orderNumOld=" + orderId);
                // falls through to show the order list
            case TYPE_DEFAULT:
                if (orderListFragment == null) {
                    orderListFragment = ReportListFragment.newInstance();
                }
                replaceFragment(orderListFragment);
                break;
            case TYPE_DETAIL:
                replaceFragment(ReportDetailFragment.newInstance(orderId, orderStatus));
                break;
            case TYPE_REPLY:
                replaceFragment(ReplyOrderFragment.newInstance(orderId));
                break;
            // Unknown types leave the current fragment in place.
            default:
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(OrderEvent event) {
        // The event's order number and status are passed on to whichever fragment the type
        // selects.
        showContent(event.type, event.orderNumber, event.orderStatus);
    }


    /**
     * Posted to switch screens. orderNumber and orderStatus are passed on to the target fragment.
     */
    public static class OrderEvent {
        /**
         * These fields are package-private and are read directly by onMsgEvent.
         */
        int type;
        String orderNumber;
        int orderStatus;

        public OrderEvent(int type, String orderNumber, int orderStatus) {
            this.type = type;
            this.orderNumber = orderNumber;
            this.orderStatus = orderStatus;

        }
    }
}
