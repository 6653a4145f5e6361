package com.alsavia.mall;

import android.app.Application;
import com.alsavia.mall.support.LocationMgr;
import com.alsavia.mall.support.push.PushManager;
import java.lang.reflect.Field;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/**
 * Robolectric gives every test a new Application, but x.Ext.init keeps the first one it saw and
 * the app's singletons keep the context they were made with. This points them at the test's own
 * Application, as a fresh process would.
 */
public class AppRule extends ExternalResource {

  @Override
  protected void before() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    set(x.Ext.class, "app", app);
    set(PushManager.class, "instance", null);
    set(LocationMgr.class, "instance", null);
    set(com.alsavia.mall.support.ActivityStack.class, "instance", null);
    set(com.alsavia.mall.support.ActivityStack.class, "activityStack", null);
    // xUtils drops an @Event click within 300 ms of the last one; a new process starts with none.
    set(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
    set(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
  }

  /** Begins logged in as a seed user of the server stand-in, as a login saves the session. */
  public static void loginAs(String phone) {
    com.alibaba.fastjson.JSONObject t = com.alsavia.mall.server.ServerRule.session(phone);
    com.alsavia.mall.model.Token token = new com.alsavia.mall.model.Token();
    token.setToken(t.getString("token"));
    token.setUid(t.getIntValue("uid"));
    token.setUguid(t.getString("uguid"));
    com.alsavia.mall.support.http.UserSession.saveLogin(token, phone);
  }

  /** Runs the main looper until the condition holds (a request's callback has arrived). */
  public static void await(java.util.function.BooleanSupplier done) {
    long end = System.currentTimeMillis() + 15000;
    while (!done.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /**
   * Clicks the view as a user would: xUtils drops an @Event click that comes within 300 ms of the
   * one before (the timer carries over between tests), so this waits that long first.
   */
  public static boolean tap(android.view.View view) {
    idle(350);
    return view.performClick();
  }

  /** Runs the main looper for a while (images and posted work). */
  public static void idle(long millis) {
    long end = System.currentTimeMillis() + millis;
    await(() -> System.currentTimeMillis() > end);
  }

  private static void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }
}
