package com.alsavia.mall.ui.business.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.business.MerchantSteps;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Steps the report order tests share: the merchant's own orders as the merchant centre's order rows open them. */
final class ReportSteps {

  private ReportSteps() {}

  /** Logged in as the merchant, the order list of the centre's own-orders row (all statuses, type 1) with its rows. */
  static ReportOrderActivity openOwnOrders(String phone, int rows) {
    return ownOrders(phone, rows).get();
  }

  /** As {@link #openOwnOrders}, with the controller that closes the screen. */
  static ActivityController<ReportOrderActivity> ownOrders(String phone, int rows) {
    AppRule.loginAs(phone);
    UserSession.setInBusiness(true);
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    ReportOrderActivity.start(from, 0, 6, 1);
    Intent intent = shadowOf(from).getNextStartedActivity();
    ActivityController<ReportOrderActivity> screen = Robolectric.buildActivity(ReportOrderActivity.class, intent).setup();
    RecyclerView list = screen.get().findViewById(R.id.item_list);
    MerchantSteps.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    return screen;
  }

  /** Taps the order row at the position and waits for its detail (Merchant/ajax_SubFormDetail). */
  static ReportDetailFragment openDetail(ReportOrderActivity activity, int position) {
    MerchantSteps.clickInRow(activity.findViewById(R.id.item_list), position, R.id.ll_report_order_item);
    return awaitDetail(activity);
  }

  static ReportDetailFragment awaitDetail(ReportOrderActivity activity) {
    MerchantSteps.await(() -> activity.getCurrentFragment() instanceof ReportDetailFragment
        && activity.getCurrentFragment().getView() != null
        && text(activity, R.id.txt_status).length() > 0);
    return (ReportDetailFragment) activity.getCurrentFragment();
  }

  /** Waits until the detail, loaded again, shows the status. */
  static void awaitStatus(ReportOrderActivity activity, String status) {
    MerchantSteps.await(() -> status.equals(text(activity, R.id.txt_status)));
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
