/*
 * Drives the goods search under Robolectric against the test server. open places the device at
 * fixed coordinates, starts SearchActivity in goods mode from the main screen and keeps its
 * current fragment as the list. searchFor types a keyword and fires the keyboard's search action,
 * and the tests then wait on the list's rows through SearchCityTest.rowsWhen. The history test
 * checks that a repeated keyword is stored once, newest first, and that the clear button empties
 * both the list and the stored shop history.
 */
package com.alsavia.mall.ui.main.search;

import static com.alsavia.mall.ui.main.search.SearchCityTest.follow;
import static com.alsavia.mall.ui.main.search.SearchCityTest.rowsWhen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsavia.mall.AppRule;
import com.alsavia.mall.model.GoodsInfo;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.SearchHistoryDbUtils;
import com.alsavia.mall.ui.main.MainActivity;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Goods near me (the mall list's search), with its search history. */
@RunWith(RobolectricTestRunner.class)
public class SearchShopTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  private SearchActivity search;
  private BaseListFragment list;

  private void open() {
    SearchCityTest.putDeviceAt(39.9139, 116.4104);
    MainActivity main = SearchCityTest.main();
    SearchActivity.start(main, SearchActivity.TYPE_GOODS_EDIT);
    search = follow(main, SearchActivity.class);
    list = (BaseListFragment) search.getCurrentFragment();
    assertTrue(list instanceof SearchShopFragment);
  }

  private void searchFor(String keyword) {
    search.searchText.setText(keyword);
    // the keyboard's search key
    search.searchText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
  }

  /**
   * Reduces rows to their names so whole lists can be compared; a row that is neither goods nor a
   * history entry adds no name.
   */
  private static List<String> names(List<Object> rows) {
    List<String> names = new ArrayList<>();
    for (Object row : rows) {
      if (row instanceof GoodsInfo) names.add(((GoodsInfo) row).getName());
      if (row instanceof SearchHistory) names.add(((SearchHistory) row).getName());
    }
    return names;
  }

  @Test
  public void searchGoodsNearMe() {
    open();
    searchFor("牛奶");
    List<Object> rows = rowsWhen(list, r -> !r.isEmpty() && r.get(0) instanceof GoodsInfo);
    assertEquals(List.of("纯牛奶 250ml"), names(rows));
    assertEquals("老王便利店", ((GoodsInfo) rows.get(0)).getShop());
  }

  @Test
  public void historyKeepsEachTextOnceNewestFirstUntilCleared() {
    open();
    for (String keyword : new String[] {"牛奶", "薯片", "牛奶"}) {
      searchFor(keyword);
      // Waits until the first row is goods whose name contains this keyword, so the next search
      // does not start before this one has answered.
      rowsWhen(list, r -> !r.isEmpty() && r.get(0) instanceof GoodsInfo && names(r).get(0).contains(keyword));
    }
    // an empty keyword shows the history
    searchFor("");
    // Three rows but two names: one row is neither goods nor history, so names drops it, and the
    // keyword searched twice appears once, at the top.
    assertEquals(List.of("牛奶", "薯片"), names(rowsWhen(list, r -> r.size() == 3)));
    assertEquals(View.VISIBLE, search.clearButton.getVisibility());
    search.clearButton.performClick();
    // After clearing, only the row that names ignores is left.
    assertEquals(1, rowsWhen(list, r -> r.size() == 1).size());
    assertTrue(SearchHistoryDbUtils.findHistoryByType(SearchHistory.TYPE_SHOP).isEmpty());
  }
}
