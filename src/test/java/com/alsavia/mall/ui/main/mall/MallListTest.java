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
    List<Object> rows = ShopDetailTest.rowsOfNow(tabless(fragment));
    ShopInfo shop = (ShopInfo) rows.get(0);
    assertEquals("同仁大药房", shop.getMerchantName());
    assertTrue(shop.getDistance() > 0);
    fragment.onItemClick(null, 0);
    assertEquals("5601", shadowOf(list).getNextStartedActivity().getStringExtra("string"));
  }

  /** rowsOf waits for two rows; a list of one row is complete once its request has finished. */
  static MallListFragment tabless(MallListFragment fragment) {
    AppRule.await(() -> !fragment.loading && fragment.recyclerView.getAdapter().getItemCount() > 0);
    AppRule.idle(300);
    return fragment;
  }

  @Test
  public void typeButtonPicksACategoryForTheList() {
    MallListActivity list = openList("北京市", "", false);
    ShopDetailTest.click(list.findViewById(R.id.ll_type));
    Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
    ProductCategoryActivity picker = Robolectric.buildActivity(ProductCategoryActivity.class, pick).setup().get();
    ProductCategoryFragment fragment = (ProductCategoryFragment) picker.getCurrentFragment();
    android.support.v7.widget.RecyclerView right = picker.findViewById(R.id.right_recycler);
    AppRule.await(() -> right.getAdapter().getItemCount() > 0);
    // The first top category (食品饮料) shows its three sub categories; 饮料乳品 is the second.
    assertEquals(3, right.getAdapter().getItemCount());
    fragment.onItemClick(right, 1);
    assertTrue(picker.isFinishing());
    ProductCategory drinks = ProductCategoryActivity.parseResult(shadowOf(picker).getResultCode(),
        shadowOf(picker).getResultIntent());
    assertEquals("饮料乳品", drinks.getName());

    list.onActivityResult(ProductCategoryActivity.REQUEST_CODE_CATEGORY, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    assertEquals("饮料乳品", ((android.widget.TextView) list.findViewById(R.id.type)).getText().toString());
  }
}
