/*
 * Drives the 采购 purchase list through its search screen. The list first loads four rows. A keyword
 * typed and submitted in the picker narrows it to one goods, and a store type tag picked after
 * reopening the picker narrows it to a different goods. The picker's result reaches the list only
 * through answer, which replays the finished picker's result code and intent onto the list
 * activity. So each openPicker must be followed by answer once the picker has finished.
 */
package com.alsavia.mall.ui.main.search;

import static com.alsavia.mall.ui.business.product.ProductMgrTest.centreTool;
import static com.alsavia.mall.ui.business.product.ProductMgrTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.FlowSort;
import com.alsavia.mall.model.SearchHistory;
import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.server.ServerRule;
import com.zhy.view.flowlayout.TagFlowLayout;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 采购's search: a keyword or a store type tag picked in the search screen filters the suppliers' goods. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseKeywordTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Copies the adapter's items into a new list, so later refreshes of the list don't change the
   * snapshot that a check is running over.
   */
  private static List<Object> rows(RecyclerView list) {
    return new ArrayList<>(((MultiTypeAdapter) list.getAdapter()).getItems());
  }

  private static List<String> titles(Activity purchase) {
    List<String> titles = new ArrayList<>();
    // Casts every row to Purchase, so this only fits the purchase list; a row of any other type
    // would throw ClassCastException.
    for (Object o : rows(purchase.findViewById(R.id.item_list))) titles.add(((Purchase) o).getTitle());
    return titles;
  }

  /** Opens the picker from the list's search field. */
  private static SearchActivity openPicker(Activity purchase) {
    // Idles 350 ms before the click and 300 ms after the picker starts, so that queued work has
    // run before the picker is read.
    AppRule.idle(350);
    purchase.findViewById(R.id.category_search).performClick();
    // next() yields the activity that the click started, which is cast to the picker.
    SearchActivity picker = (SearchActivity) next();
    AppRule.idle(300);
    return picker;
  }

  /** Hands the picker's result back to the list, as Android does when it finishes. */
  private static void answer(Activity purchase, SearchActivity picker) {
    // The picker must already have finished, through a search or a tag click, before its result
    // code and intent are handed back.
    assertTrue(picker.isFinishing());
    // Replays the result on the list activity, with the picker's own starting intent as the
    // request.
    shadowOf(purchase).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
  }

  @Test
  public void aKeywordThenATagFilterTheList() {
    Activity purchase = centreTool("采购");
    // Waits for all four purchase rows before searching, so the one-row checks below show
    // filtering and not a half-loaded list.
    AppRule.await(() -> titles(purchase).size() == 4);

    SearchActivity picker = openPicker(purchase);
    picker.searchText.setText("牛奶");
    // Submitting with IME_ACTION_SEARCH finishes the picker with the keyword, which answer then
    // checks.
    picker.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    answer(purchase, picker);
    AppRule.await(() -> titles(purchase).equals(List.of("纯牛奶 250ml 整箱")));

    // the keyword is kept in the history; the tags are the store types (全部 first)
    picker = openPicker(purchase);
    RecyclerView list = picker.getCurrentFragment().getView().findViewById(R.id.item_list);
    List<Object> items = rows(list);
    // Rows by position: row 1 is the tag flow of store types, and row 3 is the history entry for
    // the keyword just searched.
    assertEquals("牛奶", ((SearchHistory) items.get(3)).getName());
    // Tag 3 is 服装鞋包, the tag clicked below.
    assertEquals("服装鞋包", ((FlowSort) items.get(1)).getItems().get(3));
    // RecyclerView creates view holders only on layout, so the list is measured and laid out at
    // 1080×1920 before findViewHolderForAdapterPosition(1) can return the tag row.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    TagFlowLayout tags = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.flow_layout);
    // Clicking a tag finishes the picker, as the keyword did, and the list then shows only the
    // clothing goods, not the milk.
    tags.getChildAt(3).performClick();
    answer(purchase, picker);
    AppRule.await(() -> titles(purchase).equals(List.of("纯棉T恤 批发")));
  }
}
