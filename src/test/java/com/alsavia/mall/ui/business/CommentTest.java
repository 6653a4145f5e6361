/*
 * Robolectric tests of the merchant's comment screen, which opens as tool 11 of the merchant
 * centre. open() waits until the unread tab shows its count, which means the summary has loaded.
 * showTab() switches to a tab and waits until that tab's list has rows. reply() fills in and sends
 * whatever reply dialog is showing. Each test checks the result on the server's merchantComments
 * table through comment().
 */
package com.alsavia.mall.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.ui.business.comment.CommentActivity;
import com.alsavia.mall.ui.business.comment.CommentDetailActivity;
import com.alsavia.mall.ui.business.comment.CommentListFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The merchant's comments (Merchant/ajax_CommentList, ajax_Identify, ajax_Reply, ajax_CommentDetails). */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  private static CommentActivity open() {
    CommentActivity comments = MerchantSteps.openTool("13800000002", 11, CommentActivity.class);
    // Tab 1 is the unread tab. Its label gets a count only once the summary request has answered.
    AppRule.await(() -> tab(comments, 1).equals("未读(2)"));
    return comments;
  }

  /**
   * Tab titles carry the counts, such as "未读(2)", and lose them when the count is gone.
   */
  private static String tab(CommentActivity comments, int index) {
    TabLayout tabs = comments.findViewById(R.id.tab_layout);
    return String.valueOf(tabs.getTabAt(index).getText());
  }

  private static CommentListFragment showTab(CommentActivity comments, int index) {
    ((TabLayout) comments.findViewById(R.id.tab_layout)).getTabAt(index).select();
    // Lets the tab change swap the fragment in before it is looked up in fragmentLayout.
    AppRule.idle(100);
    CommentListFragment list = (CommentListFragment) comments.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
    // Waits for that tab's list request, so callers can read or click rows at once.
    AppRule.await(() -> list.recyclerView.getAdapter().getItemCount() > 0);
    return list;
  }

  /** Types into the reply dialog that is showing and sends it. */
  private static Dialog reply(String text) {
    // Must be called while a reply dialog is open; it takes the dialog shown last.
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(R.id.reply)).setText(text);
    MerchantSteps.tap(dialog.findViewById(R.id.do_reply));
    return dialog;
  }

  /**
   * A linear search by id. A missing id fails the test with an AssertionError instead of a null.
   */
  private static JSONObject comment(String id) {
    for (Object c : (JSONArray) ServerRule.table("merchantComments")) {
      if (id.equals(((JSONObject) c).getString("id"))) return (JSONObject) c;
    }
    throw new AssertionError("no comment " + id);
  }

  @Test
  public void summaryTabsAndTheNewestCommentFirst() {
    CommentActivity comments = open();
    // Tab 2 is the unreplied tab, with two seeded comments unreplied.
    assertEquals("未回复(2)", tab(comments, 2));
    assertEquals("4.0", ((TextView) comments.findViewById(R.id.score)).getText().toString());
    assertTrue(((TextView) comments.findViewById(R.id.good_comment_ratio)).getText().toString().contains("67"));
    CommentListFragment all = showTab(comments, 0);
    assertEquals(3, all.recyclerView.getAdapter().getItemCount());
    // Row 0 of the all tab holds the newest comment.
    assertEquals("包装有点破。", ((TextView) all.recyclerView.getChildAt(0).findViewById(R.id.comment)).getText().toString());
  }

  @Test
  public void markAllRead() {
    CommentActivity comments = open();
    showTab(comments, 1);
    // On the unread tab the bottom button marks every comment read.
    MerchantSteps.tap(comments.findViewById(R.id.bottom_button));
    // MerchantSteps.await also moves the looper clock on, which the delayed list reload needs
    // before the label can change.
    MerchantSteps.await(() -> tab(comments, 1).equals("未读"));
    assertEquals(1, comment("5903").getIntValue("read"));
    // With nothing left unread, the bottom button is hidden.
    assertEquals(View.GONE, comments.findViewById(R.id.bottom_button).getVisibility());
  }

  @Test
  public void replyToAllUnrepliedButNotWithAnEmptyReply() {
    CommentActivity comments = open();
    showTab(comments, 2);
    MerchantSteps.tap(comments.findViewById(R.id.bottom_button));
    // An empty reply only raises a toast. The dialog stays open and comment 5902 stays unreplied.
    Dialog dialog = reply("");
    assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    assertEquals(0, comment("5902").getIntValue("replyState"));
    // The same dialog is sent again, now with text.
    reply("感谢您的评价！");
    MerchantSteps.await(() -> tab(comments, 2).equals("未回复"));
    // Both unreplied comments, 5902 and 5903, get the one reply, because the unreplied tab's
    // button replies to all of them.
    assertEquals("感谢您的评价！", comment("5902").getJSONObject("reply").getString("replyContent"));
    assertEquals(1, comment("5903").getIntValue("replyState"));
  }

  @Test
  public void detailAndReplyToOneComment() {
    CommentActivity comments = open();
    CommentListFragment all = showTab(comments, 0);
    // Row 0 of the all tab is comment 5903, which the assertions below check.
    MerchantSteps.clickInRow(all.recyclerView, 0, R.id.ll_comment);
    CommentDetailActivity detail = MerchantSteps.next(comments, CommentDetailActivity.class);
    View replyButton = detail.findViewById(R.id.do_reply);
    // The reply button appears only once the detail request has shown an unreplied comment.
    AppRule.await(() -> replyButton.getVisibility() == View.VISIBLE);
    MerchantSteps.tap(replyButton);
    reply("已为您换货。");
    AppRule.await(() -> replyButton.getVisibility() == View.GONE);
    assertEquals("已为您换货。", comment("5903").getJSONObject("reply").getString("replyContent"));
    // A reply from the detail screen touches only that comment; 5902 is still unreplied.
    assertEquals(0, comment("5902").getIntValue("replyState"));
  }
}
