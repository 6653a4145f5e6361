/*
 * Checks the happy-bean screen, reached from the centre tab's tools through
 * BonusScreens.fromCentre, against the ServerRule data. It covers the figures in consumer and
 * merchant mode, the history calendar for each record type, a month without records, and the
 * logout of a consumer left in merchant mode. The static helpers grid, dayRecords, selectedDay,
 * firstDayIndex and sum read the history screen's two MultiTypeAdapter lists: the calendar grid of
 * DayOfMonth cells and the HappyHistory records of the selected day. The flower and fruit tests
 * reuse them. The tests wait with AppRule.await before asserting, because figures arrive from
 * server responses after the screen is shown.
 */
package com.alsavia.mall.ui.main.bonus;

import static com.alsavia.mall.ui.main.bonus.BonusScreens.click;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.fromCentre;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.items;
import static com.alsavia.mall.ui.main.bonus.BonusScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.DayOfMonth;
import com.alsavia.mall.model.HappyHistory;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 我的欢乐豆 from the centre's tools: the figures, and the history of each record type. */
@RunWith(RobolectricTestRunner.class)
public class HappyBeanTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void consumerSeesTheBeanFigures() {
    Activity bean = fromCentre("13800000001", false, "我的欢乐豆");
    // Waiting on the remaining balance shows that the response has been applied, so the other
    // figures can be read without waiting again.
    AppRule.await(() -> text(bean, R.id.txt_remain_bean).equals("128.50"));
    assertEquals("+105.50", text(bean, R.id.txt_subsidy_receive));
    assertEquals("+3.00", text(bean, R.id.txt_acc_transfer_point));
    assertEquals("+15.00", text(bean, R.id.txt_acc_transfer_receive));
    assertEquals("-10.00", text(bean, R.id.txt_acc_transfer));
    BonusScreens.assertHelpPage(bean, "https://shop.example/H5/School/Help");
  }

  @Test
  public void historyCalendarSumsTheDayRecordsItLists() {
    Activity history = click(fromCentre("13800000001", false, "我的欢乐豆"), R.id.layout_subsidy_receive);
    // The title starts as the current month in yyyy-MM form, which is the first seven characters
    // of LocalDate's ISO text.
    assertEquals(LocalDate.now().toString().substring(0, 7), text(history, R.id.title));
    // A month total alone does not prove that the day list has been filled, so the wait covers
    // both.
    AppRule.await(() -> text(history, R.id.month_bean).equals("+75.50") && !dayRecords(history).isEmpty());
    assertEquals(history.getString(R.string.text_month_flower_transfer_receive), text(history, R.id.label_total_bean));
    // The selected cell's extra must equal the signed sum of the listed records as sum formats it.
    // On opening, the selected cell is today.
    assertEquals(sum(dayRecords(history)), selectedDay(history).getExtra());
    assertEquals(LocalDate.now().getDayOfMonth(), selectedDay(history).getDay());

    // Another type from the spinner: 转账转出, on the first of the month.
    ((Spinner) history.findViewById(R.id.spinner)).setSelection(3);
    // Spinner position 3 reloads the month for that record type. The month's whole amount lands on
    // the cell of day 1, which firstDayIndex finds past the leading blank cells.
    AppRule.await(() -> text(history, R.id.month_bean).equals("-10.00"));
    assertEquals("-10.00", grid(history).get(firstDayIndex(history)).getExtra());
  }

  @Test
  public void aMonthWithNoRecordsShowsAnEmptyGridFromItsFirstWeekday() {
    Activity history = click(fromCentre("13800000001", false, "我的欢乐豆"), R.id.layout_acc_transfer);
    AppRule.await(() -> text(history, R.id.month_bean).equals("-10.00"));
    // DatePicker months count from zero, so the month argument 1 selects the second month of the
    // year, as the title then shows.
    BonusScreens.pickDate(history, 2024, 1, 10);
    assertEquals("2024-02", text(history, R.id.title));
    // The grid size is the leading blank cells plus the days of the month, so awaiting it confirms
    // that the new month has been laid out.
    AppRule.await(() -> text(history, R.id.month_bean).equals("0.00") && grid(history).size() == 4 + 29);
    // 1 February 2024 was a Thursday: four blank cells (Sunday to Wednesday), then 29 days.
    List<DayOfMonth> grid = grid(history);
    for (int i = 0; i < 4; i++) assertEquals(0, grid.get(i).getDay());
    for (int i = 4; i < grid.size(); i++) {
      // Cell i past the blanks holds day i - 3: index 4 is day 1 and the last index, 32, is day
      // 29. Days without records carry an empty extra.
      assertEquals(i - 3, grid.get(i).getDay());
      assertEquals("", grid.get(i).getExtra());
    }
    // The day picked in the dialog becomes the selected cell, not today. With no records, its list
    // stays empty.
    assertEquals(10, selectedDay(history).getDay());
    assertTrue(dayRecords(history).isEmpty());
  }

  @Test
  public void theMerchantModeReadsTheMerchantAccount() {
    // The same user reads two different accounts through the same tool: one in merchant mode, one
    // outside it.
    Activity merchant = fromCentre("13800000002", true, "我的欢乐豆");
    AppRule.await(() -> text(merchant, R.id.txt_remain_bean).equals("520.00"));
    assertEquals("+100.00", text(merchant, R.id.txt_subsidy_receive));
    assertEquals("-30.00", text(merchant, R.id.txt_acc_transfer));

    // The same user outside the merchant mode: his consumer account.
    Activity consumer = fromCentre("13800000002", false, "我的欢乐豆");
    AppRule.await(() -> text(consumer, R.id.txt_remain_bean).equals("8.00"));
    assertEquals("+2.00", text(consumer, R.id.txt_subsidy_receive));
  }

  @Test
  public void aConsumerOnTheMerchantPathIsRefusedAndLoggedOut() {
    // A consumer left in the merchant mode reaches the merchant centre and its Merchant paths.
    Activity bean = fromCentre("13800000001", true, "我的欢乐豆");
    // Opening the tool as a consumer in merchant mode ends the session. The awaited logout and the
    // toast text are the whole check.
    AppRule.await(() -> !UserSession.isLoggedIn());
    assertEquals(bean.getString(R.string.text_need_tobe_mer), ShadowToast.getTextOfLatestToast());
  }

  static List<DayOfMonth> grid(Activity history) {
    // The calendar view contains the RecyclerView with id calendar_month, and items looks that id
    // up from the calendar's root.
    return items(history.findViewById(R.id.calendar), R.id.calendar_month);
  }

  static List<HappyHistory> dayRecords(Activity history) {
    // The search starts at the window's decor view, so the item_list is found wherever the history
    // layout places it.
    return items(history.getWindow().getDecorView(), R.id.item_list);
  }

  static DayOfMonth selectedDay(Activity history) {
    // Throws instead of returning null, so a missing selection fails with its own message.
    for (DayOfMonth day : grid(history)) if (day.isSelected()) return day;
    throw new AssertionError("no day selected");
  }

  static int firstDayIndex(Activity history) {
    List<DayOfMonth> grid = grid(history);
    for (int i = 0; i < grid.size(); i++) if (grid.get(i).getDay() == 1) return i;
    throw new AssertionError("no first day");
  }

  /** The signed sum of the records, as the calendar writes a day's amount. */
  static String sum(List<HappyHistory> records) {
    // The number strings are added exactly with BigDecimal. setScale(2) is given no rounding mode,
    // so a number with more than two decimals throws. Only positive sums get a plus sign: records
    // 50.5 and 25 give "+75.50", and an empty list gives "0.00".
    BigDecimal sum = BigDecimal.ZERO;
    for (HappyHistory h : records) sum = sum.add(new BigDecimal(h.getNumber()));
    String text = sum.setScale(2).toPlainString();
    return sum.signum() > 0 ? "+" + text : text;
  }
}
