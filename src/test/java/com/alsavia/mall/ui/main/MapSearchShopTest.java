/*
 * Drives the mall list's map button end to end under Robolectric. A located device opens the main
 * screen, then the mall list for a Beijing point, and that list's location action starts the map
 * search screen. The map screen's bottom list is read through shopsWhen, which checks the
 * adapter's items until an expected shop name shows up. mapOf reaches the map so its camera can be
 * moved before "search this area" is pressed.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.alsavia.mall.R;
import com.alsavia.mall.model.ShopInfo;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.ui.main.mall.MallListActivity;
import com.alsavia.mall.ui.main.mall.ShopDetailActivity;
import java.util.ArrayList;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mall list's map button: the shops around the map's centre, in the width the map shows. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchShopTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void shopsAroundTheDeviceOpenTheirShop() {
    // The location is planted before any activity is built, so the map's first search is centred
    // on these coordinates.
    StartTest.putDeviceAt(39.9139, 116.4104);
    MainActivity main = Robolectric.buildActivity(MainActivity.class,
        AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))).setup().get();
    // The coordinates go in longitude-then-latitude order here, the reverse of putDeviceAt's
    // argument order.
    MallListActivity.start(main, "北京市", "", "", 116.4104, 39.9139);
    MallListActivity list = Robolectric.buildActivity(MallListActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    AppRule.idle(350);
    list.findViewById(R.id.action_location).performClick();
    MapSearchShopActivity map = Robolectric.buildActivity(MapSearchShopActivity.class,
        shadowOf(list).getNextStartedActivity()).setup().get();
    // the first search: the device's point, as wide as the map shows (about 1.7 km here)
    assertEquals(List.of("老王便利店", "同仁大药房"), shopsWhen(map, "同仁大药房"));
    assertEquals("共 2 家商家", ((TextView) map.findViewById(R.id.header)).getText().toString());
    // Position 1 picks the second listed shop, and the shop page receives that shop's id as its
    // "string" extra.
    map.onItemClick(null, 1);
    Intent shop = shadowOf(map).getNextStartedActivity();
    assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
    assertEquals("5601", shop.getStringExtra("string"));

    // moved to Xidan, "search this area" lists the shops around the new centre
    mapOf(map).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9075, 116.3745), 14));
    // The pause lets the work queued by the camera move run before the search button reads the
    // map's centre.
    AppRule.idle(350);
    map.findViewById(R.id.search_current).performClick();
    assertEquals(List.of("西单小馆"), shopsWhen(map, "西单小馆"));
  }

  /**
   * Collects merchant names from the bottom list's adapter, in adapter order, and is done once the
   * list contains first. names is cleared on each check, so a repeated evaluation starts from
   * scratch instead of appending duplicates. The returned list is the last snapshot, so extra or
   * missing shops besides first still fail the caller's equality check.
   */
  private static List<String> shopsWhen(MapSearchShopActivity map, String first) {
    RecyclerView list = map.findViewById(R.id.bottom_list);
    List<String> names = new ArrayList<>();
    AppRule.await(() -> {
      names.clear();
      for (Object o : ((MultiTypeAdapter) list.getAdapter()).getItems()) names.add(((ShopInfo) o).getMerchantName());
      return names.contains(first);
    });
    return names;
  }

  /**
   * Goes through the MapView in the layout, since the map object itself is not a view.
   */
  private static AMap mapOf(MapSearchShopActivity map) {
    return ((MapView) map.findViewById(R.id.map_view)).getMap();
  }
}
