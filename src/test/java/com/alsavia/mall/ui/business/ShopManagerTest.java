/*
 * Robolectric tests of the shop manager, opened as tool 10 of the merchant centre. open() waits
 * until the shop's name has loaded into the form. Each test edits fields, taps save and then
 * checks the shops row of user 10002, through shopRow(), for what the save changed or left alone.
 */
package com.alsavia.mall.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The shop manager (Merchant/ajax_GetMoreInfo, Merchant/ajax_ChangeMoreInfo), from the merchant centre. */
@RunWith(RobolectricTestRunner.class)
public class ShopManagerTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  /**
   * 26 characters, above the 20-character minimum that the second test's three-character intro
   * fails.
   */
  private static final String INTRO = "日用百货，零食饮料，水果蔬菜，早七点到晚十一点营业。";

  private static ShopManagerActivity open() {
    ShopManagerActivity shop = MerchantSteps.openTool("13800000002", 10, ShopManagerActivity.class);
    // The name field stays empty until the shop's details have arrived.
    AppRule.await(() -> text(shop, R.id.shop_name).length() > 0);
    return shop;
  }

  private static String text(ShopManagerActivity shop, int id) {
    return ((EditText) shop.findViewById(id)).getText().toString();
  }

  /**
   * Finds the row by user_id; a missing row fails the test instead of returning null.
   */
  private static JSONObject shopRow() {
    for (Object row : (JSONArray) ServerRule.table("shops")) {
      if ("10002".equals(((JSONObject) row).getString("user_id"))) return (JSONObject) row;
    }
    throw new AssertionError("no shop 10002");
  }

  @Test
  public void showsTheShopAndSavesANewAvatarNoticeAndIntro() {
    ShopManagerActivity shop = open();
    assertEquals("老王便利店", text(shop, R.id.shop_name));
    assertEquals("全场满50元送货上门。", text(shop, R.id.shop_notice));
    MerchantSteps.tap(shop.findViewById(R.id.rr_shop_avatar));
    // The avatar tap starts the picture picker, and answerPicker returns a picture from it.
    MerchantSteps.answerPicker(shop);
    ((EditText) shop.findViewById(R.id.shop_notice)).setText("满30元送货上门。");
    ((EditText) shop.findViewById(R.id.shop_explain)).setText(INTRO);
    MerchantSteps.tap(shop.findViewById(R.id.save));
    // A save that passes the checks closes the screen.
    AppRule.await(shop::isFinishing);
    JSONObject row = shopRow();
    assertEquals("满30元送货上门。", row.getString("shop_notice"));
    assertEquals(INTRO, row.getString("intro"));
    // The avatar field now holds the upload's address, whose prefix differs from the seeded one;
    // the row is printed if this fails.
    assertTrue(row.toJSONString(), row.getString("door_head").startsWith("http://img.shop.example/upload/new/"));
  }

  @Test
  public void anIntroUnderTwentyCharactersIsRefused() {
    ShopManagerActivity shop = open();
    ((EditText) shop.findViewById(R.id.shop_explain)).setText("太短了");
    MerchantSteps.tap(shop.findViewById(R.id.save));
    // A short intro is stopped with a toast, before any request is sent.
    assertEquals(shop.getString(R.string.toast_input_shop_explain), ShadowToast.getTextOfLatestToast());
    // Gives the screen time to finish if it were going to, so the next assertion means something.
    AppRule.idle(300);
    assertFalse(shop.isFinishing());
    // The server still holds the seeded intro.
    assertEquals("日用百货，零食饮料。", shopRow().getString("intro"));
  }
}
