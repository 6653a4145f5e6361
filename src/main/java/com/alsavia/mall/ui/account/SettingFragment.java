/*
 * Shows the settings menu. The cache size is computed in the background, and the verification,
 * invoice and withdraw rows appear only when UserSession.isInBusiness() is true. Their status
 * labels are refreshed from UserSession on every onResume, which relies on credStatusLabels loaded
 * earlier in onActivityCreated. Clicks open pages of the hosting SettingActivity, start other
 * activities, clear the cache, check for upgrades or log out. Logging out posts a request and
 * then, whatever its result, clears the session, posts a restart event and finishes the activity.
 */
package com.alsavia.mall.ui.account;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.SimpleCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.business.verify.VerifyActivity;
import com.alsavia.mall.ui.main.MainActivity;
import com.alsavia.mall.ui.main.withdraw.WithdrawActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_setting)
public class SettingFragment extends BaseFragment {
    private static final String TAG = "SettingFragment";

    @ViewInject(R.id.setting_cache_size)
    TextView cacheSizeView;
    @ViewInject(R.id.setting_verify)
    RelativeLayout verifyLayout;
    @ViewInject(R.id.setting_billing)
    RelativeLayout billingLayout;
    @ViewInject(R.id.setting_withdraw)
    RelativeLayout withdrawLayout;

    @ViewInject(R.id.setting_cred_status)
    TextView credStatusView;
    @ViewInject(R.id.setting_billing_status)
    TextView billingStatusView;
    @ViewInject(R.id.setting_withdraw_status)
    TextView withdrawStatusView;

    /**
     * Labels indexed directly by certification status code; onResume bounds-checks against this
     * array's length.
     */
    private String[] credStatusLabels;
    /**
     * Shared between the background tasks and the UI: written on a worker thread in doInBackground
     * and shown in onPostExecute.
     */
    private String cacheSizeText = "计算中...";


    public static SettingFragment newInstance() {
        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here because onResume reads its length, and onResume runs after this method.
        credStatusLabels = getResources().getStringArray(R.array.cred_status);

        // All three merchant rows follow the same session check, so non-business users see none of
        // them.
        verifyLayout.setVisibility(UserSession.isInBusiness() ? View.VISIBLE : View.GONE);
        billingLayout.setVisibility(UserSession.isInBusiness() ? View.VISIBLE : View.GONE);
        withdrawLayout.setVisibility(UserSession.isInBusiness() ? View.VISIBLE : View.GONE);

        // Shows the initial placeholder until the background task below posts the real size.
        cacheSizeView.setText(cacheSizeText);

        // getCacheSize runs off the main thread; any exception becomes "0 B" instead of failing
        // the task.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    cacheSizeText = AppHelper.CacheHelper.getCacheSize();
                } catch (Exception e) {
                    e.printStackTrace();
                    cacheSizeText = "0 B";
                }
                return cacheSizeText;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                cacheSizeView.setText(cacheSizeText);
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().setTitle(R.string.title_setting);

        int credStatus = UserSession.getCertificationStatus();
        // Status 100 gets a fixed "done" text, and statuses 1 up to length−1 index the label
        // array. Status 0, negative values and values at or past the length leave the text
        // unchanged. For example, with four labels, status 3 shows labels[3] and status 4 shows
        // nothing new.
        if (credStatus == 100) {
            credStatusView.setText("已完成");
        } else if (credStatus > 0 && credStatus < credStatusLabels.length) {
                credStatusView.setText(credStatusLabels[credStatus]);
        }

        // Invoice statuses 1–4 each map to a text. Any other value makes the row unclickable, and
        // nothing in this class makes it clickable again.
        switch (UserSession.getInvoiceStatus()) {
            case 1:
                billingStatusView.setText(R.string.text_tax_status_no);
                break;
            case 2:
                billingStatusView.setText(R.string.text_tax_status_submit);
                break;
            case 3:
                billingStatusView.setText(R.string.text_tax_status_success);
                break;
            case 4:
                billingStatusView.setText(R.string.text_tax_status_fail);
                break;
            default:
                billingLayout.setClickable(false);
        }

        // Withdraw statuses 1–3 map to texts; any other value disables clicks on the row, as with
        // the invoice row above.
        switch (UserSession.getRepurchaseStatus()) {
            case 1:
                withdrawStatusView.setText(R.string.text_mer_withdraw_bank_status_no);
                break;
            case 2:
                withdrawStatusView.setText(R.string.text_mer_withdraw_bank_status_submit);
                break;
            case 3:
                withdrawStatusView.setText(R.string.text_mer_withdraw_bank_status_error);
                break;
            default:
                withdrawLayout.setClickable(false);
        }
    }

    /**
     * Several branches cast the host to SettingActivity or FragmentContainerActivity, so this
     * fragment must be hosted by a SettingActivity.
     */
    @Event({R.id.setting_account, R.id.setting_login_pwd, R.id.setting_pay_pwd,
            R.id.setting_verify, R.id.setting_billing, R.id.setting_withdraw,
            R.id.setting_clean, R.id.setting_check_update, R.id.setting_about,
            R.id.account_logout})
    private void onItemClick(final View view) {
        switch (view.getId()) {
            case R.id.setting_account:
                ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_ACCOUNT);
                break;
            case R.id.setting_login_pwd:
                ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_LOGIN_PWD);
                break;
            case R.id.setting_pay_pwd:
                ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_PAY_PWD);
                break;
            case R.id.setting_verify:
                VerifyActivity.start(getContext(), false);
                break;
            case R.id.setting_billing:
                ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_INVOICE_INFO);
                break;
            case R.id.setting_withdraw:
                // Status 2 opens the withdraw screen with TYPE_CARD_EDIT_NEW, and every other
                // status opens it with TYPE_BANK_LIST.
                if (UserSession.getRepurchaseStatus() == 2) {
                    WithdrawActivity.start(getContext(), WithdrawActivity.TYPE_CARD_EDIT_NEW);
                } else {
                    WithdrawActivity.start(getContext(), WithdrawActivity.TYPE_BANK_LIST);
                }
                break;
            case R.id.setting_clean:
                ((FragmentContainerActivity) getActivity()).showProgress("清理中...", false);
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Clearing runs on the worker thread, and the displayed size is then reset
                        // without being recomputed.
                        AppHelper.CacheHelper.clearCache();

                        try {
                            // The pause makes the task last at least one second, so the progress
                            // shown before it stays up at least that long even when clearing is
                            // quick.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void o) {
                        super.onPostExecute(o);
                        // onPostExecute runs on the main thread, so the progress and the label are
                        // updated there.
                        dismissProgress();

                        cacheSizeText = "0 B";
                        cacheSizeView.setText(cacheSizeText);
                    }
                }.execute();
                break;
            case R.id.setting_check_update:
                // Asks the Bugly Beta upgrade module to check for a newer app build.
                Beta.checkUpgrade();
                break;
            case R.id.setting_about:
                ((SettingActivity) getActivity()).showPage(SettingActivity.PAGE_ABOUT);
                break;
            case R.id.account_logout:
                ((FragmentContainerActivity) getActivity()).showProgress(getString(R.string.text_submitting), false);
                x.http().post(new xParams("https://app.example/Account/ajax_Loginout"), new SimpleCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        LogUtil.d("[LOGOUT]:" + result.getMsg());
                    }

                    @Override
                    public void onError(Throwable cause, boolean isOnCallback) {
                        super.onError(cause, isOnCallback);

                        // Network failures are sent to crash reporting; the logout still completes
                        // in onFinished.
                        CrashReport.postCatchedException(cause);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();

                        // onFinished runs after both success and error, so the local logout below
                        // happens even when the server call fails.
                        dismissProgress();

                        // The session is cleared and the event posted before finish(), whether
                        // or not the screen is still there.
                        UserSession.logout();
                        // The PAGE_RESTART event is for MainActivity subscribers.
                        EventBus.getDefault().post(new MainActivity.PageEvent(MainActivity.PAGE_RESTART));
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
                break;
        }
    }
}
