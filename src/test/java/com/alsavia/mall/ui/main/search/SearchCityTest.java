package com.alsavia.mall.ui.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.SimpleCity;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.ui.main.MainActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The city picker: opened from the mall tab when the device can't be located. */
@RunWith(RobolectricTestRunner.class)
public class SearchCityTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** Grants the location permission and puts the device at the point (GPS last known fix). */
  static void putDeviceAt(double lat, double lon) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(lat);
    l.setLongitude(lon);
    l.setTime(System.currentTimeMillis());
    locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
  }

  static org.robolectric.shadows.ShadowLocationManager locationManager() {
    return shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
  }

  /** The device's location service is off. */
  static void locationOff() {
    locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    locationManager().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
  }

  static MainActivity main() {
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
  }

  /** Starts the activity that the screen started, as Android would. */
  static <T extends Activity> T follow(Activity from, Class<T> type) {
    Intent next = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), next.getComponent().getClassName());
    T started = Robolectric.buildActivity(type, next).setup().get();
    settle();
    return started;
  }

  /** Runs posted and delayed work (the lists refresh 100 ms after they start). */
  static void settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  static List<Object> rows(BaseListFragment fragment) {
    settle();
    return new ArrayList<>(((MultiTypeAdapter) fragment.recyclerView.getAdapter()).getItems());
  }

  /** Runs the main looper, clock included, until the list's rows pass the check (requests answered). */
  public static List<Object> rowsWhen(BaseListFragment fragment, java.util.function.Predicate<List<Object>> check) {
    long end = System.currentTimeMillis() + 15000;
    while (true) {
      List<Object> rows = rows(fragment);
      if (check.test(rows)) return rows;
      if (System.currentTimeMillis() > end) throw new AssertionError("rows: " + rows);
    }
  }

  static List<String> cityNames(List<Object> rows) {
    List<String> names = new ArrayList<>();
    for (Object row : rows) {
      if (row instanceof SimpleCity) names.add(((SimpleCity) row).getText());
    }
    return names;
  }

  /** The mall tab's prompt to turn the location on (the notice may be shown too). */
  static AlertDialog locationPrompt() {
    String tip = RuntimeEnvironment.getApplication().getString(com.alsavia.mall.R.string.text_check_location_tip);
    for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
      android.widget.TextView message = d.findViewById(android.R.id.message);
      if (d.isShowing() && message != null && tip.contentEquals(message.getText())) return (AlertDialog) d;
    }
    throw new AssertionError("no location prompt");
  }

  /** Location off: the mall tab asks to turn it on, and its cancel opens the city picker. */
  private SearchActivity openPicker() {
    locationOff();
    MainActivity main = main();
    settle();
    AlertDialog dialog = locationPrompt();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    settle();
    // the device can be located by the time the picker opens
    putDeviceAt(31.2304, 121.4737);
    return follow(main, SearchActivity.class);
  }

  @Test
  public void pickACityFromTheMallTab() {
    SearchActivity picker = openPicker();
    BaseListFragment list = (BaseListFragment) picker.getCurrentFragment();
    assertTrue(list instanceof SearchCityFragment);
    List<String> names = cityNames(rows(list));
    // the current city first, then the A–Z lists
    assertEquals("上海市", names.get(0));
    assertTrue(names.contains("鞍山") && names.contains("重庆"));

    list.recyclerView.measure(0, 0);
    list.recyclerView.layout(0, 0, 1080, 1920);
    RecyclerView.ViewHolder holder = list.recyclerView.findViewHolderForAdapterPosition(1);
    holder.itemView.performClick();
    assertTrue(picker.isFinishing());
    Intent result = shadowOf(picker).getResultIntent();
    assertEquals("上海市", SearchActivity.parseResult(Activity.RESULT_OK, result));
  }

  @Test
  public void theLocationPromptCanOpenTheAppSettings() {
    locationOff();
    MainActivity main = main();
    settle();
    locationPrompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    settle();
    Intent settings = shadowOf(main).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    assertEquals("package:com.alsavia.mall", settings.getDataString());
  }

  @Test
  public void latinLettersMatchThroughPinyinWithThePolyphoneReadings() {
    SearchActivity picker = openPicker();
    BaseListFragment list = (BaseListFragment) picker.getCurrentFragment();
    picker.searchText.setText("chongqing");
    assertEquals(List.of("重庆"), cityNames(rows(list)));
    picker.searchText.setText("xiamen");
    assertEquals(List.of("厦门"), cityNames(rows(list)));
    // 重 read as in 重要 finds nothing
    picker.searchText.setText("zhongqing");
    List<Object> none = rows(list);
    assertEquals(1, none.size());
    assertTrue(none.get(0) instanceof NoData);
    // an empty keyword brings back the whole list with its headings
    picker.searchText.setText("");
    List<String> all = cityNames(rows(list));
    assertEquals("上海市", all.get(0));
    assertTrue(all.contains("重庆") && all.contains("鞍山"));
  }
}
