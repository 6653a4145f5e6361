package com.alsavia.mall.ui.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the merchant tests share: from the main screen into the merchant centre, and on from there. */
public final class MerchantSteps {

  private MerchantSteps() {}

  /**
   * Logged in as the merchant, the main screen, its centre tab, then the header's switch to the
   * business centre (the consumer centre's step that sets business mode). The apply status 100
   * is what the consumer centre (Consumer/Home) saves for an approved merchant.
   */
  public static MainActivity openMerchantCentre(String phone) {
    AppRule.loginAs(phone);
    UserSession.setApplyMerchantStatus(100);
    Intent start = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
    tap(main.findViewById(R.id.tab_item_myself));
    tap(inCentre(main, R.id.change_to_user_center));
    return main;
  }

  /**
   * A click as a user makes it: xUtils drops an @Event click that comes within 300 ms of the one
   * before, so this waits that long first, and lets the click's work run after.
   */
  public static void tap(View view) {
    AppRule.tap(view);
    AppRule.idle(30);
  }

  /** A view of the centre fragment now shown (the one it replaced may still be animating out). */
  public static View inCentre(MainActivity main, int id) {
    return main.getCurrentFragment().getView().findViewById(id);
  }

  /** The merchant centre shown in the main screen, once Merchant/GetInfo has filled it. */
  public static MerCenterFragment centre(MainActivity main) {
    MerCenterFragment centre = (MerCenterFragment) main.getCurrentFragment();
    AppRule.await(() -> {
      android.widget.TextView name = (android.widget.TextView) inCentre(main, R.id.user_nickname);
      return name != null && name.getText().length() > 0;
    });
    return centre;
  }

  /**
   * AppRule.await that also moves the looper's clock on, for work the screens post with a delay
   * (BaseListFragment.startRefresh posts the reload 100 ms later).
   */
  public static void await(java.util.function.BooleanSupplier done) {
    AppRule.await(() -> {
      shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
      return done.getAsBoolean();
    });
  }

  /** Clicks the view with this id (0: the row itself) in the row at the list position, scrolled to first. */
  public static void clickInRow(RecyclerView list, int position, int id) {
    list.scrollToPosition(position);
    AppRule.idle(20);
    View row = list.findViewHolderForAdapterPosition(position).itemView;
    tap(id == 0 || row.getId() == id ? row : row.findViewById(id));
  }

  /** Opens the merchant centre's tool at this index of its grid (0 flower … 10 shop manager, 11 comments). */
  public static <T extends Activity> T openTool(String phone, int tool, Class<T> type) {
    MainActivity main = openMerchantCentre(phone);
    clickInRow(centre(main).recyclerView, 4 + tool, R.id.tool_item);
    return next(main, type);
  }

  /**
   * Answers the picture picker that the screen started last as the picker does (Boxing's result
   * list), with a small PNG written to the cache folder: the screen then goes on with its own code.
   */
  public static void answerPicker(Activity screen) {
    java.io.File file = new java.io.File(screen.getCacheDir(), "pick-" + System.nanoTime() + ".png");
    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(android.graphics.Color.RED);
    try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
      bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
    java.util.ArrayList<com.bilibili.boxing.model.entity.BaseMedia> picked = new java.util.ArrayList<>();
    picked.add(new com.bilibili.boxing.model.entity.impl.ImageMedia("1", file.getPath()));
    Intent result = new Intent().putParcelableArrayListExtra(com.bilibili.boxing.Boxing.EXTRA_RESULT, picked);
    org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
    assertEquals("com.bilibili.boxing_impl.ui.BoxingActivity", asked.intent.getComponent().getClassName());
    shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);
  }

  /** The settings page of the merchant centre (its header's settings icon). */
  public static com.alsavia.mall.ui.account.SettingActivity openSettings(String phone) {
    MainActivity main = openMerchantCentre(phone);
    centre(main);
    tap(inCentre(main, R.id.img_setting));
    return next(main, com.alsavia.mall.ui.account.SettingActivity.class);
  }

  /** The merchant's row of a table of the server stand-in (seed-merchant.json's tables are keyed by uid). */
  public static com.alibaba.fastjson.JSONObject serverRow(String table, int uid) {
    for (Object row : (com.alibaba.fastjson.JSONArray) com.alsavia.mall.server.ServerRule.table(table)) {
      if (((com.alibaba.fastjson.JSONObject) row).getIntValue("uid") == uid) return (com.alibaba.fastjson.JSONObject) row;
    }
    throw new AssertionError("no row of " + uid + " in " + table);
  }

  /** Hands the result of the screen that the activity (or one of its fragments) asked for back to it. */
  public static void returnResult(Activity from, Activity screen) {
    assertEquals(true, screen.isFinishing());
    shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
  }

  /** The screen the activity (or one of its fragments) asked for a result from, created as Android would. */
  public static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /**
   * The next screen of this type started, once a request's callback has started it (screens
   * asked for a result before it, which the test answered, are passed over).
   */
  public static Intent awaitStarted(Activity from, Class<? extends Activity> type) {
    Intent[] found = new Intent[1];
    AppRule.await(() -> {
      Intent next = shadowOf(from).getNextStartedActivity();
      if (next != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
      return found[0] != null;
    });
    return found[0];
  }

  /** The screen the activity started last, created as Android would (signed intent and all). */
  public static <T extends Activity> T next(Activity from, Class<T> type) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }
}
