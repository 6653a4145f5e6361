/*
 * Drives the merchant's report order list through Robolectric against ServerRule's fake server.
 * open() logs in and builds the list screen from the exact Intent that ReportOrderActivity.start
 * produces, then waits for its five rows. select() and awaitRows() change a spinner and wait for
 * the reloaded row count. The two tests check the wait-pay totals under the status and time
 * filters, and again after a payment is confirmed from a row.
 */
package com.alsavia.mall.ui.business.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import java.time.Duration;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The merchant's report orders as the merchant centre's order rows open them (all statuses, supply type). */
@RunWith(RobolectricTestRunner.class)
public class ReportOrderListTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  private ReportOrderActivity activity;
  private RecyclerView list;

  private void open() {
    AppRule.loginAs("13800000002");
    UserSession.setInBusiness(true);
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    // Launching through start() from a bare host activity keeps the test on the extras the app
    // itself puts in the Intent.
    ReportOrderActivity.start(from, 0, 6, 0);
    Intent intent = shadowOf(from).getNextStartedActivity();
    activity = Robolectric.buildActivity(ReportOrderActivity.class, intent).setup().get();
    list = activity.findViewById(R.id.item_list);
    AppRule.await(() -> list.getAdapter().getItemCount() == 5);
  }

  private void select(int spinner, int position, int rows) {
    Spinner view = activity.findViewById(spinner);
    view.setSelection(position);
    // The listener is also called directly, so the filter change reaches the list now rather than
    // waiting for the spinner to dispatch the selection itself.
    view.getOnItemSelectedListener().onItemSelected(view, null, position, position);
    awaitRows(rows);
  }

  /** The list's refresh is posted 100 ms later on the looper's clock. */
  private void awaitRows(int rows) {
    // Idling 150 ms on the main looper clock gets past that 100 ms delay before the count is
    // polled.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    AppRule.await(() -> list.getAdapter().getItemCount() == rows);
    AppRule.idle(100);
  }

  private String text(int id) {
    return activity.<TextView>findViewById(id).getText().toString();
  }

  @Test
  public void listFilteredByStatusAndTime() {
    open();
    assertEquals("¥10.80", text(R.id.txt_total_wait_pay));
    select(R.id.spinner_order_status, 0, 2);
    select(R.id.spinner_order_time, 1, 1);
    assertEquals("近7日待付款", text(R.id.txt_label_last_wait_pay));
    assertEquals("¥4.80", text(R.id.txt_last_wait_pay));
  }

  @Test
  public void confirmPayMovesTheOrderOutOfWaitPay() {
    open();
    select(R.id.spinner_order_status, 0, 2);
    AppRule.idle(350);
    // Confirming the first wait-pay row removes it and leaves one row. The total drops from 10.80
    // to 6.00, so the confirmed order carried 4.80 of it.
    list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ensure_pay).performClick();
    awaitRows(1);
    assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
    assertEquals("¥6.00", text(R.id.txt_total_wait_pay));
  }
}
