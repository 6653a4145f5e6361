/*
 * Robolectric tests that drive the merchant centre into the goods-management tool and check its
 * goods list per tab and taking a goods off the shelf, checked against the fake server's goods
 * table. The static helpers here are shared with PurchaseTest: centreTool opens a tool of the
 * centre, openRow clicks a list row, and next builds whatever activity the app started last. rows,
 * names and text read the item_list's MultiTypeAdapter items and a view's text, and goods looks a
 * row up in ServerRule's goods table. A helper that clicks a row scrolls to it first so its view
 * holder exists, and each click that starts a screen is followed by next().
 */
package com.alsavia.mall.ui.business.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.business.CenterTools;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MainActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 商品管理 from the merchant centre's tools: the goods by status, a product's form, the shelf. */
@RunWith(RobolectricTestRunner.class)
public class ProductMgrTest {
  /**
   * Both rules are instance fields, so JUnit applies them around every test; the assertions then
   * read ServerRule's tables after the app has acted on them.
   */
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void theTabsListTheMerchantsGoodsByStatus() {
    Activity mgr = centreTool("商品管理");
    // The list fills after the screen is built, so the test waits for four rows before comparing
    // names; names() casts each row to ProductInfo.
    AppRule.await(() -> names(mgr).size() == 4);
    assertEquals(Arrays.asList("矿泉水 550ml", "薯片 原味", "纯牛奶 250ml", "手撕面包 400g"), names(mgr));

    AppRule.idle(350);
    ((TabLayout) mgr.findViewById(R.id.product_mgr_tab)).getTabAt(2).select();
    AppRule.await(() -> names(mgr).equals(Arrays.asList("橙汁 1L")));
  }

  @Test
  public void aProductOnTheShelfOpensInItsFormAndIsTakenOff() {
    Activity mgr = centreTool("商品管理");
    AppRule.await(() -> names(mgr).size() == 4);
    // Row 3 is the fourth name asserted above, 手撕面包 400g, whose form is checked next.
    Activity edit = openRow(mgr, 3);
    AppRule.await(() -> text(edit, R.id.product_name).equals("手撕面包 400g"));
    assertEquals("休闲零食", text(edit, R.id.product_category));
    assertEquals(edit.getString(R.string.text_off_shelf), text(edit, R.id.product_shelf_switch));
    // The form shows the goods' name but does not let it be edited.
    assertTrue(!edit.findViewById(R.id.product_name).isEnabled());

    AppRule.idle(350);
    // The switch reads text_off_shelf, so this tap takes the goods off the shelf; the form
    // finishes itself once that succeeds.
    edit.findViewById(R.id.product_shelf_switch).performClick();
    AppRule.await(edit::isFinishing);
    assertEquals("下架成功", ShadowToast.getTextOfLatestToast());
    // Goods 6001 is the row opened above; its goods_state reads 3 after the take-off.
    assertEquals(3, goods("6001").getIntValue("goods_state"));
  }

  /** Logged in as merchant 13800000002 in the merchant mode, clicks a tool of the centre tab. */
  public static Activity centreTool(String tool) {
    // The session is set up before MainActivity is built from the signed intent.
    AppRule.loginAs("13800000002");
    UserSession.setInBusiness(true);
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    AppRule.idle(350);
    main.findViewById(R.id.tab_item_myself).performClick();
    // The centre's tools appear after the tab is shown, so the index is polled until toolAt stops
    // returning -1, then read again because the lambda's value is not kept.
    AppRule.await(() -> toolAt(main, tool) >= 0);
    int at = toolAt(main, tool);
    RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.item_list);
    // Scrolling makes RecyclerView bind a holder for that position; without it
    // findViewHolderForAdapterPosition can return null for an off-screen tool.
    list.scrollToPosition(at);
    AppRule.idle(350);
    list.findViewHolderForAdapterPosition(at).itemView.performClick();
    return next();
  }

  private static int toolAt(MainActivity main, String tool) {
    // Returns -1 while the centre fragment or its view does not exist yet, so the await in
    // centreTool keeps polling instead of throwing.
    if (main.getCurrentFragment() == null || main.getCurrentFragment().getView() == null) return -1;
    RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.item_list);
    List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
    for (int i = 0; i < items.size(); i++) {
      // Only CenterTools items count, matched on the exact tool name; other item types in the same
      // adapter are skipped and the first match wins.
      if (items.get(i) instanceof CenterTools && tool.equals(((CenterTools) items.get(i)).getToolName())) return i;
    }
    return -1;
  }

  /** The activity the app started last, created and resumed. */
  public static Activity next() {
    // getNextStartedActivity takes the recorded intent off the queue, so call this once per
    // started screen.
    return build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
  }

  /** The activity of a started intent, created and resumed. */
  static Activity build(Intent intent) {
    try {
      // The class is resolved from the intent's component name and taken through create, start and
      // resume by setup(); an unknown class name fails the test as an AssertionError.
      return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
          .asSubclass(Activity.class), intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  public static Activity openRow(Activity a, int position) {
    // Reads item_list straight from the activity's layout, unlike PurchaseTest.rows, which goes
    // through the current fragment.
    RecyclerView list = a.findViewById(R.id.item_list);
    list.scrollToPosition(position);
    AppRule.idle(350);
    list.findViewHolderForAdapterPosition(position).itemView.performClick();
    return next();
  }

  public static List<?> rows(Activity a) {
    RecyclerView list = a.findViewById(R.id.item_list);
    return ((MultiTypeAdapter) list.getAdapter()).getItems();
  }

  static List<String> names(Activity a) {
    List<String> names = new ArrayList<>();
    // Every row is cast to ProductInfo, so this only works on goods lists; any other row type
    // throws ClassCastException.
    for (Object o : rows(a)) names.add(((ProductInfo) o).getName());
    return names;
  }

  public static String text(Activity a, int id) {
    // Throws ClassCastException if the view with this id is not a TextView or a subclass of it.
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static JSONObject goods(String id) {
    // Scans the goods table for the first row whose string id matches; a missing id fails the test
    // instead of returning null.
    for (Object o : (JSONArray) ServerRule.table("goods")) {
      if (id.equals(((JSONObject) o).getString("id"))) return (JSONObject) o;
    }
    throw new AssertionError("no goods " + id);
  }
}
