/*
 * Robolectric tests of the product form, opened from the product manager (centreTool). Pictures
 * are answered through pick(), which stands in for SelectPictureActivity's result. started()
 * builds a screen the form asked for a result from, and back() hands that screen's result back to
 * the form. fee() sets the service-fee rate, and refused() opens the refused product 6003. Each
 * test checks the form's text, its toasts and the server's goods rows.
 */
package com.alsavia.mall.ui.business.product;

import static com.alsavia.mall.ui.business.product.ProductMgrTest.centreTool;
import static com.alsavia.mall.ui.business.product.ProductMgrTest.goods;
import static com.alsavia.mall.ui.business.product.ProductMgrTest.names;
import static com.alsavia.mall.ui.business.product.ProductMgrTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.Image;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.picker.SelectPictureActivity;
import com.alsavia.mall.widget.ServicePriceDialog;
import com.alsavia.mall.widget.StockDialog;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product form of 商品管理: a new product, a refused one with its stock, the service fee. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void aNewProductIsSavedAsADraftWithItsPicturesCategoryAndFee() throws Exception {
    Activity mgr = centreTool("商品管理");
    // Waits longer than the 300 ms in which a click after the one before is dropped (see
    // MerchantSteps.tap).
    AppRule.idle(350);
    mgr.findViewById(R.id.txt_right).performClick(); // 添加商品
    Activity edit = ProductMgrTest.next();
    ((EditText) edit.findViewById(R.id.product_name)).setText("全麦吐司");
    pick(edit, R.id.product_banner_layout);

    click(edit, R.id.product_category);
    // Only peeks at the intent, so that back() can take it off the queue afterwards.
    Activity picker = started(edit);
    RecyclerView subs = picker.findViewById(R.id.right_recycler);
    // The category's three subcategories have loaded; row 0 is picked.
    AppRule.await(() -> subs.getAdapter().getItemCount() == 3);
    subs.findViewHolderForAdapterPosition(0).itemView.performClick(); // 食品饮料 > 休闲零食
    back(edit, picker);
    assertEquals("休闲零食", text(edit, R.id.product_category));

    ((EditText) edit.findViewById(R.id.product_sales_price)).setText("12.00");
    // A rate of 10 on the price 12.00 gives the fee of 1.2 that the server row keeps (12.00 ×
    // 10%).
    fee(edit, "10");
    ((EditText) edit.findViewById(R.id.product_desc)).setText("全麦，无糖。");
    edit.findViewById(R.id.product_kind_2).performClick(); // no stock list: one unlimited SKU
    pick(edit, R.id.product_detail_image);
    click(edit, R.id.product_save);
    AppRule.await(edit::isFinishing);

    // Saving a new product keeps it as a draft, which the server stores as goods_state 4.
    assertEquals("已保存为草稿", ShadowToast.getTextOfLatestToast());
    JSONObject row = goods("6004");
    assertEquals(4, row.getIntValue("goods_state"));
    // The chosen subcategory is stored by its id, 11.
    assertEquals("11", row.getString("category_id"));
    assertEquals(1.2, row.getJSONObject("rate").getDoubleValue("servicePrice"), 0.001);
    // The single SKU's stock of 999999999 is how "unlimited" is stored.
    assertEquals(999999999, row.getJSONArray("skus").getJSONObject(0).getIntValue("stock"));
    assertEquals(1, row.getJSONArray("banner").size());
  }

  @Test
  public void theFormNamesTheFirstMissingField() throws Exception {
    Activity mgr = centreTool("商品管理");
    AppRule.idle(350);
    mgr.findViewById(R.id.txt_right).performClick();
    Activity edit = ProductMgrTest.next();
    // An empty form names only the first required field that is missing, the product name.
    click(edit, R.id.product_save);
    assertEquals("商品名称为必填项", ShadowToast.getTextOfLatestToast());

    ((EditText) edit.findViewById(R.id.product_name)).setText("全麦吐司");
    // With a name but no banner picture, the shelf switch names the banner. The message is built
    // from the same format string, so the test follows its wording.
    click(edit, R.id.product_shelf_switch);
    assertEquals(edit.getString(R.string.format_input_required, edit.getString(R.string.title_product_banner)),
        ShadowToast.getTextOfLatestToast());
    // Neither attempt reached the server.
    assertFalse(ServerRule.table("goods").toString().contains("全麦吐司"));
  }

  @Test
  public void aRefusedProductTakesANewUnlimitedSkuAndIsSubmittedAgain() throws Exception {
    Activity edit = refused();
    click(edit, R.id.product_stock);
    Activity stock = started(edit);
    RecyclerView rows = stock.findViewById(R.id.item_list);
    assertEquals(2, rows.getAdapter().getItemCount()); // 大包, and the add row
    AppRule.idle(350);
    // Position 1 is the add row, after the existing 大包 SKU.
    rows.findViewHolderForAdapterPosition(1).itemView.performClick();
    StockDialog dialog = (StockDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.product_property)).setText("小包");
    AppRule.idle(350);
    dialog.findViewById(R.id.product_unlimited).performClick();
    // The positive button adds the SKU; idle(0) then runs the posted work, so the list shows three
    // rows.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppRule.idle(0);
    assertEquals(3, rows.getAdapter().getItemCount());
    click(stock, R.id.action_complete);
    back(edit, stock);
    // The form lists each SKU as property:stock, with the new unlimited one as 999999999.
    assertEquals("[大包:50, 小包:999999999]", text(edit, R.id.product_stock));

    pick(edit, R.id.product_detail_image); // the refused product has none
    AppRule.await(() -> edit.findViewById(R.id.product_shelf_switch).isEnabled()); // pictures fetched
    // With pictures in place, the shelf switch submits the product for review.
    click(edit, R.id.product_shelf_switch);
    AppRule.await(edit::isFinishing);
    assertEquals("已提交审核", ShadowToast.getTextOfLatestToast());
    JSONObject row = goods("6003");
    // A submitted product is stored with goods_state 5.
    assertEquals(5, row.getIntValue("goods_state"));
    JSONArray skus = row.getJSONArray("skus");
    assertEquals(Arrays.asList("大包", "小包"), Arrays.asList(skus.getJSONObject(0).getString("property"),
        skus.getJSONObject(1).getString("property")));
    assertEquals(999999999, skus.getJSONObject(1).getIntValue("stock"));
    // The product's total stock is 999999999, the unlimited value, not 50 added to it.
    assertEquals(999999999, row.getIntValue("stockqty"));
  }

  @Test
  public void theServiceFeeIsPricedOnlyForARateWithinTheCategorysBounds() {
    Activity edit = refused();
    // The fee depends on the price, so this waits until the product's 5.00 has loaded.
    AppRule.await(() -> text(edit, R.id.product_sales_price).equals("5.00"));
    click(edit, R.id.product_server_price);
    ServicePriceDialog dialog = (ServicePriceDialog) ShadowDialog.getLatestDialog();
    // The hint gives the category's allowed rate range, 5.0 to 20.0.
    assertEquals("请输入5.0～20.0的整数", ((TextView) dialog.findViewById(R.id.service_price_hint)).getText().toString());
    EditText rate = dialog.findViewById(R.id.service_price_rate);
    rate.setText("25");
    // 25 is above the upper bound of 20, so the field shows an error.
    assertEquals("输入有误!", rate.getError().toString());

    rate.setText("20");
    TextView servicePrice = dialog.findViewById(R.id.service_price);
    // 20 is inside the bounds, so a fee is priced: 5.00 × 20% = 1.00.
    AppRule.await(() -> servicePrice.getText().toString().contains("1.00"));
    AppRule.idle(350);
    dialog.findViewById(R.id.service_price_confirm).performClick();
    // The form shows the fee, the rate and the price it was priced on.
    assertEquals("¥ 1.0 (20.0% 报单价格:¥ 5.0)", text(edit, R.id.product_server_price));
  }

  /** The refused product 6003, opened from the manager's second tab. */
  private static Activity refused() {
    Activity mgr = centreTool("商品管理");
    // The first tab has loaded its four products before the tab is changed.
    AppRule.await(() -> names(mgr).size() == 4);
    AppRule.idle(350);
    ((TabLayout) mgr.findViewById(R.id.product_mgr_tab)).getTabAt(1).select();
    // The second tab lists only the refused product.
    AppRule.await(() -> names(mgr).equals(Arrays.asList("辣条 大包")));
    Activity edit = ProductMgrTest.openRow(mgr, 0);
    AppRule.await(() -> text(edit, R.id.product_name).equals("辣条 大包"));
    return edit;
  }

  /** Sets the fee's rate in the dialog and confirms it once the server has priced it. */
  private static void fee(Activity edit, String rate) {
    click(edit, R.id.product_server_price);
    ServicePriceDialog dialog = (ServicePriceDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.service_price_rate)).setText(rate);
    // Waits for the server to price the rate; the confirm button shows only once a fee is shown.
    AppRule.await(() -> dialog.findViewById(R.id.service_price_confirm).getVisibility() == android.view.View.VISIBLE
        && ((TextView) dialog.findViewById(R.id.service_price)).getText().length() > 0);
    AppRule.idle(350);
    dialog.findViewById(R.id.service_price_confirm).performClick();
  }

  /** Opens the picture picker from the form and answers it with one picture, as the picker does. */
  private static void pick(Activity edit, int area) throws Exception {
    click(edit, area);
    // Peeks first to check which screen was started; getNextStartedActivity below then takes the
    // same intent off the queue to answer it.
    Intent picker = shadowOf(edit).peekNextStartedActivityForResult().intent;
    assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
    // A small temporary file is enough, because the form is handed only the file's path.
    File file = File.createTempFile("picture", ".png");
    Files.write(file.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
    ArrayList<Image> pictures = new ArrayList<>();
    pictures.add(new Image(file.getPath(), true));
    shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
        new Intent().putExtra(SelectPictureActivity.GET_PICTURE_KEY, pictures));
  }

  /** The activity the form started for a result, created and resumed. */
  private static Activity started(Activity from) {
    return ProductMgrTest.build(shadowOf(from).peekNextStartedActivityForResult().intent);
  }

  /** Hands the finished activity's result back to the one that started it. */
  private static void back(Activity from, Activity finished) {
    shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(),
        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
  }

  /**
   * Taps through AppRule.tap directly, without the extra idle that MerchantSteps.tap adds.
   */
  private static void click(Activity a, int id) {
    AppRule.tap(a.findViewById(id));
  }
}
