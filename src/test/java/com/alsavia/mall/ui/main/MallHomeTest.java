package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Banners;
import com.alsavia.mall.model.ThirdEntrance;
import com.alsavia.mall.model.response.RspBanner;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.main.search.SearchActivity;
import com.alsavia.mall.widget.NoticeDialog;
import java.util.List;
import java.util.stream.Collectors;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mall tab's home: banners for the user's city, or for the default place without a fix. */
@RunWith(RobolectricTestRunner.class)
public class MallHomeTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** The home's rows once they arrived: the banners' images, then the entrance row. */
  static List<?> homeRows(MainActivity main) {
    RecyclerView list = main.findViewById(R.id.item_list);
    AppRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    return ((MultiTypeAdapter) list.getAdapter()).getItems();
  }

  static List<String> bannerImages(List<?> rows) {
    assertEquals(2, rows.size());
    assertTrue(rows.get(1) instanceof ThirdEntrance);
    return ((Banners) rows.get(0)).getBanners().stream().map(RspBanner::getImage)
        .collect(Collectors.toList());
  }

  @Test
  public void homeShowsTheBannersOfTheUsersCity() {
    StartTest.putDeviceAt(31.2304, 121.4737);
    MainActivity main = StartTest.launchToMain();
    assertEquals(List.of("http://img.shop.example/upload/banner/all-1.jpg",
        "http://img.shop.example/upload/banner/shanghai-1.jpg"), bannerImages(homeRows(main)));
  }

  @Test
  public void withoutAFixItAsksOnceForACityAndUsesTheDefaultPlace() {
    LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
    shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    MainActivity main = StartTest.launchToMain();
    // The default place is Beijing.
    assertEquals(List.of("http://img.shop.example/upload/banner/all-1.jpg",
        "http://img.shop.example/upload/banner/beijing-1.jpg",
        "http://img.shop.example/upload/banner/beijing-2.jpg"), bannerImages(homeRows(main)));

    cancel(latestLocationDialog(main));
    Intent search = shadowOf(main).getNextStartedActivity();
    assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    assertEquals(SearchActivity.TYPE_CITY, search.getIntExtra("integer", 0));

    // Later mall homes still ask, but the city search opens only the first time.
    MainActivity again = restartedMain(main);
    homeRows(again);
    cancel(latestLocationDialog(again));
    assertNull(shadowOf(again).getNextStartedActivity());
  }

  private static void cancel(AlertDialog dialog) {
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(android.os.Looper.getMainLooper()).idle();
  }

  /** The location dialog last shown (the notice is another AlertDialog). */
  private static AlertDialog latestLocationDialog(MainActivity main) {
    List<Dialog> shown = ShadowDialog.getShownDialogs().stream()
        .filter(d -> d instanceof AlertDialog && !(d instanceof NoticeDialog)).collect(Collectors.toList());
    AlertDialog dialog = (AlertDialog) shown.get(shown.size() - 1);
    assertTrue(dialog.isShowing());
    TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
    assertEquals(main.getString(R.string.title_check_location), title.getText().toString());
    return dialog;
  }

  private static MainActivity restartedMain(MainActivity main) {
    org.greenrobot.eventbus.EventBus.getDefault().post(new MainActivity.PageEvent(MainActivity.PAGE_RESTART));
    return org.robolectric.Robolectric.buildActivity(MainActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
  }
}
