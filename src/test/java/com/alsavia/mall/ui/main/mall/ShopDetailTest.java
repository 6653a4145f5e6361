/*
 * Checks ShopDetailActivity in two ways: reached from the mall tab's banner after a full launch
 * through the splash pages, and opened directly through startWithTag on its goods, comment and
 * merchant tabs. It also covers collecting, sharing and navigation. MallListTest shares the static
 * helpers. putDeviceInBeijing grants location permissions and sets a last known GPS fix. next
 * builds the last started activity after asserting its class, and rowsOf, rowsOfNow and tab read
 * the selected tab's BaseListFragment. Most tests wait with AppRule.await until server data
 * reaches the views, because responses arrive after setup() returns.
 */
package com.alsavia.mall.ui.main.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.GoodsCommentItem;
import com.alsavia.mall.model.ProductInfo;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.ProductDetailActivity;
import com.alsavia.mall.ui.main.SplashActivity;
import com.alsavia.mall.widget.AutoScrollViewPager;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop page: from the mall tab's banner, its tabs, collecting, sharing, navigation. */
@RunWith(RobolectricTestRunner.class)
public class ShopDetailTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  static void putDeviceInBeijing() {
    Application app = RuntimeEnvironment.getApplication();
    // Both location permissions are granted, and a last known GPS fix carrying the current time is
    // set, so location reads get this point.
    shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.ACCESS_COARSE_LOCATION);
    Location l = new Location(LocationManager.GPS_PROVIDER);
    l.setLatitude(39.9042);
    l.setLongitude(116.4074);
    l.setTime(System.currentTimeMillis());
    shadowOf(app.getSystemService(LocationManager.class))
        .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
  }

  /** Builds the activity that the given one started last. */
  static <T extends Activity> T next(Activity from, Class<T> type) {
    // Asserting the class first turns a start of the wrong screen into a clear failure; a null
    // intent fails at getComponent before that.
    Intent intent = shadowOf(from).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  /** Opens a shop page as the app's start method does. */
  static ShopDetailActivity openShop(String shopId, int merchantType, int tab) {
    // A plain Activity only serves as the caller of the start method, and next turns the intent it
    // records into the shop screen.
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    ShopDetailActivity.startWithTag(from, shopId, merchantType, 0.0, tab);
    return next(from, ShopDetailActivity.class);
  }

  static List<Object> rowsOf(Fragment fragment) {
    // The wait needs more than one adapter item, so a list that holds a single row never ends it
    // and the test times out. Use tabless and rowsOfNow for such lists.
    AppRule.await(() -> fragment instanceof BaseListFragment
        && ((BaseListFragment) fragment).recyclerView.getAdapter().getItemCount() > 1);
    // The adapter's items are collected into a new list of Object.
    return ((me.drakeet.multitype.MultiTypeAdapter) ((BaseListFragment) fragment).recyclerView.getAdapter()).getItems()
        .stream().map(o -> (Object) o).collect(java.util.stream.Collectors.toList());
  }

  /** The fragment of the selected tab. */
  static Fragment tab(ShopDetailActivity shop) {
    // A short idle lets a pending fragment change finish before the container is read.
    AppRule.idle(100);
    return shop.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
  }

  static List<Object> rowsOfNow(Fragment fragment) {
    // Reads the items at once without waiting. The copy keeps later adapter updates out of the
    // returned list.
    return new java.util.ArrayList<Object>(((me.drakeet.multitype.MultiTypeAdapter)
        ((BaseListFragment) fragment).recyclerView.getAdapter()).getItems());
  }

  /** Clicks after a pause: xUtils drops a click within 300 ms of the one before. */
  static void click(View view) {
    AppRule.tap(view);
  }

  static String text(Activity a, int id) {
    TextView view = a.findViewById(id);
    // Returns an empty string when the view is absent, so await conditions on text can be polled
    // before the layout exists.
    return view == null ? "" : view.getText().toString();
  }

  @Test
  public void bannerOfTheMallTabOpensTheShopWithItsGoods() {
    putDeviceInBeijing();
    Application app = RuntimeEnvironment.getApplication();
    // The package's launch intent is used, so the splash receives the same intent as a real
    // launch.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    android.support.v4.view.ViewPager pages = splash.findViewById(R.id.splash_view_pager);
    // Jumping to the last splash page and clicking it leads into MainActivity.
    pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
    pages.getChildAt(pages.getChildCount() - 1).performClick();
    MainActivity main = next(splash, MainActivity.class);
    RecyclerView list = ((BaseListFragment) main.getCurrentFragment()).recyclerView;
    // Two adapter items and at least one laid-out child mean the home list and its banner row
    // exist.
    AppRule.await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
    AutoScrollViewPager banner = list.getChildAt(0).findViewById(R.id.product_image_list);
    // Beijing's banners: the web page for every city, then 老王便利店's shop.
    banner.setCurrentItem(1, false);
    // The idle lets the pager settle on page 1 before its child at index 1 is clicked.
    AppRule.idle(200);
    banner.getChildAt(1).performClick();

    ShopDetailActivity shop = next(main, ShopDetailActivity.class);
    AppRule.await(() -> shop.findViewById(R.id.shop_name) != null && !text(shop, R.id.shop_name).isEmpty());
    assertEquals("老王便利店", text(shop, R.id.shop_name));
    assertEquals("北京市东城区王府井大街1号", text(shop, R.id.shop_address));
    List<Object> goods = rowsOf(tab(shop));
    // The hot list first: the best-selling goods of the shop.
    assertEquals("纯牛奶 250ml", ((ProductInfo) goods.get(0)).getName());
    assertEquals(4, goods.size());
  }

  @Test
  public void theShopsGoodsColumnListsItsCategoriesAndARowOpensTheProduct() {
    // Merchant type 1 gives the regular layout. Type 0, in
    // merchantTypeZeroHasTheExperienceHeaderAndMerchantTab, gives the experience layout.
    ShopDetailActivity shop = openShop("10002", 1, ShopDetailActivity.TAB_GOODS);
    ShopProductFragment goods = (ShopProductFragment) tab(shop);
    List<Object> rows = rowsOf(goods);
    // The left column: hot, discount, then the categories of the shop's goods.
    RecyclerView left = goods.getView().findViewById(R.id.left_recycler);
    // Four entries: hot and discount, then two categories.
    assertEquals(4, left.getAdapter().getItemCount());
    // A row opens the retail product.
    goods.onItemClick(null, 1);
    Intent product = shadowOf(shop).getNextStartedActivity();
    assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
    assertEquals(1, product.getIntExtra("integer", 0));
    assertEquals(((ProductInfo) rows.get(1)).getId(), product.getSerializableExtra("data"));
  }

  @Test
  public void aCategoryOfTheGoodsColumnReloadsTheGoodsOfThatCategory() {
    ShopProductFragment goods = (ShopProductFragment) tab(openShop("10002", 1, ShopDetailActivity.TAB_GOODS));
    rowsOf(goods);
    RecyclerView left = goods.getView().findViewById(R.id.left_recycler);
    left.scrollToPosition(3); // the column is short below the shop's header
    // The holder exists only once the scroll has laid out position 3, so the test waits for it.
    AppRule.await(() -> left.findViewHolderForAdapterPosition(3) != null);
    left.findViewHolderForAdapterPosition(3).itemView.performClick(); // 休闲零食
    // Choosing the category replaces the rows. The wait ends when exactly two goods show, and
    // their names are then compared in order.
    AppRule.await(() -> rowsOfNow(goods).size() == 2);
    assertEquals(List.of("薯片 原味", "手撕面包 400g"), rowsOfNow(goods).stream()
        .map(row -> ((ProductInfo) row).getName()).collect(java.util.stream.Collectors.toList()));
  }

  @Test
  public void commentsTabListsTheShopsCommentsNewestFirst() {
    List<Object> rows = rowsOf(tab(openShop("10002", 1, ShopDetailActivity.TAB_COMMENT)));
    assertEquals(3, rows.size()); // the shop's scores, then two comments
    // Index 0 is the scores row, so comments start at index 1, newest first.
    GoodsCommentItem newest = (GoodsCommentItem) rows.get(1);
    assertEquals("小红", newest.getNickname());
    assertEquals("牛奶不错。", newest.getComment());
    GoodsCommentItem older = (GoodsCommentItem) rows.get(2);
    assertEquals(2, older.getPictures().size());
    assertEquals("谢谢惠顾！", older.getReply());
    assertEquals("矿泉水 550ml", older.getGoodsName());
  }

  @Test
  public void theGoodsNameOfACommentOpensTheProduct() {
    ShopDetailActivity shop = openShop("10002", 1, ShopDetailActivity.TAB_COMMENT);
    BaseListFragment comments = (BaseListFragment) tab(shop);
    rowsOf(comments);
    comments.recyclerView.scrollToPosition(2); // the list is short below the shop's header
    AppRule.await(() -> comments.recyclerView.findViewHolderForAdapterPosition(2) != null);
    click(comments.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.goods_name));
    Intent product = shadowOf(shop).getNextStartedActivity();
    assertEquals(1, product.getIntExtra("integer", 0));
    // The comment's goods name opens the retail product (integer extra 1), whose id arrives as the
    // string "1".
    assertEquals("1", product.getSerializableExtra("data"));
  }

  @Test
  public void merchantTabShowsAddressAndIntroAndDials() {
    ShopDetailActivity shop = openShop("10002", 1, ShopDetailActivity.TAB_MERCHANT);
    // The tab can first hold another fragment, so the wait checks both the fragment's type and
    // that the address is filled.
    AppRule.await(() -> tab(shop) instanceof ShopMerFragment && !text(shop, R.id.address).isEmpty());
    assertEquals("日用百货，零食饮料。", text(shop, R.id.explain));
    RecyclerView pictures = shop.findViewById(R.id.item_list);
    assertEquals(2, pictures.getAdapter().getItemCount());
    ((ShopMerFragment) tab(shop)).onItemClick(null, 1);
    Intent browse = shadowOf(shop).getNextStartedActivity();
    assertEquals(1, browse.getIntExtra("integer", 0));
    assertEquals("http://img.shop.example/upload/shop/10002-2.jpg", browse.getStringArrayListExtra("data").get(1));
    // The call button asks for confirmation first. The latest dialog's positive button starts the
    // dial intent, and the idle lets it start before it is read.
    click(tab(shop).getView().findViewById(R.id.call));
    ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idle(100);
    Intent dial = shadowOf(shop).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:13800000002", dial.getDataString());
  }

  @Test
  public void merchantTypeZeroHasTheExperienceHeaderAndMerchantTab() {
    ShopDetailActivity shop = openShop("10006", 0, ShopDetailActivity.TAB_MERCHANT);
    // Merchant type 0 replaces both the top fragment and the merchant tab with their experience
    // versions, and each is awaited on its own.
    AppRule.await(() -> shop.getCurrentFragment() instanceof ShopExperienceTopFragment);
    AppRule.await(() -> tab(shop) instanceof ShopExperienceMerFragment && !text(shop, R.id.address).isEmpty());
    assertEquals("中关村数码体验店", text(shop, R.id.shop_name));
    assertEquals("北京市海淀区中关村大街3号", text(shop, R.id.address));
  }

  @Test
  public void aShopThatDoesNotExistIsSaid() {
    // The tests expect no shop with id 404, so the screen only shows a toast.
    ShopDetailActivity shop = openShop("404", 1, ShopDetailActivity.TAB_GOODS);
    AppRule.await(() -> ShadowToast.getLatestToast() != null);
    assertEquals(shop.getString(R.string.text_shop_not_exist), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void collectingTheShopNeedsALoginAndToggles() {
    ShopDetailActivity shop = openShop("10002", 1, ShopDetailActivity.TAB_GOODS);
    AppRule.await(() -> !text(shop, R.id.shop_name).isEmpty());
    click(shop.findViewById(R.id.action_collection));
    // Without a login, the collection button starts the account screen instead of changing any
    // collection.
    Intent login = shadowOf(shop).getNextStartedActivity();
    assertEquals(com.alsavia.mall.ui.account.AccountActivity.class.getName(), login.getComponent().getClassName());

    AppRule.loginAs("13800000001");
    // Rows are counted by splitting the collections table's text on this user's uid field, so each
    // added row adds one piece. before is taken after the login, so the count covers only this
    // user's rows.
    String mine = "\"uid\":10001";
    int before = server.table("collections").toString().split(mine).length;
    click(shop.findViewById(R.id.action_collection));
    AppRule.await(() -> ShadowToast.getLatestToast() != null);
    assertEquals(shop.getString(R.string.toast_collection_success), ShadowToast.getTextOfLatestToast());
    assertEquals(before + 1, server.table("collections").toString().split(mine).length);
    click(shop.findViewById(R.id.action_collection));
    // The second click removes the collection again. Two toasts in all mark its answer, and the
    // row count returns to its earlier value.
    AppRule.await(() -> ShadowToast.shownToastCount() == 2);
    assertEquals(shop.getString(R.string.toast_cancel_collection_success), ShadowToast.getTextOfLatestToast());
    assertEquals(before, server.table("collections").toString().split(mine).length);
  }

  @Test
  public void sharingTheShopSendsItsLinkThroughTheChooser() {
    AppRule.loginAs("13800000001");
    ShopDetailActivity shop = openShop("10002", 1, ShopDetailActivity.TAB_GOODS);
    AppRule.await(() -> !text(shop, R.id.shop_name).isEmpty());
    click(shop.findViewById(R.id.action_share));
    android.app.AlertDialog board = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    board.getListView().performItemClick(null, 3, 3); // "more": the system chooser
    Intent chooser = shadowOf(shop).getNextStartedActivity();
    // The send intent wrapped in the chooser carries the share link with the shop's storeId and an
    // introducer parameter whose value is not checked.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
        .startsWith("https://app.mall.example/H5/StoreShare/ShareStore?storeId=10002&introducer="));
  }

  @Test
  public void goButtonNavigatesFromHereToTheShop() {
    putDeviceInBeijing();
    AppRule.loginAs("13800000001");
    // Requesting a location first gives LocationMgr a last location, which the wait below also
    // requires before the button is clicked.
    com.alsavia.mall.support.LocationMgr.getInstance().requestLocation(null);
    ShopDetailActivity shop = openShop("10002", 1, ShopDetailActivity.TAB_GOODS);
    AppRule.await(() -> !text(shop, R.id.shop_name).isEmpty()
        && com.alsavia.mall.support.LocationMgr.getInstance().getLastLocation() != null);
    click(shop.findViewById(R.id.bottom_button));
    Intent go = shadowOf(shop).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, go.getAction());
    assertTrue(go.getDataString(), go.getDataString().startsWith("http://uri.amap.com/navigation?from=116.4074,39.9042"));
    // The link must run from the device position to the shop's coordinates.
    assertTrue(go.getDataString().contains("&to=116.4104,39.9139"));
  }
}
