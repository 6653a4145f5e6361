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
  }

  private static void set(Class<?> owner, String name, Object value) throws Exception {
    Field f = owner.getDeclaredField(name);
    f.setAccessible(true);
    f.set(null, value);
  }
}
