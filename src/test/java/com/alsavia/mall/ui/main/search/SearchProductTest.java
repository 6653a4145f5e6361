/*
 * Tests the goods-management search. searchFor types a keyword and submits it, rowsWhen polls
 * until the rows match, and row lays the list out to reach a row's view. One test finds an
 * off-shelf goods by name and opens its edit screen. The other runs two searches, then submits an
 * empty keyword to bring up the history, newest first. It then deletes one entry from both the
 * list and the stored history. names and searchFor are shared with SearchGoodsTest.
 */
package com.alsavia.mall.ui.main.search;

import static com.alsavia.mall.ui.business.product.ProductMgrTest.centreTool;
import static com.alsavia.mall.ui.business.product.ProductMgrTest.next;
import static com.alsavia.mall.ui.main.search.SearchCityTest.rowsWhen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.SearchHistoryDbUtils;
import com.alsavia.mall.ui.business.product.ProductEditActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 商品管理's search: the merchant's goods of every status by name, with its history. */
@RunWith(RobolectricTestRunner.class)
public class SearchProductTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Reads names from both product rows and history rows, so one list of strings can check either a
   * result page or the history. Rows of other types are skipped.
   */
  static List<String> names(List<Object> rows) {
    List<String> names = new ArrayList<>();
    for (Object row : rows) {
      if (row instanceof ProductInfo) names.add(((ProductInfo) row).getName());
      if (row instanceof SearchHistory) names.add(((SearchHistory) row).getName());
    }
    return names;
  }

  /**
   * Sets the text and then submits it, because the search runs on the search action.
   */
  static void searchFor(SearchActivity search, String keyword) {
    search.searchText.setText(keyword);
    search.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
  }

  /** The list's row, laid out. */
  static android.view.View row(BaseListFragment list, int position) {
    list.recyclerView.measure(0, 0);
    list.recyclerView.layout(0, 0, 1080, 1920);
    // Idles after layout so posted work has run before the row's view is used.
    AppRule.idle(350);
    return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
  }

  private SearchActivity open() {
    Activity mgr = centreTool("商品管理");
    AppRule.idle(350);
    // The right action of the goods-management screen opens the search.
    mgr.findViewById(R.id.action_right).performClick();
    return (SearchActivity) next();
  }

  @Test
  public void findsAProductOffTheShelfAndOpensIt() {
    SearchActivity search = open();
    BaseListFragment list = (BaseListFragment) search.getCurrentFragment();
    searchFor(search, "橙汁");
    // 橙汁 1L is off the shelf but is still found, since the search spans every status.
    rowsWhen(list, r -> names(r).equals(List.of("橙汁 1L")));
    row(list, 0).performClick();
    Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(ProductEditActivity.class.getName(), edit.getComponent().getClassName());
    // The edit screen gets the found goods' id under the extra key "string".
    assertEquals("6002", edit.getStringExtra("string"));
  }

  @Test
  public void anEmptyKeywordShowsTheHistoryWhoseRowsCanBeDeleted() {
    SearchActivity search = open();
    BaseListFragment list = (BaseListFragment) search.getCurrentFragment();
    for (String keyword : new String[] {"橙汁", "面包"}) {
      searchFor(search, keyword);
      // Waits for a result page whose first product name contains the keyword, so each search has
      // finished before the next one starts.
      rowsWhen(list, r -> !r.isEmpty() && r.get(0) instanceof ProductInfo && names(r).get(0).contains(keyword));
    }
    searchFor(search, "");
    // Three rows give two names: the first row is neither a product nor a history entry. The
    // history therefore sits at positions 1 and 2, newest first.
    assertEquals(List.of("面包", "橙汁"), names(rowsWhen(list, r -> r.size() == 3)));
    // Position 2 holds the older entry, 橙汁; deleting it leaves one history row.
    row(list, 2).findViewById(R.id.delete_history).performClick();
    assertEquals(List.of("面包"), names(rowsWhen(list, r -> r.size() == 2)));
    // The delete also reaches the stored history: one record of the product-manager type remains.
    assertEquals(1, SearchHistoryDbUtils.findHistoryByType(SearchHistory.TYPE_MANAGER_PRODUCT).size());
  }
}
