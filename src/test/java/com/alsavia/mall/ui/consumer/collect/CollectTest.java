/*
 * Robolectric tests of the collection screen for one logged-in user, whose collections live in the
 * server rule's table. open logs in, starts CollectActivity the way the user centre does from
 * MainActivity, builds it from the recorded intent and keeps its current fragment. The tests wait
 * for rows through SearchCityTest.rowsWhen and check both the list and the server table. Products
 * are the first tab and shops the second; txt_right turns on edit mode, where per-row actions and
 * clear-all appear.
 */
package com.alsavia.mall.ui.consumer.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.consumer.CollectProduct;
import com.alsavia.mall.model.consumer.CollectShop;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.search.SearchCityTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My collection (user centre tool): products and shops, deleting some or all. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  private CollectActivity activity;
  private CollectListFragment list;

  @Before
  public void open() {
    // The collections helper counts rows of uid 10007, so its counts are meant for this login.
    AppRule.loginAs("13900000007");
    // the user centre's tool starts it from the main screen
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // start only records an intent on the main screen; the activity is then built from that intent
    // so it gets the same extras.
    CollectActivity.start(main);
    Intent next = shadowOf(main).getNextStartedActivity();
    activity = Robolectric.buildActivity(CollectActivity.class, next).setup().get();
    list = (CollectListFragment) activity.getCurrentFragment();
  }

  private List<Object> rowsWhen(java.util.function.Predicate<List<Object>> check) {
    // Polling is left to SearchCityTest.rowsWhen, and the fragment's rows are returned once check
    // holds.
    return SearchCityTest.rowsWhen(list, check);
  }

  private List<Object> rowsOf(Class<?> type) {
    // Waits until the first row has the given type, which tells product rows from shop rows and
    // from the NoData placeholder after a tab switch or reload.
    return rowsWhen(rows -> !rows.isEmpty() && type.isInstance(rows.get(0)));
  }

  private View row(int position) {
    // measure(0, 0) is UNSPECIFIED, so rows take their natural height; the 4000 px tall layout
    // keeps the requested position among the laid-out rows.
    list.recyclerView.measure(0, 0);
    list.recyclerView.layout(0, 0, 1080, 4000);
    RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(position);
    return holder.itemView;
  }

  private static List<String> names(List<Object> rows) {
    List<String> names = new ArrayList<>();
    for (Object row : rows) {
      // Any row that is not a CollectProduct is cast to CollectShop, so a NoData row here throws a
      // ClassCastException.
      names.add(row instanceof CollectProduct ? ((CollectProduct) row).getName() : ((CollectShop) row).getName());
    }
    return names;
  }

  private static int collections(int ctype) {
    int n = 0;
    // Reads the server rule's live table, so the count reflects deletions the screen has made.
    for (Object c : (JSONArray) ServerRule.table("collections")) {
      JSONObject row = (JSONObject) c;
      // The tests use ctype 1 for products and 2 for shops. Three products exist at the start, one
      // delete leaves 2, and clear-all on shops leaves 0 shops and 3 products.
      if (row.getIntValue("uid") == 10007 && row.getIntValue("ctype") == ctype) n++;
    }
    return n;
  }

  @Test
  public void productsThenShopsNewestFirst() {
    // The product tab is the default one, listed newest first.
    assertEquals(List.of("双人火锅套餐", "纯牛奶 250ml", "矿泉水 550ml"), names(rowsOf(CollectProduct.class)));
    ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
    List<Object> shops = rowsOf(CollectShop.class);
    assertEquals(List.of("解放碑火锅", "老王便利店"), names(shops));
    // The second shop carries three recommended items.
    assertEquals(3, ((CollectShop) shops.get(1)).getRecommendList().size());
  }

  @Test
  public void editModeDeletesTheChosenProduct() {
    // Waits for the product rows first, so row(1) has a holder.
    rowsOf(CollectProduct.class);
    View action = row(1).findViewById(R.id.product_action);
    // Outside edit mode the row's action is hidden.
    assertEquals(View.GONE, action.getVisibility());
    activity.findViewById(R.id.txt_right).performClick();
    // Idling lets the rows rebind after edit mode starts, so the row is fetched again rather than
    // reusing the old view.
    shadowOf(Looper.getMainLooper()).idle();
    action = row(1).findViewById(R.id.product_action);
    assertEquals(View.VISIBLE, action.getVisibility());
    action.performClick();
    // the list reloads once the server has deleted it
    rowsWhen(rows -> collections(1) == 2 && names(rows).equals(List.of("双人火锅套餐", "矿泉水 550ml")));
  }

  @Test
  public void clearAllEmptiesTheShopTab() {
    ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
    rowsOf(CollectShop.class);
    // Edit mode on the shop tab shows the activity's clear-all button.
    activity.findViewById(R.id.txt_right).performClick();
    View clearAll = activity.findViewById(R.id.collect_clear_all);
    assertEquals(View.VISIBLE, clearAll.getVisibility());
    clearAll.performClick();
    // After clear-all, the shop tab holds a single NoData row.
    assertTrue(rowsOf(NoData.class).size() == 1);
    // Only the shop collections are removed on the server; the three products stay.
    assertEquals(0, collections(2));
    assertEquals(3, collections(1));
  }
}
