package com.alsavia.mall.ui.business.purchase;

import static com.alsavia.mall.ui.business.product.ProductMgrTest.centreTool;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioButton;
import android.support.v7.widget.RecyclerView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.business.Purchase;
import com.alsavia.mall.model.business.PurchaseHistory;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.FragmentContainerActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 采购 from the merchant centre's tools: suppliers' goods, the history. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  static List<?> rows(Activity a) {
    android.view.View v = ((FragmentContainerActivity) a).getCurrentFragment().getView();
    return v == null ? new ArrayList<>() : rows(v);
  }

  static List<?> rows(android.view.View v) {
    return ((me.drakeet.multitype.MultiTypeAdapter) ((RecyclerView) v.findViewById(R.id.item_list)).getAdapter()).getItems();
  }

  @Test
  public void theListShowsTheSuppliersGoods() {
    Activity purchase = centreTool("采购");
    AppRule.await(() -> rows(purchase).size() == 4);
    List<String> titles = new ArrayList<>();
    for (Object o : rows(purchase)) titles.add(((Purchase) o).getTitle());
    assertEquals(Arrays.asList("矿泉水 550ml 整箱", "纯牛奶 250ml 整箱", "纯棉T恤 批发", "橙汁 1L 整箱"), titles);
  }

  @Test
  public void theHistoryTabListsThePurchasesNewestFirst() {
    Activity purchase = centreTool("采购");
    AppRule.idle(350);
    ((RadioButton) purchase.findViewById(R.id.action_history)).setChecked(true);
    AppRule.await(() -> rows(purchase).size() == 2 && rows(purchase).get(0) instanceof PurchaseHistory);
    assertEquals("6201", ((PurchaseHistory) rows(purchase).get(0)).getHistoryID());

  }
}
