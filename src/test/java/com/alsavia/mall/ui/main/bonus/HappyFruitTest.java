/*
 * Checks the happy-fruit screen opened from the centre tab's tools: the consumer's figures and
 * help link, the merchant-mode figures with the brokerage row hidden, and the history opened by
 * the withdraw row. HappyBeanTest's readers of the history screen are reused.
 */
package com.alsavia.mall.ui.main.bonus;

import static com.alsavia.mall.ui.main.bonus.BonusScreens.click;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.fromCentre;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.text;
import static com.alsavia.mall.ui.main.bonus.HappyBeanTest.dayRecords;
import static com.alsavia.mall.ui.main.bonus.HappyBeanTest.selectedDay;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.HappyHistory;
import com.alsavia.mall.server.ServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的欢乐果 from the centre's tools: the figures and a history. */
@RunWith(RobolectricTestRunner.class)
public class HappyFruitTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void consumerSeesTheFruitFigures() {
    Activity fruit = fromCentre("13800000001", false, "我的欢乐果");
    // Awaiting the withdrawable amount shows that the figures have loaded, so the rest are
    // compared without waiting.
    AppRule.await(() -> text(fruit, R.id.txt_can_withdraw_fruit).equals("86.20"));
    assertEquals("+19.20", text(fruit, R.id.txt_subsidy_receive));
    assertEquals("+3.00", text(fruit, R.id.txt_recommend_receive));
    assertEquals("+1.20", text(fruit, R.id.txt_bonus_receive));
    assertEquals("+7.00", text(fruit, R.id.txt_transfer_receive));
    assertEquals("-50.00", text(fruit, R.id.txt_withdraw));
    assertEquals("-12.00", text(fruit, R.id.txt_pay));
    assertEquals("-5.00", text(fruit, R.id.txt_transfer));
    assertEquals("12.00", text(fruit, R.id.txt_remain_brokerage_fruit));
    // The brokerage row is visible for the consumer; the merchant test expects it gone.
    assertEquals(View.VISIBLE, fruit.findViewById(R.id.layout_remain_brokerage_fruit).getVisibility());
    BonusScreens.assertHelpPage(fruit, "https://shop.example/H5/School/Help");
  }

  @Test
  public void theMerchantHasNoBrokerageRow() {
    Activity fruit = fromCentre("13800000002", true, "我的欢乐果");
    // In merchant mode the second seed user reads another account, and besides the balance only
    // the pay figure is compared.
    AppRule.await(() -> text(fruit, R.id.txt_can_withdraw_fruit).equals("1250.80"));
    assertEquals("+120.00", text(fruit, R.id.txt_pay));
    assertEquals(View.GONE, fruit.findViewById(R.id.layout_remain_brokerage_fruit).getVisibility());
  }

  @Test
  public void theWithdrawRowOpensItsHistory() {
    Activity history = click(fromCentre("13800000001", false, "我的欢乐果"), R.id.layout_withdraw);
    // The month total must match the withdraw figure of the main screen. The selected day's cell
    // carries the same -50.00, so the withdrawal shown falls on the selected day.
    AppRule.await(() -> text(history, R.id.month_fruit).equals("-50.00") && !dayRecords(history).isEmpty());
    assertEquals(history.getString(R.string.text_month_withdraw_fruit), text(history, R.id.label_total_fruit));
    HappyHistory record = dayRecords(history).get(0);
    // The first record's detail text is compared exactly as the server sends it.
    assertEquals("审核中", record.getDetail());
    assertEquals("-50.00", selectedDay(history).getExtra());
  }
}
