/*
 * Shows merchant sapling, flower and tree figures from the Merchant ajax_Profit endpoint. The
 * figures are fetched once in onCreate rather than on resume, so they are not refreshed when the
 * screen comes back from one it opened. Every label starts at "0" and a progress dialog covers the
 * GET. On result code 0 the callback formats each MerProfit field into its label; any other code
 * toasts the server message. The click handler opens help or the awarding and expired tree
 * screens, or posts MainActivity.PageEvent(2) over EventBus and closes.
 */
package com.alsavia.mall.ui.business.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.business.MerProfit;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.AwardingTreeActivity;
import com.alsavia.mall.ui.main.bonus.ExpiredTreeActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mer_happy_tree)
public class MerHappyTreeActivity extends FragmentContainerActivity {

    @ViewInject(R.id.union_happy_sapling)
    TextView unionHappySapling;
    @ViewInject(R.id.supply_happy_sapling)
    TextView supplyHappySapling;
    @ViewInject(R.id.awarding_happy_sapling)
    TextView awardingHappySapling;
    @ViewInject(R.id.happy_flower)
    TextView happyFlower;
    @ViewInject(R.id.got_happy_tree)
    TextView gotHappyTree;
    @ViewInject(R.id.fake_tree)
    TextView fakeTree;

    /**
     * Starts this screen with an intent passed through AppHelper.attachSignature first.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MerHappyTreeActivity.class);
        context.startActivity(AppHelper.attachSignature(starter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unionHappySapling.setText("0");
        supplyHappySapling.setText("0");
        awardingHappySapling.setText("0");
        happyFlower.setText("0");
        gotHappyTree.setText("0");
        fakeTree.setText("0");

        // Shown before the request and closed in onFinished, which xUtils runs after success or
        // error, so a failed load still removes the dialog.
        showProgress(getString(R.string.text_updating), false);

        x.http().get(new xParams("https://mall.example/Bonus/Merchant/ajax_Profit"), new SimpleCallback<BaseResult<MerProfit>>() {

            @Override
            public void onSuccess(BaseResult<MerProfit> result) {
                // Only code 0 is treated as success, and the getData payload is read only in that
                // branch; each getter result goes through AppHelper.formatMoney, e.g. getFlower()
                // into the happyFlower label.
                switch (result.getCode()) {
                    case 0:
                        MerProfit merProfit = result.getData();
                        MerHappyTreeActivity.this.unionHappySapling.setText(AppHelper.formatMoney(merProfit.getAllianceBalance()));
                        MerHappyTreeActivity.this.supplyHappySapling.setText(AppHelper.formatMoney(merProfit.getDirectBalance()));
                        MerHappyTreeActivity.this.awardingHappySapling.setText(AppHelper.formatMoney(merProfit.getStimulateTree()));
                        MerHappyTreeActivity.this.happyFlower.setText(AppHelper.formatMoney(merProfit.getFlower()));
                        MerHappyTreeActivity.this.gotHappyTree.setText(AppHelper.formatMoney(merProfit.getTotalTree()));
                        MerHappyTreeActivity.this.fakeTree.setText(AppHelper.formatMoney(merProfit.getLoseTree()));
                        break;
                    default:
                        Toast.makeText(x.app(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });

        // Title and help action are set after the request is queued; xUtils delivers its callbacks
        // on the main thread, so they cannot run before this method returns.
        setTitle(getString(R.string.title_mer_happy_tree));
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(MerHappyTreeActivity.this, "https://mall.example/H5/School/Help");
            }
        });
    }

    @Event({R.id.how_get_happy_tree, R.id.rl_award_sapling, R.id.rl_happy_flower, R.id.rl_fake_tree})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            // 如何获取快乐树
            case R.id.how_get_happy_tree:
                WebActivity.startWithUrl(this, "https://mall.example/H5/School/Help");
                break;
            // 激励树苗
            case R.id.rl_award_sapling:
                AwardingTreeActivity.start(this);
                break;
            // 快乐花
            case R.id.rl_happy_flower:
                // Posts PageEvent(2) on the default EventBus for a subscriber to act on, then
                // finishes this screen instead of opening a new one.
                EventBus.getDefault().post(new MainActivity.PageEvent(2));
                finish();
                break;
            // 假树
            case R.id.rl_fake_tree:
                ExpiredTreeActivity.start(this);
                break;
        }
    }
}
