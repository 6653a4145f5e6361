/*
 * Robolectric tests of the merchant's purchase tool: the supplier goods list, filtering it by a
 * picked city, opening a wholesale goods' shop or a supplier's channel, the history tab with its
 * date filter, full and partial receipt, and calling a purchase's supplier. Screens are reached
 * through ProductMgrTest's centreTool, openRow and next, and list rows are read through the
 * current fragment of a FragmentContainerActivity, because the goods and history pages swap
 * fragments in one activity. history() puts the screen on its history tab, and clickInRow and
 * positive tap a row's button and then the latest dialog's positive button. left() reads what the
 * app changed in the purchaseHistory table.
 */
package com.alsavia.mall.ui.business.purchase;

import static com.alsavia.mall.ui.business.product.ProductMgrTest.centreTool;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;
import android.support.v7.widget.RecyclerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.ui.business.product.ProductMgrTest;
import com.alsavia.mall.ui.main.mall.MallListActivity;
import com.alsavia.mall.ui.main.mall.MallListFragment;
import com.alsavia.mall.ui.main.mall.ShopDetailActivity;
import com.alsavia.mall.ui.main.search.SearchActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 采购 from the merchant centre's tools: suppliers' goods and channels, the history, receipts. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Returns an empty list while the current fragment has no view yet, so await predicates can call
   * it before the page is built; after a fragment switch the rows come from the new fragment.
   */
  static List<?> rows(Activity a) {
    android.view.View v = ((FragmentContainerActivity) a).getCurrentFragment().getView();
    return v == null ? new ArrayList<>() : rows(v);
  }

  /**
   * Reads the MultiTypeAdapter items of the view's item_list; the cast fails if the list is bound
   * to another adapter.
   */
  static List<?> rows(android.view.View v) {
    return ((me.drakeet.multitype.MultiTypeAdapter) ((RecyclerView) v.findViewById(R.id.item_list)).getAdapter()).getItems();
  }

  @Test
  public void theListShowsTheSuppliersGoods() {
    Activity purchase = centreTool("采购");
    // Waits for exactly four supplier goods before reading titles; each row must be a Purchase
    // here.
    AppRule.await(() -> rows(purchase).size() == 4);
    List<String> titles = new ArrayList<>();
    for (Object o : rows(purchase)) titles.add(((Purchase) o).getTitle());
    assertEquals(Arrays.asList("矿泉水 550ml 整箱", "纯牛奶 250ml 整箱", "纯棉T恤 批发", "橙汁 1L 整箱"), titles);
  }

  @Test
  public void aPickedCityReloadsTheListWithThatCitysGoods() {
    Activity purchase = centreTool("采购");
    AppRule.await(() -> rows(purchase).size() == 4);
    AppRule.idle(350);
    // search_all opens SearchActivity for a result; the test does not run that screen but checks
    // the request and feeds the answer back itself.
    purchase.findViewById(R.id.search_all).performClick();
    Intent pick = shadowOf(purchase).getNextStartedActivityForResult().intent;
    // The picker's type travels in the int extra named integer; 0 comes back if it is missing.
    assertEquals(SearchActivity.TYPE_CITY, pick.getIntExtra("integer", 0));
    // The result carries the city in the data extra; the list then reloads with the one goods of
    // that city.
    shadowOf(purchase).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "上海市"));
    AppRule.await(() -> rows(purchase).size() == 1);
    assertEquals("纯棉T恤 批发", ((Purchase) rows(purchase).get(0)).getTitle());
  }

  @Test
  public void aWholesaleGoodsShopNameOpensTheSuppliersShop() {
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    // MallListActivity is started straight from a bare Activity with the arguments the purchase
    // tool passes, without logging in or opening the centre.
    MallListActivity.startWithPurchase(from, "全部", "", "全部", 0, 0, true); // as the user centre's purchase tool
    MallListActivity list = (MallListActivity) ProductMgrTest.next();
    AppRule.await(() -> !rows(list).isEmpty());
    ((MallListFragment) list.getCurrentFragment()).onItemClick(null, 0); // 矿泉水 550ml 整箱
    Activity product = ProductMgrTest.next();
    // product_shop may not be inflated yet, so the null check comes before the text read in the
    // same await.
    AppRule.await(() -> product.findViewById(R.id.product_shop) != null
        && ProductMgrTest.text(product, R.id.product_shop).equals("京东郊批发部"));
    AppRule.idle(350);
    product.findViewById(R.id.product_shop).performClick();
    // The shop's id travels in the string extra; the test reads it from the recorded intent
    // without starting ShopDetailActivity.
    Intent shop = shadowOf(product).getNextStartedActivity();
    assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
    assertEquals("5602", shop.getStringExtra("string")); // 京东郊批发部's user id
  }

  @Test
  public void theHistoryTabListsThePurchasesNewestFirst() {
    Activity purchase = centreTool("采购");
    AppRule.idle(350);
    ((RadioButton) purchase.findViewById(R.id.action_history)).setChecked(true);
    // Both checks are needed: the rows must be PurchaseHistory rather than the goods tab's
    // Purchase rows, and there must be two; newest first puts 6201 on top.
    AppRule.await(() -> rows(purchase).size() == 2 && rows(purchase).get(0) instanceof PurchaseHistory);
    assertEquals("6201", ((PurchaseHistory) rows(purchase).get(0)).getHistoryID());
  }

  @Test
  public void aPickedDateListsThatDaysPurchases() {
    Activity purchase = history();
    AppRule.idle(350);
    purchase.findViewById(R.id.search_all).performClick();
    ((android.widget.DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(2026, 11, 1);
    positive();
    AppRule.await(() -> rows(purchase).size() == 1);
    assertEquals("6202", ((PurchaseHistory) rows(purchase).get(0)).getHistoryID());
  }

  @Test
  public void aSuppliersChannelListsItsGoods() {
    Activity purchase = centreTool("采购");
    AppRule.await(() -> rows(purchase).size() == 4);
    // Row 0 is the first title asserted in theListShowsTheSuppliersGoods.
    Activity product = ProductMgrTest.openRow(purchase, 0); // 矿泉水 550ml 整箱, price seen
    AppRule.await(() -> product.findViewById(R.id.purchase_shop) != null
        && ProductMgrTest.text(product, R.id.purchase_shop).equals("清泉水业"));
    AppRule.idle(350);
    // purchase_shop_more opens the supplier's channel, titled with the supplier's name and listing
    // its two goods.
    product.findViewById(R.id.purchase_shop_more).performClick();
    Activity channel = ProductMgrTest.next();
    assertEquals("清泉水业", ProductMgrTest.text(channel, R.id.title));
    AppRule.await(() -> rows(channel).size() == 2);
    assertEquals("纯牛奶 250ml 整箱", ((Purchase) rows(channel).get(1)).getTitle());
  }

  @Test
  public void confirmingAllPacksReceivesTheWholePurchase() {
    Activity purchase = history();
    // Row 0 is purchase 6201, whose two packs still have goods to receive.
    clickInRow(purchase, R.id.purchase_confirm);
    positive();
    AppRule.await(() -> "收货成功".equals(ShadowToast.getTextOfLatestToast()));
    // The await re-reads the first row until its status is 2, the value a full receipt leaves.
    AppRule.await(() -> ((PurchaseHistory) rows(purchase).get(0)).getStatus() == 2);
    // left() joins each pack's left count, so a full receipt reads [0,0].
    assertEquals("[0,0]", left("6201"));
  }

  @Test
  public void aPartialReceiptTakesThePickedCountsOffWhatIsLeft() {
    Activity purchase = history();
    clickInRow(purchase, R.id.purchase_confirm_part);
    Activity detail = ProductMgrTest.next();
    AppRule.await(() -> rows(detail).size() == 2);
    // picker_add in the first pack's row raises that pack's count by one per tap; it is tapped
    // twice below.
    View add = ((RecyclerView) detail.findViewById(R.id.item_list)).findViewHolderForAdapterPosition(0)
        .itemView.findViewById(R.id.picker_add);
    AppRule.idle(350);
    add.performClick();
    AppRule.idle(350);
    add.performClick();
    AppRule.idle(350);
    detail.findViewById(R.id.confirm).performClick();
    positive();
    AppRule.await(detail::isFinishing);
    assertEquals("[4,4]", left("6201")); // 6 - 2, and none of the second pack
    // After a partial receipt the first purchaseHistory row's status is 1, against the 2 of a full
    // receipt.
    assertEquals(1, ((JSONArray) ServerRule.table("purchaseHistory")).getJSONObject(0).getIntValue("status"));
  }

  @Test
  public void theSupplierIsCalledFromAPurchase() {
    Activity purchase = history();
    clickInRow(purchase, R.id.purchase_connect);
    positive();
    // After the dialog is confirmed the app starts a dial intent with the supplier's number; the
    // shadow records it instead of dialing.
    Intent dial = shadowOf(purchase).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13700006101", dial.getDataString());
  }

  /**
   * Switches the purchase screen to its history tab and waits for two PurchaseHistory rows; the
   * tests using it act on row 0.
   */
  private static Activity history() {
    Activity purchase = centreTool("采购");
    AppRule.idle(350);
    ((RadioButton) purchase.findViewById(R.id.action_history)).setChecked(true);
    AppRule.await(() -> rows(purchase).size() == 2 && rows(purchase).get(0) instanceof PurchaseHistory);
    return purchase;
  }

  /** Clicks a button of the first history row (6201, waiting for receipt). */
  private static void clickInRow(Activity purchase, int id) {
    android.view.View v = ((FragmentContainerActivity) purchase).getCurrentFragment().getView();
    RecyclerView list = v.findViewById(R.id.item_list);
    AppRule.idle(350);
    // The button is looked up inside the row's itemView, since every history row has its own view
    // with this id.
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
  }

  /**
   * Taps the positive button of the most recent dialog; the cast fails if that dialog is not an
   * AlertDialog.
   */
  private static void positive() {
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idle(0);
  }

  /** What is left of each pack of a purchase. */
  private static String left(String historyID) {
    for (Object o : (JSONArray) ServerRule.table("purchaseHistory")) {
      JSONObject row = (JSONObject) o;
      if (historyID.equals(row.getString("historyID"))) {
        List<Integer> left = new ArrayList<>();
        // Each pack adds its left value in table order; getIntValue reads a missing left as 0.
        for (Object pack : row.getJSONArray("packs")) left.add(((JSONObject) pack).getIntValue("left"));
        // List.toString gives "[4, 4]"; stripping spaces makes it "[4,4]", the form the tests
        // compare with.
        return left.toString().replace(" ", "");
      }
    }
    // An unknown history id fails the test.
    throw new AssertionError("no purchase " + historyID);
  }
}
