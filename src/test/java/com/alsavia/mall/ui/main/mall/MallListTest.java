/*
 * Opens MallListActivity through its startWithPurchase method from a bare activity and checks the
 * list fragment against the ServerRule data. It covers wholesale goods, medicine-type shops with
 * their hint and navigation link, the search and map actions, and the city and category pickers
 * whose results reload the list. openList sets the device location first and builds the started
 * intent with ShopDetailTest.next. Rows are read with ShopDetailTest.rowsOf, which waits for more
 * than one row, or with tabless followed by rowsOfNow. Tests call the fragment's onItemClick
 * directly and hand results to onActivityResult themselves.
 */
package com.alsavia.mall.ui.main.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.ProductCategory;
import com.alsavia.mall.model.ShopInfo;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The mall list (goods, purchase goods, shops of the medicine type) and the category picker. */
@RunWith(RobolectricTestRunner.class)
public class MallListTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * The longitude and latitude passed to the start method are the same point the device location
   * is given just before.
   */
  static MallListActivity openList(String city, String type, boolean purchase) {
    ShopDetailTest.putDeviceInBeijing();
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    MallListActivity.startWithPurchase(from, city, type, "", 116.4074, 39.9042, purchase);
    return ShopDetailTest.next(from, MallListActivity.class);
  }

  @Test
  public void purchaseToolListsWholesaleGoodsThatOpenAsWholesale() {
    MallListActivity list = openList("全部", "", true);
    MallListFragment fragment = (MallListFragment) list.getCurrentFragment();
    List<Object> rows = ShopDetailTest.rowsOf(fragment);
    assertEquals(2, rows.size());
    GoodsInfo water = (GoodsInfo) rows.get(0);
    assertEquals("矿泉水 550ml 整箱", water.getName());
    assertEquals("24.00", water.getPrice()); // the purchase price
    // onItemClick is called directly with a null view and position 0. The product screen is
    // started with integer extra 4, where a shop's retail row in ShopDetailTest sends 1.
    fragment.onItemClick(null, 0);
    Intent product = shadowOf(list).getNextStartedActivity();
    assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
    assertEquals(4, product.getIntExtra("integer", 0));
  }

  @Test
  public void medicineTypeListsShopsNearestFirstWithTheHint() {
    MallListActivity list = openList("北京市", "1000", false);
    assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.the_medicine_hint).getVisibility());
    MallListFragment fragment = (MallListFragment) list.getCurrentFragment();
    // The shop list can hold a single row, so it is read through tabless instead of rowsOf.
    List<Object> rows = ShopDetailTest.rowsOfNow(tabless(fragment));
    ShopInfo shop = (ShopInfo) rows.get(0);
    assertEquals("同仁大药房", shop.getMerchantName());
    assertTrue(shop.getDistance() > 0);
    fragment.onItemClick(null, 0);
    // Clicking the shop row starts a screen with the shop's id as its string extra.
    assertEquals("5601", shadowOf(list).getNextStartedActivity().getStringExtra("string"));
  }

  @Test
  public void aShopRowNavigatesFromHereToTheShop() {
    ShopDetailTest.putDeviceInBeijing();
    AppRule.loginAs("13800000001");
    // A location is requested up front so that a device position is available when the navigation
    // link is built.
    com.alsavia.mall.support.LocationMgr.getInstance().requestLocation(null);
    MallListActivity list = openList("北京市", "1000", false);
    MallListFragment fragment = tabless((MallListFragment) list.getCurrentFragment());
    AppRule.await(() -> fragment.recyclerView.findViewHolderForAdapterPosition(0) != null);
    ShopDetailTest.click(fragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.navigation));
    String go = shadowOf(list).getNextStartedActivity().getDataString();
    // The link runs from the device position to the shop's coordinates, so both the location and
    // the shop data must be in place before the click.
    assertTrue(go, go.startsWith("http://uri.amap.com/navigation?from=116.4074,39.9042"));
    assertTrue(go.contains("&to=116.418,39.912")); // 同仁大药房
  }

  /** rowsOf waits for two rows; a list of one row is complete once its request has finished. */
  static MallListFragment tabless(MallListFragment fragment) {
    // The wait needs both conditions: loading false and at least one item mean the request
    // finished with results. The extra idle lets the rows bind before tests look up view holders.
    AppRule.await(() -> !fragment.loading && fragment.recyclerView.getAdapter().getItemCount() > 0);
    AppRule.idle(300);
    return fragment;
  }

  @Test
  public void theHeaderOpensTheGoodsSearchAndTheMap() {
    MallListActivity list = openList("全部", "", true);
    ShopDetailTest.click(list.findViewById(R.id.action_search));
    // The search screen is started for a result with request code 251, and its boolean extra set
    // to true marks the purchase goods.
    org.robolectric.shadows.ShadowActivity.IntentForResult search = shadowOf(list).getNextStartedActivityForResult();
    assertEquals(251, search.requestCode);
    assertTrue(search.intent.getBooleanExtra("boolean", false)); // the purchase goods
    ShopDetailTest.click(list.findViewById(R.id.action_location));
    assertEquals(com.alsavia.mall.ui.main.MapSearchShopActivity.class.getName(),
        shadowOf(list).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void cityButtonReloadsTheListForTheChosenCity() {
    MallListActivity list = openList("北京市", "", false);
    MallListFragment goods = (MallListFragment) list.getCurrentFragment();
    ShopDetailTest.rowsOf(goods);
    ShopDetailTest.click(list.findViewById(R.id.ll_city));
    // No picker screen runs here. onActivityResult receives RESULT_OK and the chosen city under
    // the data extra.
    org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
    assertEquals(com.alsavia.mall.ui.main.search.SearchActivity.TYPE_CITY, pick.requestCode);
    list.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", "上海市"));
    assertEquals("上海市", ((android.widget.TextView) list.findViewById(R.id.city)).getText().toString());
    // goods is the fragment fetched before the pick, so its loading flag and rows show the reload
    // for the new city.
    AppRule.await(() -> !goods.loading && ShopDetailTest.rowsOfNow(goods).size() == 2);
    assertEquals("纯棉T恤", ((GoodsInfo) ShopDetailTest.rowsOfNow(goods).get(0)).getName());
  }

  @Test
  public void typeButtonPicksACategoryForTheList() {
    MallListActivity list = openList("北京市", "", false);
    ShopDetailTest.click(list.findViewById(R.id.ll_type));
    Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
    // The picker is built from the intent the list started, so it sees the same extras the list
    // sent.
    ProductCategoryActivity picker = Robolectric.buildActivity(ProductCategoryActivity.class, pick).setup().get();
    ProductCategoryFragment fragment = (ProductCategoryFragment) picker.getCurrentFragment();
    android.support.v7.widget.RecyclerView right = picker.findViewById(R.id.right_recycler);
    AppRule.await(() -> right.getAdapter().getItemCount() > 0);
    // The first top category (食品饮料) shows its three sub categories; 饮料乳品 is the second.
    assertEquals(3, right.getAdapter().getItemCount());
    // Position 1 of the right list is the second sub category. Choosing it finishes the picker
    // with a result that parseResult turns back into a ProductCategory.
    fragment.onItemClick(right, 1);
    assertTrue(picker.isFinishing());
    ProductCategory drinks = ProductCategoryActivity.parseResult(shadowOf(picker).getResultCode(),
        shadowOf(picker).getResultIntent());
    assertEquals("饮料乳品", drinks.getName());

    // The picker's own result intent goes to the list with the category request code, so the list
    // reads the same data the picker produced.
    list.onActivityResult(ProductCategoryActivity.REQUEST_CODE_CATEGORY, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    assertEquals("饮料乳品", ((android.widget.TextView) list.findViewById(R.id.type)).getText().toString());
    // The list reloads with the goods of that category.
    MallListFragment goods = (MallListFragment) list.getCurrentFragment();
    // The fragment is fetched again after the result, and the wait covers the reload with the
    // goods of that category.
    AppRule.await(() -> !goods.loading && ShopDetailTest.rowsOfNow(goods).size() == 2);
    assertEquals("矿泉水 550ml", ((GoodsInfo) ShopDetailTest.rowsOfNow(goods).get(0)).getName());
  }
}
