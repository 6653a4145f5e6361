/*
 * Walks a logged-in merchant from the own-orders list into the report form, through its add-goods
 * step and on to the goods search. It then searches for a goods and reports it. The found row's
 * report button finishes the search. The report activity then moves to the amounts fragment, whose
 * list holds two rows for that goods. Every step waits for the next fragment before looking up its
 * views.
 */
package com.alsavia.mall.ui.main.search;

import static com.alsavia.mall.ui.business.product.ProductMgrTest.next;
import static com.alsavia.mall.ui.main.search.SearchCityTest.rowsWhen;
import static com.alsavia.mall.ui.main.search.SearchProductTest.names;
import static com.alsavia.mall.ui.main.search.SearchProductTest.searchFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.business.MerchantSteps;
import com.alsavia.mall.ui.business.report.DoReportOrderFragment;
import com.alsavia.mall.ui.business.report.GoodsAttributeAmountFragment;
import com.alsavia.mall.ui.business.report.ReportMyGoodsFragment;
import com.alsavia.mall.ui.business.report.ReportOrderActivity;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report form's goods search (my goods to report): a found goods goes on to its amounts. */
@RunWith(RobolectricTestRunner.class)
public class SearchGoodsTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void aFoundGoodsOpensItsAmountsInTheReportForm() {
    // Login and business mode are set before any activity is built, so the screens start as the
    // merchant's.
    AppRule.loginAs("13800000002");
    UserSession.setInBusiness(true);
    // A bare Activity serves only as the starter whose next started intent builds the report
    // activity.
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    // the merchant centre's own-orders row opens the list; its right action the report form
    ReportOrderActivity.start(from, ReportOrderActivity.PAGE_ORDERS, 6, 1);
    ReportOrderActivity report = Robolectric.buildActivity(ReportOrderActivity.class,
        shadowOf(from).getNextStartedActivity()).setup().get();
    MerchantSteps.tap(report.findViewById(R.id.txt_right));
    // Each tap swaps the report activity's fragment. Awaiting the expected fragment type keeps the
    // next tap from looking up views in the old one.
    MerchantSteps.await(() -> report.getCurrentFragment() instanceof DoReportOrderFragment);
    MerchantSteps.tap(report.getCurrentFragment().getView().findViewById(R.id.rr_add_goods));
    MerchantSteps.await(() -> report.getCurrentFragment() instanceof ReportMyGoodsFragment);
    MerchantSteps.tap(report.findViewById(R.id.action_search));
    SearchActivity search = (SearchActivity) next();
    BaseListFragment list = (BaseListFragment) search.getCurrentFragment();
    // The search opened from the report's goods list must host SearchGoodsFragment, not another
    // search fragment.
    assertTrue(list instanceof SearchGoodsFragment);

    searchFor(search, "面包");
    // Polls until the only product row is the bread, 手撕面包 400g.
    rowsWhen(list, r -> names(r).equals(List.of("手撕面包 400g")));
    // Lays the list out so that row 0's view holder exists for clickInRow.
    list.recyclerView.measure(0, 0);
    list.recyclerView.layout(0, 0, 1080, 1920);
    MerchantSteps.clickInRow(list.recyclerView, 0, R.id.btn_report);
    // The report button finishes the search at once.
    assertTrue(search.isFinishing());
    // Done when the amounts fragment is current and its list holds two rows for the reported
    // goods.
    MerchantSteps.await(() -> report.getCurrentFragment() instanceof GoodsAttributeAmountFragment
        && ((RecyclerView) report.getCurrentFragment().getView().findViewById(R.id.item_list)).getAdapter().getItemCount() == 2);
  }
}
