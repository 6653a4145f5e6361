/*
 * Robolectric tests of the consumer centre tab, run against the rule-backed server. centre logs a
 * phone in, and openCentre builds MainActivity from a signed intent, clicks the centre tab and
 * waits until the saved QR id equals the phone and the header nickname is drawn. Each test
 * therefore starts from loaded Consumer/Home data. itemAt lays the RecyclerView out at a fixed
 * 480x800 size so that rows off screen get view holders; the tools start at adapter position 3.
 * The tool loop idles between clicks so that xUtils does not drop them as double taps.
 */
package com.alsavia.mall.ui.consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.MerCenterFragment;
import com.alsavia.mall.ui.business.verify.VerifyActivity;
import com.alsavia.mall.ui.consumer.collect.CollectActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.HappyBeanActivity;
import com.alsavia.mall.ui.main.bonus.HappyFlowerActivity;
import com.alsavia.mall.ui.main.bonus.HappyFruitActivity;
import com.alsavia.mall.ui.main.transfer.TransferActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;
import org.robolectric.shadows.ShadowToast;
import com.alsavia.mall.ui.main.MainActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consumer centre tab: header, order counters, tools (jobs 8.1 to 8.4). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
  @Rule public final AppRule appRule = new AppRule();
  /**
   * The expected nicknames, counters and apply statuses in these tests depend on the data this
   * rule serves.
   */
  @Rule public final ServerRule server = new ServerRule();

  /** Logged in as the phone, the main screen with the centre tab clicked and Consumer/Home shown. */
  static MainActivity centre(String phone) {
    // Login comes before the activity is built so the centre loads as this user; the first test
    // logs in itself instead, to save preferences between login and opening.
    AppRule.loginAs(phone);
    return openCentre(phone);
  }

  static MainActivity openCentre(String phone) {
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    // The tap goes through click so the xUtils-bound tab sees it the way it expects.
    click(main.findViewById(R.id.tab_item_myself));
    // The cast requires the tab to show UserCenterFragment; a logged-in merchant in business would
    // get MerCenterFragment and fail here.
    UserCenterFragment centre = (UserCenterFragment) main.getCurrentFragment();
    // Consumer/Home has arrived: the user's QR id (seed: the phone) is saved
    AppRule.await(() -> phone.equals(UserSession.getQrcodeId()) && nickname(centre) != null);
    return main;
  }

  /** xUtils' @Event drops a click within 300 ms of the one before, as a double tap. */
  static void click(View view) {
    // Callers that click again soon after must still wait; eachToolOpensItsScreen idles 310 ms
    // before each tool.
    AppRule.tap(view);
  }

  static String nickname(UserCenterFragment centre) {
    // Returns null while the list or the header row does not exist yet, so openCentre can poll it
    // before Consumer/Home has arrived.
    View v = centre.recyclerView == null ? null : centre.recyclerView.findViewById(R.id.user_nickname);
    return v == null ? null : ((TextView) v).getText().toString();
  }

  /** The list's view at the adapter position, scrolled into place. */
  static View itemAt(RecyclerView list, int position) {
    // Scrolling only requests a layout, so the list is measured and laid out at exactly 480x800
    // before the holder is asked for; if the position still has no view, the holder is null and
    // this throws.
    list.scrollToPosition(position);
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 800);
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  @Test
  public void centreShowsHeaderCountersAndTools() {
    // the flower saved by an earlier session differs from the server's: its tool gets a red dot
    AppRule.loginAs("13800000001");
    // Saved before opening so the centre has these values to compare with the server's when
    // Consumer/Home arrives.
    PreferenceUtils.saveString("c_flower", "10.00");
    PreferenceUtils.saveString("c_total_fruit", "88.00");
    MainActivity main = openCentre("13800000001");
    UserCenterFragment centre = (UserCenterFragment) main.getCurrentFragment();
    assertEquals("小明", nickname(centre));
    RecyclerView list = centre.recyclerView;
    assertEquals("88.00", ((TextView) list.findViewById(R.id.total_fruit)).getText().toString());
    // Order counters come from this user's server data: two waiting for check and one being
    // checked.
    assertEquals("2", ((TextView) list.findViewById(R.id.tv_wait_check_msg_count)).getText().toString());
    assertEquals("1", ((TextView) list.findViewById(R.id.tv_checking_msg_count)).getText().toString());
    // Position 3 is the first tool, the flower one (screens[0] in the next test), whose saved
    // value differs; position 4, the fruit tool, gets no dot.
    assertEquals(View.VISIBLE, itemAt(list, 3).findViewById(R.id.view_red_dot).getVisibility());
    assertEquals(View.GONE, itemAt(list, 4).findViewById(R.id.view_red_dot).getVisibility());
  }

  @Test
  public void eachToolOpensItsScreen() {
    MainActivity main = centre("13800000001");
    RecyclerView list = ((UserCenterFragment) main.getCurrentFragment()).recyclerView;
    // The expected screen for each tool in order from position 3. Four tools share
    // TransferActivity and the last two open WebActivity, so those are told apart only by their
    // extras.
    Class<?>[] screens = {HappyFlowerActivity.class, HappyFruitActivity.class, HappyBeanActivity.class,
        WithdrawActivity.class, TransferActivity.class, TransferActivity.class, TransferActivity.class,
        TransferActivity.class, SettingActivity.class, CollectActivity.class, WebActivity.class, WebActivity.class};
    Intent next = null;
    for (int i = 0; i < screens.length; i++) {
      // Waiting 310 ms clears xUtils' 300 ms window, so each tool's click is not dropped as a
      // double tap.
      AppRule.idle(310);
      itemAt(list, 3 + i).performClick();
      // getNextStartedActivity removes the recorded start, so each pass sees only its own tool's
      // intent.
      next = shadowOf(main).getNextStartedActivity();
      assertNotNull("tool " + i, next);
      assertEquals("tool " + i, screens[i].getName(), next.getComponent().getClassName());
    }
    // role 2: the last tool is the suggestion chat, not purchase
    assertEquals(UserSession.buildChatUrl(), next.getStringExtra("string"));
  }

  /** The header's apply-status link, by the apply status Consumer/Home gave. */
  @Test
  public void headerLinkFollowsTheMerchantApplyStatus() {
    // For this account, the link opens merchant verification.
    MainActivity main = centre("13800000001");
    clickApplyLink(main);
    assertEquals(VerifyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    // This account's application is under review, so the link only toasts the reviewing text.
    main = centre("13900000007");
    clickApplyLink(main);
    assertEquals(main.getString(R.string.text_reviewing), ShadowToast.getTextOfLatestToast());

    // For an accepted merchant, the link puts the session in business and swaps the centre tab to
    // MerCenterFragment; the 100 ms idle lets the swap finish.
    main = centre("13800000002");
    clickApplyLink(main);
    AppRule.idle(100);
    assertTrue(UserSession.isInBusiness());
    assertTrue(main.getCurrentFragment() instanceof MerCenterFragment);
  }

  static void clickApplyLink(MainActivity main) {
    // The link is the header row's change_to_user_center view, clicked through click to respect
    // the tap window.
    click(((UserCenterFragment) main.getCurrentFragment()).recyclerView.findViewById(R.id.change_to_user_center));
  }
}
