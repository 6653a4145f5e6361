/*
 * Checks the happy-flower screen opened from the centre tab's tools: the seed consumer's figures,
 * the history one of its rows opens, and the paged list of other expenditures. BonusScreens does
 * the navigation. HappyBeanTest's dayRecords, selectedDay and sum read the history screen, whose
 * calendar and list use the same ids as the bean history.
 */
package com.alsavia.mall.ui.main.bonus;

import static com.alsavia.mall.ui.main.bonus.BonusScreens.click;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.fromCentre;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.items;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.text;
import static com.alsavia.mall.ui.main.bonus.HappyBeanTest.dayRecords;
import static com.alsavia.mall.ui.main.bonus.HappyBeanTest.selectedDay;
import static com.alsavia.mall.ui.main.bonus.HappyBeanTest.sum;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.OtherExpend;
import com.alsavia.mall.server.ServerRule;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的欢乐花 from the centre's tools: the figures, a history, the other expenditures. */
@RunWith(RobolectricTestRunner.class)
public class HappyFlowerTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void consumerSeesTheFlowerFigures() {
    Activity flower = fromCentre("13800000001", false, "我的欢乐花");
    AppRule.await(() -> text(flower, R.id.txt_remain_flower).equals("360.00"));
    // The bonus and non-bonus parts, 200.00 and 160.00, add up to the 360.00 remaining awaited
    // above.
    assertEquals("200.00", text(flower, R.id.txt_bonus_flower));
    assertEquals("160.00", text(flower, R.id.txt_no_bonus_flower));
    assertEquals("+178.00", text(flower, R.id.txt_report_receive));
    assertEquals("+12.00", text(flower, R.id.txt_recommend_receive));
    assertEquals("+6.00", text(flower, R.id.txt_bonus_receive));
    assertEquals("+6.00", text(flower, R.id.txt_transfer_receive));
    assertEquals("-40.00", text(flower, R.id.txt_exchange));
    assertEquals("-20.00", text(flower, R.id.txt_transfer));
    assertEquals("+30.00", text(flower, R.id.txt_change_fruit));
    assertEquals("+8.00", text(flower, R.id.txt_change_bean));
    assertEquals("-66.00", text(flower, R.id.txt_other_expend));
  }

  @Test
  public void eachRowOpensTheHistoryOfItsType() {
    // The eighth row (豆换花) is spinner position 7, which the screen sends as type 8.
    Activity history = click(fromCentre("13800000001", false, "我的欢乐花"), R.id.layout_change_bean);
    // The month total must equal the row's figure on the main screen, +8.00. The first record's
    // type text confirms which type was requested.
    AppRule.await(() -> text(history, R.id.month_flower).equals("+8.00") && !dayRecords(history).isEmpty());
    assertEquals(history.getString(R.string.text_month_change_bean_flower), text(history, R.id.label_total_flower));
    assertEquals("豆换花", dayRecords(history).get(0).getType());
    assertEquals(sum(dayRecords(history)), selectedDay(history).getExtra());
  }

  @Test
  public void otherExpendituresComeInPagesOfTwenty() {
    Activity expend = click(fromCentre("13800000001", false, "我的欢乐花"), R.id.layout_other_expend);
    RecyclerView list = expend.findViewById(R.id.item_list);
    // The first page holds twenty OtherExpend rows. Counting only that type leaves out any other
    // kind of item in the adapter.
    AppRule.await(() -> expenditures(list) == 20);
    OtherExpend newest = (OtherExpend) items(list, R.id.item_list).get(0);
    assertEquals("-3.00", newest.getExtra());
    // Scrolling far past the end loads the next page. A total of 23 means a second page of three
    // rows was appended after the first twenty.
    list.scrollBy(0, 100000);
    AppRule.await(() -> expenditures(list) == 23);
    assertEquals(expend.getString(R.string.text_acc_other_expend), text(expend, R.id.title));
  }

  /**
   * Called from the await conditions, so the rows are counted again on each poll.
   */
  private static int expenditures(RecyclerView list) {
    int n = 0;
    for (Object item : items(list, R.id.item_list)) if (item instanceof OtherExpend) n++;
    return n;
  }
}
