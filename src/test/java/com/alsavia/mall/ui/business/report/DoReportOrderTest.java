/*
 * Robolectric tests of a merchant submitting a report order, from the centre's supply-order card
 * or the own-orders list, through my goods, the goods' attribute amounts, the buyer's phone and
 * the invoice, to the new order's detail. The form, my goods and the amount page are fragments of
 * one ReportOrderActivity, so the helpers wait on the current fragment's type and read its views
 * through view(). The helpers chain: openGoodsAmounts calls openMyGoods, which expects the form to
 * be showing, then waits in awaitGoodsAmounts. The search test reaches the same amount page
 * another way. Other tests check that a refusal arriving after the screen is destroyed shows no
 * toast, and that the form refuses a goods with no amount chosen.
 */
package com.alsavia.mall.ui.business.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.business.CenterSupplyOrder;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.business.MerCenterFragment;
import com.alsavia.mall.ui.business.MerchantSteps;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Submitting a report from the merchant centre's 报单 entry or the order list's report action: my goods (Merchant/ajax_GoodsList2),
 * their attributes and amounts (Merchant/ajax_GetGoodsInfo2), the buyer (Merchant/ajax_ConsumerInfo2),
 * the invoice, then Merchant/ajax_SubmitForm and the new order's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class DoReportOrderTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Looks only in the current fragment's view and throws a NullPointerException while that
   * fragment has none, which is why the awaits check getView() before calling it.
   */
  private static View view(ReportOrderActivity activity, int id) {
    return activity.getCurrentFragment().getView().findViewById(id);
  }

  /** The 报单 entry of the merchant centre's supply-order card, once Merchant/GetInfo has filled the centre. */
  private static View reportEntry(MainActivity main) {
    MerCenterFragment centre = MerchantSteps.centre(main);
    java.util.List<?> items = ((MultiTypeAdapter) centre.recyclerView.getAdapter()).getItems();
    // Finds the first CenterSupplyOrder card; if the centre has none, get runs past the end and
    // throws IndexOutOfBoundsException.
    int card = 0;
    while (!(items.get(card) instanceof CenterSupplyOrder)) card++;
    // Scrolling binds the card's view holder so its report entry can be found.
    centre.recyclerView.scrollToPosition(card);
    AppRule.idle(20);
    return centre.recyclerView.findViewHolderForAdapterPosition(card).itemView.findViewById(R.id.order_item_report_order);
  }

  /** The report form from the order list's report action. */
  private static ReportOrderActivity formFromList() {
    ReportOrderActivity activity = ReportSteps.openOwnOrders("13800000002", 4);
    // txt_right is the order list's report action, which shows the report form in the same
    // activity.
    MerchantSteps.tap(activity.findViewById(R.id.txt_right));
    return activity;
  }

  /** The report form, then my goods: only the one with a service-fee rate. */
  private static ReportOrderActivity openMyGoods(ReportOrderActivity activity) {
    MerchantSteps.await(() -> activity.getCurrentFragment() instanceof DoReportOrderFragment);
    MerchantSteps.tap(view(activity, R.id.rr_add_goods));
    // Both the fragment type and a one-row adapter are required, so neither the form still showing
    // nor a list still loading passes.
    MerchantSteps.await(() -> activity.getCurrentFragment() instanceof ReportMyGoodsFragment
        && ((RecyclerView) view(activity, R.id.item_list)).getAdapter().getItemCount() == 1);
    return activity;
  }

  /** The goods' attribute amounts (Merchant/ajax_GetGoodsInfo2), once its report button was tapped. */
  private static void awaitGoodsAmounts(ReportOrderActivity activity) {
    // The checks run in order, so view() is reached only once the amount page's view exists; the
    // page then holds two attribute rows.
    MerchantSteps.await(() -> activity.getCurrentFragment() instanceof GoodsAttributeAmountFragment
        && activity.getCurrentFragment().getView() != null
        && ((RecyclerView) view(activity, R.id.item_list)).getAdapter().getItemCount() == 2);
  }

  private static ReportOrderActivity openGoodsAmounts(ReportOrderActivity form) {
    ReportOrderActivity activity = openMyGoods(form);
    // btn_report sits inside row 0 of my goods.
    MerchantSteps.clickInRow((RecyclerView) view(activity, R.id.item_list), 0, R.id.btn_report);
    awaitGoodsAmounts(activity);
    return activity;
  }

  /** A merchant that may not report (Merchant/GetInfo's isAllowReport 1) has no 报单 entry. */
  @Test
  public void aMerchantNotAllowedToReportSeesNoEntry() {
    MainActivity main = MerchantSteps.openMerchantCentre("13800000003");
    // The entry is still in the card's layout, so reportEntry finds it; it is only hidden.
    assertEquals(View.GONE, reportEntry(main).getVisibility());
  }

  @Test
  public void reportSubmittedOpensTheNewOrder() {
    MainActivity main = MerchantSteps.openMerchantCentre("13800000002");
    View entry = reportEntry(main);
    assertEquals(View.VISIBLE, entry.getVisibility());
    MerchantSteps.tap(entry);
    // MerchantSteps.next builds the ReportOrderActivity the tap started, and the flow runs on to
    // the attribute amounts.
    ReportOrderActivity activity = openGoodsAmounts(MerchantSteps.next(main, ReportOrderActivity.class));
    RecyclerView amounts = (RecyclerView) view(activity, R.id.item_list);
    AppRule.idle(50);
    ((EditText) amounts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picker_count)).setText("3");
    assertEquals("38.40", ((TextView) view(activity, R.id.total_price)).getText().toString());
    // ensure takes the amounts back to the report form, which then shows the chosen goods' name.
    MerchantSteps.tap(view(activity, R.id.ensure));
    MerchantSteps.await(() -> activity.getCurrentFragment() instanceof DoReportOrderFragment
        && activity.getCurrentFragment().getView() != null
        && "手撕面包 400g".equals(((TextView) view(activity, R.id.txt_goods_name)).getText().toString()));

    ((EditText) view(activity, R.id.phone)).setText("13800000001");
    // The report button only turns on after the phone is entered, so the test waits on isEnabled
    // before reading the buyer's nickname.
    View ensure = view(activity, R.id.btn_ensure_report_order);
    MerchantSteps.await(ensure::isEnabled);
    assertEquals("小明", ((TextView) view(activity, R.id.txt_payer_nickname)).getText().toString());
    ((EditText) view(activity, R.id.first_invoice_edt)).setText("小明");
    ((EditText) view(activity, R.id.second_invoice_edt)).setText("xiaoming@mail.example");
    MerchantSteps.tap(ensure);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // Confirming the dialog sends the form.
    MerchantSteps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

    ReportSteps.awaitDetail(activity);
    assertEquals("报单成功", ShadowToast.getTextOfLatestToast());
    assertEquals("待付款", ReportSteps.text(activity, R.id.txt_status));
    // The service price of 3.84 is 10% of the 38.40 total.
    assertEquals("¥3.84", ReportSteps.text(activity, R.id.txt_service_price));
    JSONArray orders = (JSONArray) ServerRule.table("report_orders");
    // The new order is the last row of report_orders.
    JSONObject order = orders.getJSONObject(orders.size() - 1);
    assertEquals(3, order.getIntValue("goodsCount"));
    assertEquals("13800000001", order.getString("payerAccount"));
    assertEquals(2, order.getIntValue("invoiceType"));
  }

  /** My goods searched by name (SearchActivity 0xFC): the goods found is reported as from the list. */
  @Test
  public void goodsToReportFoundBySearch() {
    ReportOrderActivity activity = openMyGoods(formFromList());
    // action_search opens SearchActivity, asked for goods through the integer extra.
    MerchantSteps.tap(activity.findViewById(R.id.action_search));
    SearchActivity search = MerchantSteps.next(activity, SearchActivity.class);
    assertEquals(SearchActivity.TYPE_GOODS, search.getIntent().getIntExtra("integer", 0));
    RecyclerView found = search.findViewById(R.id.item_list);
    EditText keyword = search.findViewById(R.id.text_search);
    keyword.setText("面包");
    // The search runs on the keyboard's search action, not on typing.
    keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    // The result must be one ProductInfo row before its report button is tapped; the amount page
    // then opens in the report activity.
    MerchantSteps.await(() -> ((MultiTypeAdapter) found.getAdapter()).getItems().size() == 1
        && ((MultiTypeAdapter) found.getAdapter()).getItems().get(0) instanceof ProductInfo);
    MerchantSteps.clickInRow(found, 0, R.id.btn_report);
    awaitGoodsAmounts(activity);
  }

  /** The user closed the report screen before the goods' amounts were refused (the goods went away). */
  @Test
  public void aRefusalAfterTheScreenClosedIsDropped() {
    org.robolectric.android.controller.ActivityController<ReportOrderActivity> screen = ReportSteps.ownOrders("13800000002", 4);
    // The sticky event asks the report activity for the by-amount page of goods 9999, whose
    // amounts are then refused.
    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new ReportOrderActivity.StickyReportEvent(
        ReportOrderActivity.PAGE_REPORT_BY_AMOUNT, "9999", 0));
    // Runs the pending fragment transaction now so the page's view and its refresh layout exist.
    screen.get().getSupportFragmentManager().executePendingTransactions();
    android.support.v4.widget.SwipeRefreshLayout refresh = (android.support.v4.widget.SwipeRefreshLayout) view(screen.get(), R.id.list_refresh);
    // Runs main-looper tasks one at a time, at most 10000, until the refresh starts, so the
    // request is out but unanswered when the screen is destroyed.
    for (int i = 0; i < 10000 && !refresh.isRefreshing(); i++) {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
    }
    assertTrue(refresh.isRefreshing()); // the request is out
    // The screen is destroyed before the answer; the idle then lets the refusal arrive, and no
    // toast may follow.
    screen.pause().stop().destroy();
    AppRule.idle(1500);
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }

  /** No amount chosen: the attribute page refuses it, and the report form's button stays off. */
  @Test
  public void reportWithoutGoodsIsRefused() {
    ReportOrderActivity activity = openGoodsAmounts(formFromList());
    // No count was entered, so ensure only shows a toast and the amount page stays.
    MerchantSteps.tap(view(activity, R.id.ensure));
    assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.getCurrentFragment() instanceof GoodsAttributeAmountFragment);
    // Two pops go back past the amount page and my goods to the form.
    activity.getSupportFragmentManager().popBackStackImmediate();
    activity.getSupportFragmentManager().popBackStackImmediate();
    MerchantSteps.await(() -> view(activity, R.id.btn_ensure_report_order) != null);
    // With no goods chosen the report button stays disabled.
    assertFalse(view(activity, R.id.btn_ensure_report_order).isEnabled());
  }
}
