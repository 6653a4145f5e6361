/*
 * Shows consumer sapling, awarding tree, flower and tree totals from the Consumer ajax_Profit
 * endpoint. The totals are loaded once in onCreate, so they are not refreshed when the screen
 * returns from one it opened. Labels start at "0", then a GET runs with a progress dialog. On
 * result code 0 onRealSuccess formats each UserProfit field into its label; otherwise a toast
 * shows the server message. Clicks open help or the awarding or expired tree screens, or post a
 * page event over EventBus and close this one.
 */
package com.alsavia.mall.ui.consumer.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.model.consumer.UserProfit;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.WebActivity;
import com.alsavia.mall.ui.main.bonus.AwardingTreeActivity;
import com.alsavia.mall.ui.main.bonus.ExpiredTreeActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user_happy_tree)
public class UserHappyTreeActivity extends FragmentContainerActivity {

    @ViewInject(R.id.my_happy_sapling)
    TextView mySapling;
    @ViewInject(R.id.awarding_happy_tree)
    TextView awardingTree;
    @ViewInject(R.id.happy_flower)
    TextView happyFlower;
    @ViewInject(R.id.got_happy_tree)
    TextView gotHappyTree;
    @ViewInject(R.id.fake_tree)
    TextView fakeTree;

    /**
     * Starts this screen; the intent passes through AppHelper.attachSignature first.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, UserHappyTreeActivity.class);
        context.startActivity(AppHelper.attachSignature(starter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mySapling.setText("0");
        awardingTree.setText("0");
        happyFlower.setText("0");
        gotHappyTree.setText("0");
        fakeTree.setText("0");

        // Opened before the request and closed in onFinished, which runs after success or error,
        // so a failed load still clears it.
        showProgress(getString(R.string.text_updating), false);

        // ResultCallback delivers results through onRealSuccess, not onSuccess.
        x.http().get(new xParams("https://mall.example/Bonus/Consumer/ajax_Profit"), new ResultCallback<BaseResult<UserProfit>>() {

            @Override
            public void onRealSuccess(BaseResult<UserProfit> result) {
                // Only code 0 reads getData; e.g. getFlower() is formatted with
                // AppHelper.formatMoney into happyFlower, while a nonzero code leaves all five
                // labels at their placeholders.
                switch (result.getCode()) {
                    case 0:
                        UserProfit userProfit = result.getData();
                        UserHappyTreeActivity.this.mySapling.setText(AppHelper.formatMoney(userProfit.getSapling()));
                        UserHappyTreeActivity.this.awardingTree.setText(AppHelper.formatMoney(userProfit.getAwardingTree()));
                        UserHappyTreeActivity.this.happyFlower.setText(AppHelper.formatMoney(userProfit.getFlower()));
                        UserHappyTreeActivity.this.gotHappyTree.setText(AppHelper.formatMoney(userProfit.getGotHappyTree()));
                        UserHappyTreeActivity.this.fakeTree.setText(AppHelper.formatMoney(userProfit.getLoseTree()));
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

        // Setting the title after queuing the request is fine because xUtils delivers callbacks on
        // the main thread, after onCreate returns.
        setTitle(getString(R.string.title_my_happy_tree));
        setRightAction(true, getString(R.string.title_help), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startWithUrl(UserHappyTreeActivity.this, "https://mall.example/H5/School/Help");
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
                // Posts MainActivity.PageEvent(2) on the default EventBus so a subscriber can act
                // on it, then finishes this screen rather than starting another.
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
