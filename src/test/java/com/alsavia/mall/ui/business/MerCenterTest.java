/*
 * Robolectric tests of the merchant centre, reached through MerchantSteps.openMerchantCentre. They
 * check what Merchant/GetInfo fills in: the header, an order count, session values and the notice
 * dialog. They also cover the wallet link, the switch back to the consumer centre, and which
 * screen each grid entry starts. The last test shows that business mode without a login leaves the
 * user on the consumer centre, whose first row leads to the account screen.
 */
package com.alsavia.mall.ui.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.comment.CommentActivity;
import com.alsavia.mall.ui.business.product.ProductMgrActivity;
import com.alsavia.mall.ui.business.purchase.PurchaseActivity;
import com.alsavia.mall.ui.business.report.ReportOrderActivity;
import com.alsavia.mall.ui.consumer.UserCenterFragment;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.HappyBeanActivity;
import com.alsavia.mall.ui.main.bonus.HappyFlowerActivity;
import com.alsavia.mall.ui.main.bonus.HappyFruitActivity;
import com.alsavia.mall.ui.main.transfer.TransferActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;
import com.alsavia.mall.widget.NoticeDialog2;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The merchant centre (Merchant/GetInfo): business mode from the centre tab, its header, orders, tools, notice. */
@RunWith(RobolectricTestRunner.class)
public class MerCenterTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void merchantCentreShowsTheShopAndItsStatusesAndTheNotice() {
    MainActivity main = MerchantSteps.openMerchantCentre("13800000002");
    // The header switch inside openMerchantCentre is what turned business mode on.
    assertTrue(UserSession.isInBusiness());
    // centre() waits until the header's nickname is filled, so the view reads below see data from
    // the server.
    MerCenterFragment centre = MerchantSteps.centre(main);
    assertEquals("老王便利店", ((TextView) MerchantSteps.inCentre(main, R.id.user_nickname)).getText().toString());
    // One order waits for payment in the seeded data.
    assertEquals("1", ((TextView) MerchantSteps.inCentre(main, R.id.tv_wait_pay_msg_count)).getText().toString());
    // The notice from GetInfo is shown as a NoticeDialog2, and it is still open.
    assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog2);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // GetInfo also stores its online-pay flag and company name in UserSession.
    assertEquals(1, UserSession.getOnlinePay());
    assertEquals("北京老王商贸有限公司", UserSession.getCompanyName());

    // The wallet, and back to the consumer centre.
    MerchantSteps.tap(MerchantSteps.inCentre(main, R.id.wallet));
    // The wallet opens in a WebActivity whose extras carry a wallet address with this shop's id
    // 10002.
    Intent wallet = shadowOf(main).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), wallet.getComponent().getClassName());
    assertTrue(String.valueOf(wallet.getExtras()).contains("yjfApi/Wallet?shopID=10002"));
    // The same view id switches the other way. Business mode ends, and the consumer centre takes
    // the merchant centre's place.
    MerchantSteps.tap(MerchantSteps.inCentre(main, R.id.change_to_user_center));
    assertTrue(main.getCurrentFragment() instanceof UserCenterFragment);
    assertTrue(!UserSession.isInBusiness());
  }

  @Test
  public void eachToolAndOrderEntryOpensItsScreen() {
    MainActivity main = MerchantSteps.openMerchantCentre("13800000002");
    MerCenterFragment centre = MerchantSteps.centre(main);
    // Listed in grid order. Indexes 4 to 7 are four separate entries that all start
    // TransferActivity.
    Class<?>[] tools = {HappyFlowerActivity.class, HappyFruitActivity.class, HappyBeanActivity.class,
        WithdrawActivity.class, TransferActivity.class, TransferActivity.class, TransferActivity.class,
        TransferActivity.class, PurchaseActivity.class, ProductMgrActivity.class, ShopManagerActivity.class,
        CommentActivity.class, SettingActivity.class};
    // Grid entries start at list position 4 (tool i sits at 4 + i). Position 0 holds the avatar
    // and position 2 the order statuses, as the clicks below show. Each getNextStartedActivity
    // call takes the intent off the queue, so each loop round sees only its own click's intent.
    for (int i = 0; i < tools.length; i++) {
      MerchantSteps.clickInRow(centre.recyclerView, 4 + i, R.id.tool_item);
      Intent next = shadowOf(main).getNextStartedActivity();
      assertEquals("tool " + i, tools[i].getName(), next.getComponent().getClassName());
    }
    // The avatar in row 0 opens the shop manager, the same screen as tool 10.
    MerchantSteps.clickInRow(centre.recyclerView, 0, R.id.avatar);
    assertEquals(ShopManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    // The wait-check entry in row 2 opens the report orders.
    MerchantSteps.clickInRow(centre.recyclerView, 2, R.id.order_item_wait_check);
    assertEquals(ReportOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void businessModeNeedsALogin() {
    // Business mode is set without any loginAs call.
    UserSession.setInBusiness(true);
    Intent start = com.alsavia.mall.support.AppHelper.attachSignature(
        new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = org.robolectric.Robolectric.buildActivity(MainActivity.class, start).setup().get();
    // Even with business mode set, the centre tab shows the consumer centre when no one is logged
    // in.
    MerchantSteps.tap(main.findViewById(R.id.tab_item_myself));
    UserCenterFragment centre = (UserCenterFragment) main.getCurrentFragment();
    // An id of 0 clicks row 0 itself, which sends the logged-out user to the account screen.
    MerchantSteps.clickInRow(centre.recyclerView, 0, 0);
    assertEquals(AccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
  }
}
