/*
 * Checks the push path from arrival to the inbox. deliver broadcasts the intent a push service
 * sends for an incoming message, with a custom JSON part naming a user id and the splash activity
 * as target. Each test then reads what the app made of it: notifications posted through the shadow
 * NotificationManager, per-kind unread counters in PreferenceUtils, the inbox screen, and the
 * notification's click intent. Opening a message list in the inbox sets that list's counter back
 * to zero.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.push.PushManager;
import com.alsavia.mall.ui.main.notification.NotificationActivity;
import com.alsavia.mall.ui.main.notification.OrderMessageFragment;
import com.alsavia.mall.ui.main.notification.SystemMessageFragment;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push messages: delivered, stored, counted, shown in the inbox, and a click opens the app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Shared by deliver and notifications, so the broadcast and the lookups use the same application
   * context.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  /** What XG's service does when a message for this device arrives. */
  private void deliver(String title, String content, int userId) {
    // The id in the custom content names the recipient; the second test shows that a message whose
    // id does not match the logged-in account posts nothing.
    String custom = "{\"id\":" + userId + ",\"actionType\":1,\"target\":\"" + SplashActivity.class.getName() + "\"}";
    // setPackage makes the broadcast explicit, so only this app's receivers get it; the action and
    // the extra keys have to be the ones the app's receiver reads.
    app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
        .putExtra("title", title).putExtra("content", content).putExtra("custom_content", custom));
    // Idling lets the receiver run and post its notification before the caller asserts.
    AppRule.idle(200);
  }

  private NotificationManager notifications() {
    return app.getSystemService(NotificationManager.class);
  }

  @Test
  public void pushIsStoredCountedAndReadFromTheCentre() {
    AppRule.loginAs("13800000001");
    MainActivity main = StartTest.launchToMain();
    deliver("系统消息", "系统维护通知", 10001);
    // One delivered system message gives exactly one notification and raises the system counter
    // from 0 to 1.
    assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
    assertEquals(1, PreferenceUtils.getInt("unread_system_notification"));

    // The red dot is checked on the business page, after the tab switch has had time to run.
    main.<com.alsavia.mall.widget.BottomBar>findViewById(R.id.layout_bottom_bar).setChecked(MainActivity.PAGE_BUSINESS);
    AppRule.idle(300);
    assertEquals(View.VISIBLE, main.findViewById(R.id.view_red_dot).getVisibility());
    main.findViewById(R.id.img_msg).performClick();
    Intent open = shadowOf(main).getNextStartedActivity();
    NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
    AppRule.idle(300);
    assertEquals("系统维护通知", inbox.<TextView>findViewById(R.id.push_system_message).getText().toString());
    // The counter text shows the same unread number that is stored in preferences.
    assertEquals("1", inbox.<TextView>findViewById(R.id.system_msg_count).getText().toString());

    // Opening the system list is what clears the system counter to 0.
    inbox.findViewById(R.id.rl_system_message).performClick();
    AppRule.idle(300);
    assertTrue(inbox.getCurrentFragment() instanceof SystemMessageFragment);
    assertEquals(0, PreferenceUtils.getInt("unread_system_notification"));
  }

  @Test
  public void orderMessagesAndOtherUsersMessages() {
    AppRule.loginAs("13800000001");
    deliver("订单消息", "您的订单已发货", 10001);
    // An order message raises only the order counter; the system counter stays at 0.
    assertEquals(1, PreferenceUtils.getInt("unread_order_notification"));
    assertEquals(0, PreferenceUtils.getInt("unread_system_notification"));
    // A message meant for another account is dropped.
    deliver("系统消息", "不是给你的", 10007);
    // The count is still 1, so the message for the other account posted nothing.
    assertEquals(1, shadowOf(notifications()).getAllNotifications().size());

    // The inbox is opened straight from an intent passed through AppHelper.attachSignature,
    // without going through the main screen.
    NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class,
        com.alsavia.mall.support.AppHelper.attachSignature(new Intent(app, NotificationActivity.class))).setup().get();
    AppRule.idle(300);
    inbox.findViewById(R.id.rl_order_message).performClick();
    AppRule.idle(300);
    assertTrue(inbox.getCurrentFragment() instanceof OrderMessageFragment);
    assertEquals(0, PreferenceUtils.getInt("unread_order_notification"));
  }

  @Test
  public void aClickOpensTheAppWithTheCustomContent() throws Exception {
    AppRule.loginAs("13800000001");
    deliver("系统消息", "活动开始了", 10001);
    Notification n = shadowOf(notifications()).getAllNotifications().get(0);
    // The intent saved inside the notification's PendingIntent is the one a tap would fire, so the
    // splash is built from exactly that.
    Intent click = shadowOf(n.contentIntent).getSavedIntent();
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, click).setup().get();
    // The payload is read back from the splash's intent and still names the target class set in
    // deliver.
    JSONObject payload = PushManager.getInstance().parseActivityPayload(splash);
    assertNotNull(payload);
    assertEquals(SplashActivity.class.getName(), payload.getString("target"));
    // With no main screen open yet, the splash stays up to carry on the start.
    assertTrue(!splash.isFinishing());

    // With the main screen already open, the splash only closes.
    MainActivity main = StartTest.launchToMain();
    assertNotNull(main);
    // The same click intent is replayed now that MainActivity exists.
    SplashActivity again = Robolectric.buildActivity(SplashActivity.class, click).setup().get();
    assertTrue(again.isFinishing());
    // No next start is recorded, so the splash only finishes and starts nothing new.
    assertNull(shadowOf(again).getNextStartedActivity());
  }
}
