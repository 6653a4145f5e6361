/*
 * Exercises ProductDetailActivity for each product type through helpers that other tests share.
 * page starts the activity exactly as its start method would, by capturing the intent a bare
 * activity launches, and waits until a body fragment is attached or the page is finishing; open
 * returns just the activity. The type number together with the data (a product id string or a
 * BasePurchase built by purchase) picks the body fragment. Tests then click through to dialogs and
 * read the next started activity, the toasts or the server's tables for the outcome. The login set
 * through AppRule decides whether collecting and ordering go through.
 */
package com.alsavia.mall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.business.BasePurchase;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.business.purchase.PurchaseNoPermFragment;
import com.alsavia.mall.ui.business.purchase.PurchaseProductFragment;
import com.alsavia.mall.ui.business.purchase.WholesalerProductFragment;
import com.alsavia.mall.ui.consumer.ProductConsumerFragment;
import com.alsavia.mall.widget.ProductInfoDialog;
import com.alsavia.mall.widget.PurchaseInfoDialog;
import java.io.Serializable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product page by type: body fragment, collecting, sharing, buying online, a purchase order. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /** Opens a product as the app's start method does, and waits for it. */
  static ProductDetailActivity open(int type, Serializable data) {
    return page(type, data).get();
  }

  /** As {@link #open}, with the controller that hands the page a new intent. */
  static ActivityController<ProductDetailActivity> page(int type, Serializable data) {
    // The bare Activity serves only as a launcher, so the intent under test is whatever
    // ProductDetailActivity.start builds, extras included.
    Activity from = Robolectric.buildActivity(Activity.class).setup().get();
    ProductDetailActivity.start(from, type, data);
    Intent intent = shadowOf(from).getNextStartedActivity();
    ActivityController<ProductDetailActivity> page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup();
    ProductDetailActivity product = page.get();
    // Either outcome ends the wait, so a page that finishes without a body is still returned, and
    // body may then give null.
    AppRule.await(() -> body(product) != null || product.isFinishing());
    // Returning the controller lets a test deliver newIntent to this same instance later.
    return page;
  }

  static Fragment body(ProductDetailActivity product) {
    // Gives whichever fragment currently sits in the fragmentLayout container, or null if none has
    // been attached.
    return product.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
  }

  static BasePurchase purchase(String id, int channel) {
    // Parses JSON with fastjson, so only id and brands_id are set; for example purchase("5671",
    // 5601) parses {"id":"5671","brands_id":5601}.
    return com.alibaba.fastjson.JSON.parseObject(
        "{\"id\":\"" + id + "\",\"brands_id\":" + channel + "}", BasePurchase.class);
  }

  static void click(View view) {
    AppRule.tap(view);
  }

  static String text(Activity a, int id) {
    // The cast assumes the view is a TextView; another view type throws ClassCastException, and a
    // missing id gives a NullPointerException.
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void aRetailProductShowsItsShopPriceAndPictures() {
    // Type 1 with a product id string opens the retail body.
    ProductDetailActivity product = open(1, "5");
    assertTrue(body(product) instanceof ProductConsumerFragment);
    assertEquals("纯棉T恤", text(product, R.id.product_name));
    assertEquals("陆家嘴服饰", text(product, R.id.product_shop));
    assertTrue(text(product, R.id.product_sales_price).contains("89.00"));
    // Online payment: the buy button shows.
    assertEquals(View.VISIBLE, product.findViewById(R.id.product_buy_online).getVisibility());
    // description + two detail pictures
    assertEquals(3, ((android.support.v7.widget.RecyclerView) product.findViewById(R.id.bottom_list))
        .getAdapter().getItemCount());
    // A detail picture opens the browser at that picture.
    product.onItemClick(null, 2);
    // Position 2 is the second detail picture, after the description at 0 and the first picture at
    // 1; the browser gets index 1 because its picture list has no description entry.
    Intent browse = shadowOf(product).getNextStartedActivity();
    assertEquals(1, browse.getIntExtra("integer", -1));
    assertEquals("http://img.shop.example/upload/goods/5-d2.jpg", browse.getStringArrayListExtra("data").get(1));
    // The shop entry opens the shop page.
    click(product.findViewById(R.id.product_shop));
    Intent shop = shadowOf(product).getNextStartedActivity();
    // The shop page receives the shop's id as its "string" extra.
    assertEquals("10004", shop.getStringExtra("string"));
    // The connect entry dials the shop.
    click(product.findViewById(R.id.product_connect));
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    // The idle lets the confirm button's handler finish before the started activity is read.
    AppRule.idle(100);
    assertEquals("tel:13800000004", shadowOf(product).getNextStartedActivity().getDataString());
  }

  @Test
  public void aProductNotPaidOnlineShowsItsSkusInTheInfoDialogAndNavigates() {
    // The fix is planted and requested before the page opens, and the await below makes sure a
    // location exists before the navigation link is built.
    StartTest.putDeviceAt(39.9042, 116.4074);
    AppRule.loginAs("13800000001");
    com.alsavia.mall.support.LocationMgr.getInstance().requestLocation(null);
    ProductDetailActivity product = open(1, "3");
    AppRule.await(() -> com.alsavia.mall.support.LocationMgr.getInstance().getLastLocation() != null);
    // The info entry is part of the body fragment's view, not the activity layout, so it is found
    // through getView.
    click(body(product).getView().findViewById(R.id.product_info));
    ProductInfoDialog info = (ProductInfoDialog) ShadowDialog.getLatestDialog();
    assertEquals("纯牛奶 250ml", ((TextView) info.findViewById(R.id.product_name)).getText().toString());
    assertEquals("总库存：150", ((TextView) info.findViewById(R.id.product_inventory)).getText().toString());
    assertEquals(2, ((RecyclerView) info.findViewById(R.id.product_list)).getAdapter().getItemCount()); // 单盒, 整箱
    click(info.findViewById(R.id.action_navigation));
    Intent go = shadowOf(product).getNextStartedActivity();
    // The from pair is longitude then latitude, the device point in the reverse of putDeviceAt's
    // argument order; the to pair uses the same order.
    assertTrue(go.getDataString(), go.getDataString().startsWith("http://uri.amap.com/navigation?from=116.4074,39.9042"));
    assertTrue(go.getDataString().contains("&to=116.4104,39.9139"));
  }

  @Test
  public void withoutPurchasePermissionTheActionCallsTheSupplier() {
    AppRule.loginAs("13800000002");
    // Type 2 gives the no-permission purchase body, as theTypePicksTheBody shows, so the action
    // offers a call instead of an order.
    ProductDetailActivity product = open(2, purchase("5671", 5601));
    click(product.findViewById(R.id.product_action));
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idle(100);
    Intent dial = shadowOf(product).getNextStartedActivity();
    // ACTION_DIAL only fills in the dialer with the number and places no call.
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:01088880001", dial.getDataString());
  }

  @Test
  public void theTypePicksTheBody() {
    // Type 4 needs no login; types 2 and 3 are checked after logging in, with the same purchase
    // data.
    assertTrue(body(open(4, "5611")) instanceof WholesalerProductFragment);
    AppRule.loginAs("13800000002");
    assertTrue(body(open(2, purchase("5671", 5601))) instanceof PurchaseNoPermFragment);
    assertTrue(body(open(3, purchase("5671", 5601))) instanceof PurchaseProductFragment);
  }

  @Test
  public void collectingTheProductNeedsALogin() {
    ProductDetailActivity product = open(1, "1");
    // Without a login, collecting sends the user to AccountActivity before any request goes out.
    click(product.findViewById(R.id.action_collection));
    assertEquals(com.alsavia.mall.ui.account.AccountActivity.class.getName(),
        shadowOf(product).getNextStartedActivity().getComponent().getClassName());

    AppRule.loginAs("13800000001");
    product = open(1, "1");
    click(product.findViewById(R.id.action_collection));
    // The toast is awaited because the collect request answers later than the click.
    AppRule.await(() -> ShadowToast.getLatestToast() != null);
    assertEquals(product.getString(R.string.toast_collection_success), ShadowToast.getTextOfLatestToast());
    // The stored record has ctype 1 and the product id as the string target.
    assertTrue(server.table("collections").toString().contains("\"ctype\":1,\"target\":\"1\""));
  }

  /** An answer that is no success leaves the state: a session ended on the server, then a new login. */
  @Test
  public void aCollectingRefusedIsAskedAgainAfterTheNextLogin() {
    AppRule.loginAs("13800000001");
    ProductDetailActivity product = open(1, "1");
    // Clearing the server's state drops the session, so the next collect request is refused and
    // logs the app out.
    ServerRule.resetNow(); // the server has no session any more
    click(product.findViewById(R.id.action_collection));
    AppRule.await(() -> !com.alsavia.mall.support.http.UserSession.isLoggedIn());
    AppRule.loginAs("13800000001");
    // The idle lets the new login settle before the second collect click.
    AppRule.idle(350);
    click(product.findViewById(R.id.action_collection));
    AppRule.await(() -> ShadowToast.getTextOfLatestToast().equals(product.getString(R.string.toast_collection_success)));
    // The retried collect stores the same record as a plain successful one.
    assertTrue(server.table("collections").toString().contains("\"ctype\":1,\"target\":\"1\""));
  }

  /** Single top: another product started from the page replaces it, pictures and dots included. */
  @Test
  public void aNewStartOnTopShowsTheNewProduct() {
    // Product "1" has two pictures, so the dot group starts with two dots.
    ActivityController<ProductDetailActivity> page = page(1, "1");
    ProductDetailActivity product = page.get();
    android.widget.RadioGroup dots = product.findViewById(R.id.product_image_dot_list);
    assertEquals(2, dots.getChildCount());
    ProductDetailActivity.start(product, 1, "5");
    // newIntent hands the second start to the same instance, as a single-top activity gets it,
    // instead of building a new page.
    page.newIntent(shadowOf(product).getNextStartedActivity());
    AppRule.await(() -> text(product, R.id.product_name).equals("纯棉T恤"));
    // The dots are read from the same RadioGroup reference, so one dot shows the group was
    // refilled in place for the one-picture product.
    assertEquals(1, dots.getChildCount());
  }

  @Test
  public void sharingTheProductSendsItsLink() {
    AppRule.loginAs("13800000001");
    ProductDetailActivity product = open(1, "1");
    click(product.findViewById(R.id.action_share));
    android.app.AlertDialog board = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    board.getListView().performItemClick(null, 3, 3); // "more": the system chooser
    // The chooser intent wraps the real send intent in EXTRA_INTENT; its text is the product link
    // with the product id and an introducer parameter.
    Intent send = shadowOf(product).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://app.mall.example/H5/Goods/Index?id=1&introducer="));
  }

  @Test
  public void buyingOnlineOpensThePaymentPageForTheChosenSku() {
    AppRule.loginAs("13800000001");
    ProductDetailActivity product = open(1, "5");
    click(product.findViewById(R.id.product_buy_online));
    PurchaseInfoDialog dialog = (PurchaseInfoDialog) ShadowDialog.getLatestDialog();
    com.zhy.view.flowlayout.TagFlowLayout tags = dialog.findViewById(R.id.flow_layout);
    assertEquals(3, tags.getChildCount()); // M, L, XL
    // Child 1 picks the second size tag, L.
    tags.getChildAt(1).performClick();
    click(dialog.findViewById(R.id.purchase_submit));
    // The payment page is a WebActivity whose "string" extra holds the URL built from the product,
    // the chosen sku and the count.
    Intent web = shadowOf(product).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    String url = String.valueOf(web.getExtras().get("string"));
    assertTrue(url, url.contains("productID=5") && url.contains("propertyID=5627") && url.contains("num=1"));
  }

  @Test
  public void aPurchaseOrderTakesTheStockAndSaysSo() {
    AppRule.loginAs("13800000002");
    ProductDetailActivity product = open(3, purchase("5671", 5601));
    click(product.findViewById(R.id.product_action));
    PurchaseInfoDialog dialog = (PurchaseInfoDialog) ShadowDialog.getLatestDialog();
    com.zhy.view.flowlayout.TagFlowLayout tags = dialog.findViewById(R.id.flow_layout);
    tags.getChildAt(0).performClick(); // 12瓶/箱: at least 2, in steps of 2
    // Submitting with the first tag orders its minimum quantity of 2.
    click(dialog.findViewById(R.id.purchase_submit));
    // The order row shows up on the server only after the request completes, hence the wait.
    AppRule.await(() -> server.table("purchaseOrders").toString().contains("\"count\":2"));
    // The stock in the goods row is the value the order left after taking its 2 units.
    assertTrue(server.table("purchaseGoods").toString().contains("\"stock\":78"));
    // The success dialog offers to call the supplier.
    AppRule.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
    // The idle lets the neutral button's handler finish before the dial intent is read.
    AppRule.idle(100);
    assertEquals("tel:01088880001", shadowOf(product).getNextStartedActivity().getDataString());
  }
}
