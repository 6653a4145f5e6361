/*
 * Checks handing in a partner order number. open logs in a fixed user and builds
 * ThirdOrderActivity from an intent prepared by AppHelper.attachSignature. submit types a number,
 * taps submit and waits for a new toast, which is how each test reads the server's answer. One
 * test follows an accepted number into the history list; the other sends a number the server does
 * not know and then one already handed in.
 */
package com.alsavia.mall.ui.main.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Handing in a partner shop's order number, and the history of what was handed in. */
@RunWith(RobolectricTestRunner.class)
public class ThirdOrderTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  private ThirdOrderActivity open() {
    AppRule.loginAs("13800000001");
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), ThirdOrderActivity.class));
    return Robolectric.buildActivity(ThirdOrderActivity.class, intent).setup().get();
  }

  private void submit(ThirdOrderActivity activity, String orderNo) {
    // The toast count taken before the tap lets the wait below tell a new toast from an earlier
    // one; a second submit in the same test would otherwise pass at once.
    int shown = ShadowToast.shownToastCount();
    activity.<EditText>findViewById(R.id.third_order_no).setText(orderNo);
    activity.findViewById(R.id.third_order_submit).performClick();
    AppRule.await(() -> ShadowToast.shownToastCount() > shown);
    AppRule.idle(300);
  }

  @Test
  public void submitAnOrderThenSeeItInTheHistory() {
    ThirdOrderActivity activity = open();
    // With the number field still empty, submit starts disabled.
    assertFalse(activity.findViewById(R.id.third_order_submit).isEnabled());
    submit(activity, "JD20261102002");
    assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());

    activity.findViewById(R.id.txt_right).performClick();
    AppRule.idle(200);
    assertTrue(activity.getCurrentFragment() instanceof ThirdOrderListFragment);
    RecyclerView list = activity.findViewById(R.id.item_list);
    // Two rows after one submit: the number handed in above and one more that the server already
    // held for this user.
    AppRule.await(() -> list.getAdapter().getItemCount() == 2);
  }

  @Test
  public void unknownAndRepeatedNumbersAreRefused() {
    ThirdOrderActivity activity = open();
    submit(activity, "TB00000000000");
    assertEquals("未找到该订单号", ShadowToast.getTextOfLatestToast());
    // A number the server already holds as handed in gets a different refusal from an unknown one.
    submit(activity, "TB20261001009");
    assertEquals("该订单已提交", ShadowToast.getTextOfLatestToast());
  }
}
