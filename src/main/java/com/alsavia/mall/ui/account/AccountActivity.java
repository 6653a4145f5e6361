package com.alsavia.mall.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

/**
 * Hosts login, registration, password reset and SMS quick login. Each page finishes the activity
 * once the user is logged in, so the caller is shown again.
 */
public class AccountActivity extends FragmentContainerActivity {

    public static final int PAGE_LOGIN = 0;
    public static final int PAGE_REGISTER = 1;
    /** login started from a screen that needs it; the screen shows again after login */
    public static final int PAGE_LOGIN_RETURN = 2;
    public static final int PAGE_FORGOT_PWD = 3;
    public static final int PAGE_SMS_LOGIN = 4;

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.putExtra("integer", page);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightAction(true, null, null);
        showPage(getIntent().getIntExtra("integer", PAGE_LOGIN));
    }

    public void showPage(int page) {
        switch (page) {
            case PAGE_LOGIN:
            case PAGE_LOGIN_RETURN:
                replaceFragment(new LoginFragment());
                break;
            case PAGE_REGISTER:
                replaceFragment(RegisterFragment.newInstance(true));
                break;
            case PAGE_FORGOT_PWD:
                replaceFragment(new ForgotPwdFragment());
                break;
            case PAGE_SMS_LOGIN:
                replaceFragment(RegisterFragment.newInstance(false));
                break;
            default:
                break;
        }
    }
}
