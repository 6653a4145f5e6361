/*
 * Runs the consumer's report orders, reached from the user centre, against ServerRule's fake
 * server with native graphics. ordersFromCentre() opens the order screen from a centre cell and
 * waits for rows. rows(), clickRow() and detail() read and drive the list fragment, and order()
 * reads the server's consumerOrders table back. Each test filters, opens a detail, confirms,
 * cancels, repays or comments on a known order id, then checks its status on the server.
 * EventBus's default instance is reset before every test, so screens from earlier tests don't
 * receive new events.
 */
package com.alsavia.mall.ui.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.consumer.UserReportOrderList;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.picker.PickerTest;
import com.alsavia.mall.ui.consumer.report.ReplyOrderFragment;
import com.alsavia.mall.ui.consumer.report.ReportDetailFragment;
import com.alsavia.mall.ui.consumer.report.ReportListFragment;
import com.alsavia.mall.ui.consumer.report.ReportOrderActivity;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.WebActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The consumer's report orders from the centre: list, detail, confirm, cancel, repay, comment (10.1 to 10.6). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportOrderTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The centre's order cell clicked, the report order screen it opens, its list loaded. */
  static ReportOrderActivity ordersFromCentre(int cell) {
    // The consumer's centre in MainActivity: the clicked cell starts ReportOrderActivity, built
    // here from the recorded Intent, and its list is awaited until it has a row.
    MainActivity main = UserCenterTest.centre("13800000001");
    UserCenterTest.click(((UserCenterFragment) main.getCurrentFragment()).recyclerView.findViewById(cell));
    Intent intent = shadowOf(main).getNextStartedActivity();
    ReportOrderActivity orders = Robolectric.buildActivity(ReportOrderActivity.class, intent).setup().get();
    AppRule.await(() -> !rows(orders).isEmpty());
    return orders;
  }

  /** EventBus outlives a test: screens of earlier tests would still get this test's events. */
  @Before
  public void freshEventBus() throws Exception {
    // Nulling the static defaultInstance field by reflection makes the next EventBus.getDefault()
    // create a fresh bus.
    Field instance = EventBus.class.getDeclaredField("defaultInstance");
    instance.setAccessible(true);
    instance.set(null, null);
  }

  /** Chooses the spinner's entry as a user's tap does. */
  static void choose(ReportOrderActivity orders, int index) {
    Spinner spinner = orders.findViewById(R.id.spinner);
    spinner.setSelection(index);
    // The listener is called directly so the selection reaches the list fragment at once.
    spinner.getOnItemSelectedListener().onItemSelected(spinner, null, index, index);
    // the list refreshes 100 ms later (BaseListFragment.startRefresh)
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
  }

  static List<UserReportOrderList> rows(ReportOrderActivity orders) {
    List<UserReportOrderList> rows = new ArrayList<>();
    RecyclerView list = ((ReportListFragment) orders.getCurrentFragment()).recyclerView;
    // Before the fragment's view exists the RecyclerView is null; returning an empty list lets
    // callers keep polling.
    if (list == null) return rows;
    for (Object item : ((MultiTypeAdapter) list.getAdapter()).getItems()) {
      if (item instanceof UserReportOrderList) rows.add((UserReportOrderList) item);
    }
    return rows;
  }

  /** Clicks the row (or its action button) of the order in the list. */
  static void clickRow(ReportOrderActivity orders, String id, boolean action) {
    RecyclerView list = ((ReportListFragment) orders.getCurrentFragment()).recyclerView;
    int position = 0;
    while (!rows(orders).get(position).getId().equals(id)) position++;
    list.scrollToPosition(position);
    // Measuring and laying out a 480 by 4000 box after scrolling makes the RecyclerView bind the
    // row, so findViewHolderForAdapterPosition returns a holder instead of null.
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 4000);
    View row = list.findViewHolderForAdapterPosition(position).itemView;
    // After the 310 ms pause, the action button starts the row's own action, such as the comment
    // form; otherwise the whole row opens the detail.
    AppRule.idle(310);
    (action ? row.findViewById(R.id.action) : row).performClick();
    AppRule.idle(100);
  }

  /** The order's detail page, opened from the list of all orders. */
  static ReportDetailFragment detail(ReportOrderActivity orders, String id) {
    clickRow(orders, id, false);
    ReportDetailFragment detail = (ReportDetailFragment) orders.getCurrentFragment();
    // The right button becomes visible only once the detail has loaded, which marks the page as
    // ready.
    AppRule.await(() -> detail.getView() != null
        && detail.getView().findViewById(R.id.right_button).getVisibility() == View.VISIBLE);
    return detail;
  }

  static void confirmDialog() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

  /**
   * Returns null when no row matches, so reading the status of a missing order fails with a
   * NullPointerException.
   */
  static JSONObject order(String id) {
    for (Object o : (JSONArray) ServerRule.table("consumerOrders")) {
      if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
    }
    return null;
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  @Test
  public void waitCheckCellListsThoseOrdersAndTheSpinnerFiltersByStatus() {
    ReportOrderActivity orders = ordersFromCentre(R.id.order_item_wait_check);
    // The wait-check cell opens the list filtered to two orders, 5801 first. Spinner entry 5 then
    // shows seven, and entry 2 leaves only 5804.
    assertEquals(2, rows(orders).size());
    assertEquals("5801", rows(orders).get(0).getId());
    choose(orders, 5);
    AppRule.await(() -> rows(orders).size() == 7);
    choose(orders, 2);
    AppRule.await(() -> rows(orders).size() == 1);
    assertEquals("5804", rows(orders).get(0).getId());
  }

  @Test
  public void detailShowsSplitOrdersAndConfirmsReceipt() {
    ReportOrderActivity orders = ordersFromCentre(R.id.rl_all_report_order);
    ReportDetailFragment detail = detail(orders, "5803");
    View page = detail.getView();
    assertEquals("蓝牙耳机", text(page, R.id.txt_goods_name));
    RecyclerView splits = page.findViewById(R.id.split_order_list);
    assertEquals(2, splits.getAdapter().getItemCount());
    // The two split orders are bound but hidden until the expand icon is clicked.
    assertEquals(View.GONE, splits.getVisibility());
    AppRule.idle(310);
    page.findViewById(R.id.ic_expand_list).performClick();
    assertEquals(View.VISIBLE, splits.getVisibility());

    AppRule.idle(310);
    page.findViewById(R.id.right_button).performClick();
    confirmDialog();
    AppRule.await(() -> "确认收货成功".equals(ShadowToast.getTextOfLatestToast()));
    // After the dialog, the right button confirms receipt and moves order 5803 to status 2 on the
    // server.
    assertEquals(2, order("5803").getIntValue("status"));
  }

  @Test
  public void detailCancelsAnUnpaidOrder() {
    ReportOrderActivity orders = ordersFromCentre(R.id.rl_all_report_order);
    View page = detail(orders, "5802").getView();
    AppRule.idle(310);
    page.findViewById(R.id.left_button).performClick();
    confirmDialog();
    AppRule.await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
    // On an unpaid order the left button cancels after the dialog, setting status -1.
    assertEquals(-1, order("5802").getIntValue("status"));
  }

  @Test
  public void goPayOpensTheRepayPage() {
    ReportOrderActivity orders = ordersFromCentre(R.id.rl_all_report_order);
    View page = detail(orders, "5802").getView();
    AppRule.idle(310);
    page.findViewById(R.id.right_button).performClick();
    AppRule.idle(100);
    Intent web = shadowOf(orders).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    // For an unpaid order the right button opens the repay page in a WebActivity with the old
    // order number 5802, and the screen ends back on the list fragment.
    assertEquals("https://mall.example/yjfApi/commandPayTradeCreateRepayOrder?orderNumOld=5802", web.getStringExtra("string"));
    assertTrue(orders.getCurrentFragment() instanceof ReportListFragment);
  }

  @Test
  public void commentWithRatingTextAndPicturesCompletesTheOrder() throws Exception {
    // Two images are put in the media store before the picker opens. The picker is awaited with
    // three tiles, of which tiles 1 and 2 are clicked and confirmed.
    PickerTest.Media media = PickerTest.mediaStore();
    PickerTest.image(media, "dish", 80, 60);
    PickerTest.image(media, "shop", 60, 80);
    ReportOrderActivity orders = ordersFromCentre(R.id.rl_all_report_order);
    clickRow(orders, "5804", true);
    ReplyOrderFragment reply = (ReplyOrderFragment) orders.getCurrentFragment();
    View form = reply.getView();
    AppRule.idle(310);
    form.findViewById(R.id.add_picture).performClick();
    RecyclerView grid = PickerTest.openPicker(orders, 3);
    grid.getChildAt(1).performClick();
    grid.getChildAt(2).performClick();
    PickerTest.find(grid.getRootView(), android.widget.Button.class).performClick();
    // The picker's result is handed back to the order screen by hand, after which the form's
    // picture list holds the two images.
    PickerTest.returnResult(orders, grid);
    RecyclerView pictures = form.findViewById(R.id.item_list);
    AppRule.await(() -> pictures.getAdapter().getItemCount() == 2);

    ((EditText) form.findViewById(R.id.comment_content)).setText("好吃");
    // four and a half stars score 9 of 10
    ((android.widget.RatingBar) form.findViewById(R.id.rating_bar)).setRating(4.5f);
    AppRule.idle(310);
    form.findViewById(R.id.submit).performClick();
    // A sent comment moves order 5804 from status 2 to 3 and stores the text, a score of 9 and two
    // comma-separated image entries.
    AppRule.await(() -> order("5804").getIntValue("status") == 3);
    JSONObject comment = order("5804").getJSONObject("comment");
    assertEquals("好吃", comment.getString("content"));
    assertEquals(9, comment.getIntValue("score"));
    assertEquals(2, comment.getString("images").split(",").length);
  }

  @Test
  public void aCommentWithoutTextIsNotSent() {
    ReportOrderActivity orders = ordersFromCentre(R.id.rl_all_report_order);
    clickRow(orders, "5804", true);
    View form = orders.getCurrentFragment().getView();
    AppRule.idle(310);
    form.findViewById(R.id.submit).performClick();
    // Without text the form shows the comment hint as a toast. After a further 300 ms the order is
    // still at status 2, so nothing was sent.
    assertEquals(orders.getString(R.string.hint_input_comment_content), ShadowToast.getTextOfLatestToast());
    AppRule.idle(300);
    assertEquals(2, order("5804").getIntValue("status"));
  }
}
