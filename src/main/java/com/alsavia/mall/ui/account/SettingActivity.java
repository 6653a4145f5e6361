/*
 * Opens settings pages by number: start and startForResult put the page number in the "integer"
 * extra, onCreate reads it back (PAGE_SETTING when absent), and showPage swaps in the matching
 * fragment. A page can also switch in place by calling showPage on this activity. updateUserInfo
 * is a separate helper that posts one profile value and toasts the server's reply.
 */
package com.alsavia.mall.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alsavia.mall.model.requset.UserInfoParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.HTTP;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.ui.main.WebFragment;

import org.xutils.x;

/**
 * Hosts the settings list and the account pages opened from it: nickname, invite QR code and its
 * recommend history, login and pay password (SMS check first), about, and invoice information.
 */
public class SettingActivity extends FragmentContainerActivity {

    /**
     * The values travel only through the "integer" extra and the switch in showPage, so each must
     * stay distinct; a value not listed there leaves the container without a new fragment.
     */
    public static final int PAGE_SETTING = 0;
    public static final int PAGE_ACCOUNT = 256;
    public static final int PAGE_QR_CODE = 288;
    public static final int PAGE_RECOMMEND_HISTORY = 289;
    public static final int PAGE_LOGIN_PWD = 512;
    public static final int PAGE_PAY_PWD = 768;
    /** password editor, shown by ValidateFragment once the SMS code is checked */
    public static final int PAGE_PWD_EDIT = 1024;
    public static final int PAGE_ABOUT = 1280;
    public static final int PAGE_INVOICE_INFO = 1536;

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("integer", page);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    /**
     * The result comes back to the given fragment's onActivityResult with this requestCode, not to
     * the hosting activity's.
     */
    public static void startForResult(Fragment fragment, int page, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SettingActivity.class);
        intent.putExtra("integer", page);
        fragment.startActivityForResult(AppHelper.attachSignature(intent), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(getIntent().getIntExtra("integer", PAGE_SETTING));
    }

    public void showPage(int page) {
        // Called on each switch, not once in onCreate, so every page starts from the same
        // right-action call whichever page was shown before.
        setRightAction(true, null, null);
        switch (page) {
            case PAGE_SETTING:
                replaceFragment(SettingFragment.newInstance());
                break;
            case PAGE_ACCOUNT:
                replaceFragment(NicknameFragment.newInstance());
                break;
            case PAGE_QR_CODE:
                replaceFragment(QrCodeFragment.newInstance());
                break;
            case PAGE_RECOMMEND_HISTORY:
                replaceFragment(RecommendHistoryFragment.newInstance());
                break;
            case PAGE_LOGIN_PWD:
                // The login and pay password pages both open ValidateFragment and differ only in
                // the number passed to it.
                replaceFragment(ValidateFragment.newInstance(151));
                break;
            case PAGE_PAY_PWD:
                replaceFragment(ValidateFragment.newInstance(152));
                break;
            case PAGE_PWD_EDIT:
                replaceFragment(PwdEditFragment.newInstance());
                break;
            case PAGE_ABOUT:
                // About is a web page loaded from HTTP.ABOUT_US_URL rather than a local fragment.
                replaceFragment(WebFragment.newInstance(HTTP.ABOUT_US_URL, true));
                break;
            case PAGE_INVOICE_INFO:
                replaceFragment(InvoiceInfoFragment.newInstance());
                break;
            default:
                break;
        }
    }

    /**
     * Sends one profile value to the server; type 0 is the nickname. The server message is shown.
     */
    public void updateUserInfo(String value, int type) {
        // Only the success callback is overridden here, so any other outcome is left to
        // ResultCallback.
        x.http().post(new UserInfoParams(value, type), new ResultCallback<BaseResult>() {
            @Override
            public void onRealSuccess(BaseResult result) {
                // Uses the application context from x.app(), and the "" + concatenation shows a
                // null message as the text null.
                Toast.makeText(x.app(), "" + result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
