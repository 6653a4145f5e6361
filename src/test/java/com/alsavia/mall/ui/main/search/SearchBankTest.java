/*
 * Opens the bank picker from a fresh main screen and checks its list and its filter. The full list
 * starts with a letter heading (a Category row) and holds nine Bank rows. Typing the initials
 * "zs", with no submit, narrows it to the single bank 招商银行. Starting the activity and polling its
 * rows reuse the helpers of SearchCityTest.
 */
package com.alsavia.mall.ui.main.search;

import static com.alsavia.mall.ui.main.search.SearchCityTest.follow;
import static com.alsavia.mall.ui.main.search.SearchCityTest.rowsWhen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsavia.mall.AppRule;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.bank.Bank;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.ui.main.MainActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bank picker (the bank card form's bank field). */
@RunWith(RobolectricTestRunner.class)
public class SearchBankTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void banksByLetterThenFilteredByInitials() {
    MainActivity main = SearchCityTest.main();
    SearchActivity.start(main, SearchActivity.TYPE_BANK);
    SearchActivity search = follow(main, SearchActivity.class);
    BaseListFragment list = (BaseListFragment) search.getCurrentFragment();
    // Polls until more than one row is shown, so the banks have loaded before any count is taken.
    List<Object> rows = rowsWhen(list, r -> r.size() > 1);
    // a consumer's account: every bank, each letter led by its heading
    assertTrue(rows.get(0) instanceof Category);
    assertEquals(9, rows.stream().filter(r -> r instanceof Bank).count());
    search.searchText.setText("zs");
    // The filter follows text changes, so this waits until exactly one row remains.
    rows = rowsWhen(list, r -> r.size() == 1);
    assertEquals("招商银行", ((Bank) rows.get(0)).getName());
  }
}
