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
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;

/** Steps the report order tests share: the merchant's own orders as the merchant centre's order rows open them. */
final class ReportSteps {

  private ReportSteps() {}

  /** Logged in as the merchant, the order list of the centre's own-orders row (all statuses, type 1) with its rows. */
  static ReportOrderActivity openOwnOrders(String phone, int rows) {
    AppRule.loginAs(phone);
    UserSession.setInBusiness(true);
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    ReportOrderActivity.start(from, 0, 6, 1);
    Intent intent = shadowOf(from).getNextStartedActivity();
    ReportOrderActivity activity = Robolectric.buildActivity(ReportOrderActivity.class, intent).setup().get();
    RecyclerView list = activity.findViewById(R.id.item_list);
    MerchantSteps.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
    return activity;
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

  /**
   * Sets a field of the store's rows that match (ServerRule.table answers copies), as another
   * area's endpoints would have left it. The server may run in another Robolectric sandbox of this
   * JVM: its class loader is found through the threads it started.
   */
  @SuppressWarnings("unchecked")
  static void setInStore(String table, java.util.function.Predicate<Map<String, Object>> which, String field, Object value) {
    try {
      java.util.Set<ClassLoader> loaders = new java.util.LinkedHashSet<>();
      loaders.add(com.alsavia.mall.server.MallServer.class.getClassLoader());
      for (Thread t : Thread.getAllStackTraces().keySet()) {
        if (t.getContextClassLoader() != null) loaders.add(t.getContextClassLoader());
      }
      for (ClassLoader loader : loaders) {
        Class<?> server = Class.forName(com.alsavia.mall.server.MallServer.class.getName(), false, loader);
        Field running = server.getDeclaredField("running");
        running.setAccessible(true);
        Object instance = running.get(null);
        if (instance == null) continue;
        Field storeField = server.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(instance);
        synchronized (store) {
          List<Map<String, Object>> rows =
              (List<Map<String, Object>>) store.getClass().getMethod("table", String.class).invoke(store, table);
          for (Map<String, Object> row : rows) {
            if (which.test(row)) row.put(field, value);
          }
        }
        return;
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    throw new AssertionError("server stand-in not running");
  }
}
