/*
 * Opens the awarding-tree and expired-tree screens directly through open. That helper logs in,
 * sets merchant mode and builds the screen from an intent signed with AppHelper.attachSignature.
 * The tests then read the screens' TreeHistory rows and progress bar. They cover a consumer's and
 * a merchant's awarding trees, expired trees listed one row per count, and the NoData row shown
 * for a user with none.
 */
package com.alsavia.mall.ui.main.bonus;

import static com.alsavia.mall.ui.main.bonus.BonusScreens.items;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ProgressBar;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.TreeHistory;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tree lists. Only the older tree screens open them, and nothing starts those, so the tests
 * start them as their start() does (a signed intent).
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class TreeTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void awardingTreesShowTheFlowersStillNeededAndTheTreesAdded() {
    Activity trees = open("13800000001", false, AwardingTreeActivity.class);
    // The wait ends once the amount appears inside the remaining-flower label.
    AppRule.await(() -> text(trees, R.id.remain_flower).contains("120.00"));
    // The bar's progress is 495 minus the 120 shown, which is 375.
    assertEquals(495 - 120, ((ProgressBar) trees.findViewById(R.id.progress_bar)).getProgress());
    List<TreeHistory> rows = items(trees.getWindow().getDecorView(), R.id.item_list);
    assertEquals(3, rows.size());
    // The tree type text is built from a format string and the count. Only the first ten
    // characters of the date are compared.
    assertEquals(String.format(trees.getString(R.string.format_added_tree), 1), rows.get(0).getTreeType());
    assertEquals("2026-09-15", rows.get(0).getDate().substring(0, 10));
  }

  @Test
  public void aMerchantsAwardingTreesCountSupplyAndUnionTrees() {
    Activity trees = open("13800000002", true, AwardingTreeActivity.class);
    AppRule.await(() -> text(trees, R.id.remain_flower).contains("33.00"));
    // The same arithmetic for the merchant: 99 minus 33 gives 66.
    assertEquals(99 - 33, ((ProgressBar) trees.findViewById(R.id.progress_bar)).getProgress());
    List<TreeHistory> rows = items(trees.getWindow().getDecorView(), R.id.item_list);
    // A merchant's row can hold two lines joined by a newline, each formatted with its own count.
    assertEquals(String.format(trees.getString(R.string.format_added_supply_tree), 1) + "\n"
        + String.format(trees.getString(R.string.format_added_union_tree), 2), rows.get(1).getTreeType());
  }

  @Test
  public void expiredTreesListOneRowPerCount() {
    Activity dead = open("13800000001", false, ExpiredTreeActivity.class);
    // An empty adapter means the list has not loaded, so the wait is for it to have any item.
    AppRule.await(() -> !items(dead.getWindow().getDecorView(), R.id.item_list).isEmpty());
    List<TreeHistory> rows = items(dead.getWindow().getDecorView(), R.id.item_list);
    assertEquals(3, rows.size());
    assertEquals(dead.getString(R.string.text_flower_empty), rows.get(0).getDetail());
    // Each row's fake count is compared as signed text.
    assertEquals("-1", rows.get(0).getFakeCount());
    assertEquals(dead.getString(R.string.text_overdue), rows.get(1).getDetail());
    assertEquals("-2", rows.get(1).getFakeCount());
  }

  @Test
  public void noExpiredTreesShowsTheEmptyPlaceholder() {
    Activity dead = open("13900000007", false, ExpiredTreeActivity.class);
    // With no expired trees the list is still not empty: its single item is the NoData
    // placeholder, and that item ends the wait.
    AppRule.await(() -> !items(dead.getWindow().getDecorView(), R.id.item_list).isEmpty());
    List<Object> rows = items(dead.getWindow().getDecorView(), R.id.item_list);
    assertEquals(1, rows.size());
    assertTrue(rows.get(0) instanceof NoData);
  }

  /**
   * Login and mode are set before the build, so they are in place when setup() creates the screen.
   * This is the same setup as fromCentre, without going through the centre tab.
   */
  private static Activity open(String phone, boolean business, Class<? extends Activity> screen) {
    AppRule.loginAs(phone);
    UserSession.setInBusiness(business);
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), screen));
    return Robolectric.buildActivity(screen, intent).setup().get();
  }
}
