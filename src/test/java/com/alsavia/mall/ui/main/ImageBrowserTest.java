/*
 * Robolectric tests of ImageBrowserActivity, started from the main screen with a list of image
 * URLs and a start page. open calls the activity's start and then builds the activity from the
 * intent MainActivity recorded, so the extras pass the same way a real start does. One test pages
 * through three images and checks the counter. The other checks that an out-of-range page or an
 * empty list finishes the activity with a toast.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import uk.co.senab.photoview.PhotoView;

/** The full-screen image browser as the screens with pictures start it. */
@RunWith(RobolectricTestRunner.class)
public class ImageBrowserTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * Three images, so the valid pages are 0 to 2 and page 3 is just outside.
   */
  private static final List<String> IMAGES = List.of("http://img.shop.example/upload/shop/10002-1.jpg",
      "http://img.shop.example/upload/shop/10002-2.jpg", "http://img.shop.example/upload/shop/10003-1.jpg");

  private static ImageBrowserActivity open(MainActivity main, List<String> images, int position) {
    // The list is copied into an ArrayList for start; the second argument is passed as null.
    ImageBrowserActivity.start(main, null, new ArrayList<>(images), position);
    return Robolectric.buildActivity(ImageBrowserActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
  }

  @Test
  public void browsesTheImagesFromTheGivenPage() {
    ImageBrowserActivity browser = open(StartTest.launchToMain(), IMAGES, 1);
    assertEquals("图片浏览", ((Toolbar) browser.findViewById(R.id.toolbar)).getTitle());
    ViewPager pager = browser.findViewById(R.id.viewPager);
    assertEquals(3, pager.getAdapter().getCount());
    // The pager opens on the given page, index 1.
    assertEquals(1, pager.getCurrentItem());
    assertTrue(pager.getChildAt(0) instanceof PhotoView);
    // Jumping without smooth scroll and then idling the main looper lets the page listener update
    // the counter. The counter counts from 1, so page index 2 of 3 shows 3/3.
    pager.setCurrentItem(2, false);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("3/3", ((TextView) browser.findViewById(R.id.count)).getText().toString());
  }

  @Test
  public void noImageOrAPageOutsideTheListClosesIt() {
    MainActivity main = StartTest.launchToMain();
    // Position 3 equals the list size, one past the last page.
    ImageBrowserActivity outside = open(main, IMAGES, 3);
    assertTrue(outside.isFinishing());
    assertEquals("error position!", ShadowToast.getTextOfLatestToast());
    // An empty list with page 0 also closes the browser, with its own message.
    ImageBrowserActivity empty = open(main, List.of(), 0);
    assertTrue(empty.isFinishing());
    assertEquals(empty.getString(R.string.text_image_empty), ShadowToast.getTextOfLatestToast());
  }
}
