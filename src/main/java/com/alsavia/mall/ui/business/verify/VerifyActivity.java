/*
 * Hosts the verification flow and swaps in one of three fragments by page type, with the first
 * page chosen by a flag that start() puts into the intent.
 */
package com.alsavia.mall.ui.business.verify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class VerifyActivity extends FragmentContainerActivity {

    /**
     * Marker annotation for page types; it declares no members and enforces nothing.
     */
    @interface StartType {
    }

    public static final int START_DEFAULT = 0;
    public static final int START_VERIFIED = 2;
    public static final int START_REVIEW = 5;

    /**
     * The flag travels under the extra key "boolean", and the intent passes through
     * AppHelper.attachSignature before launch.
     */
    public static void start(Context context, boolean isLabelBusiness) {
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.putExtra("boolean", isLabelBusiness);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLabelBusiness = getIntent().getBooleanExtra("boolean", false);
        if (isLabelBusiness) {
            openPage(START_VERIFIED, true);
        } else {
            openPage(START_DEFAULT);
        }
    }

    public void openPage(@StartType int type, boolean isLabelBusiness)
    {
        // Types other than the three constants leave the current fragment in place, and
        // START_DEFAULT ignores isLabelBusiness.
        switch (type) {
            case START_VERIFIED:
                replaceFragment(VerifyInfo2Fragment.newInstance(isLabelBusiness));
                break;
            case START_REVIEW:
                replaceFragment(VerifyMedPhotoFragment.newInstance(isLabelBusiness));
                break;
            case START_DEFAULT:
                replaceFragment(new VerifyMgr2Fragment());
                break;
        }
    }

    /**
     * Shortcut that opens the page with the flag set to false.
     */
    public void openPage(@StartType int type) {
        openPage(type, false);
    }
}
