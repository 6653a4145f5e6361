/*
 * Robolectric test of LocationActivity, the map picker, started from the main screen with the
 * device placed at a set point. After the picker is built, idling the main looper lets the
 * reverse-geocoded address arrive. Typing into searchText and idling again fills its suggestion
 * adapter. Picking a suggestion and confirming sets the activity result that parseResult turns
 * into an Address. The steps have to run in this order, because each one checks what the step
 * before loaded.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Address;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.AppHelper;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking an address on the map (the verification form's address fields). */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void theDevicesAddressThenPlacesFoundByName() {
    // The device position is set before the main screen is built, so the first location read gets
    // this point.
    StartTest.putDeviceAt(39.9139, 116.4104);
    MainActivity main = Robolectric.buildActivity(MainActivity.class,
        AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class))).setup().get();
    LocationActivity.start(main);
    LocationActivity picker = Robolectric.buildActivity(LocationActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    // 300 ms of main-looper time lets the location reading and its geocoded address arrive.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // the fix's address, by reverse geocoding
    assertEquals("北京市东城区王府井街道王府井步行街", ((TextView) picker.findViewById(R.id.location_address)).getText().toString());
    picker.searchText.setText("广场");
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    // places of the whole country whose name holds it
    assertEquals(4, picker.searchText.getAdapter().getCount());
    assertEquals("北京市海淀区中关村广场", picker.searchText.getAdapter().getItem(0));

    // picking it moves the map there; confirming returns the place's address and point
    picker.searchText.getOnItemClickListener().onItemClick(null, null, 0, 0);
    // 350 ms lets the map move finish before confirming.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
    picker.findViewById(R.id.location_action).performClick();
    Intent data = shadowOf(picker).getResultIntent();
    // parseResult takes the request code, result code and data as onActivityResult would get them.
    Address address = LocationActivity.parseResult(LocationActivity.REQUEST_CODE, shadowOf(picker).getResultCode(), data);
    assertEquals("海淀区", address.getDistrictName());
    // The latitude is about 39.98, the picked place's, not the device's 39.91, within 0.01.
    assertEquals(39.98, address.getLatitude(), 0.01);
  }
}
