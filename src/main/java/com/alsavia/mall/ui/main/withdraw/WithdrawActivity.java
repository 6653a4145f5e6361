/*
 * Hosts the withdraw pages as swapped fragments. The first page comes from an int extra in the
 * start intent and defaults to home. showPage maps each type constant to one fragment, and all
 * three error types open the history list. Back on a card edit or password page either finishes
 * the activity, when it was opened straight at the bank list or a new card, or returns to home.
 */
package com.alsavia.mall.ui.main.withdraw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.model.WithdrawHistory;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.account.PwdEditFragment;
import com.alsavia.mall.ui.account.ValidateFragment;

public class WithdrawActivity extends FragmentContainerActivity {
    public static final int TYPE_ERROR_LOW = -3;
    public static final int TYPE_ERROR_MID = -2;
    public static final int TYPE_ERROR_HIGH = -1;

    public static final int TYPE_HOME = 0;
    public static final int TYPE_BANK_LIST = 1;
    public static final int TYPE_CARD_EDIT_BOUND = 2;
    public static final int TYPE_ACCOUNT = 3;
    public static final int TYPE_HISTORY_DETAIL = 5;
    public static final int TYPE_CARD_EDIT_NEW = 6;

    public @interface StartType {
    }

    /**
     * Set in onCreate when the entry page is the bank list or a new card; back from a card edit or
     * password page then finishes instead of going home.
     */
    private boolean finishDirectly = false;

    public static void start(Context context, @StartType int type) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        // Read back under the same "integer" key in onCreate, where a missing extra falls back to
        // TYPE_HOME.
        intent.putExtra("integer", type);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra("integer", TYPE_HOME);
        if (type == TYPE_BANK_LIST || type == TYPE_CARD_EDIT_NEW) {
            finishDirectly = true;
        }
        showPage(type);
    }

    @Override
    public void onBackPressed() {
        // Only these two page types get custom back handling; every other fragment uses the
        // container's default back.
        if (getCurrentFragment() instanceof BankCardEditFragment ||
                getCurrentFragment() instanceof PwdEditFragment) {
            if (finishDirectly) {
                finish();
            } else {
                // The home page is rebuilt as a new WithdrawFragment rather than restored from an
                // earlier instance.
                popFragment();
                showPage(TYPE_HOME);
            }
        } else {
            super.onBackPressed();
        }
    }

    public void showPage(@StartType int type) {
        showPage(type, null);
    }

    /**
     * data is used only by TYPE_HISTORY_DETAIL, which casts it to WithdrawHistory, so callers must
     * pass one for that type. Unknown types leave the current fragment in place.
     */
    public void showPage(@StartType int type, Object data) {
        switch (type) {
            case TYPE_HOME:
                replaceFragment(WithdrawFragment.newInstance());
                break;
            case TYPE_HISTORY_DETAIL:
                setRightAction(true, null, null);
                replaceFragment(WithdrawDetailFragment.newInstance((WithdrawHistory) data));
                break;
            case TYPE_ACCOUNT:
                setRightAction(true, null, null);
                replaceFragment(PwdEditFragment.newInstance());
                break;
            case TYPE_CARD_EDIT_BOUND:
                setRightAction(true, null, null);
                replaceFragment(BankCardEditFragment.newInstance(true));
                break;
            case TYPE_CARD_EDIT_NEW:
                setRightAction(true, null, null);
                replaceFragment(BankCardEditFragment.newInstance(false));
                break;
            case TYPE_BANK_LIST:
                setRightAction(true, null, null);
                // Business sessions and personal sessions open ValidateFragment with different
                // codes.
                if (UserSession.isInBusiness()) {
                    replaceFragment(ValidateFragment.newInstance(154));
                } else {
                    replaceFragment(ValidateFragment.newInstance(153));
                }
                break;
            case TYPE_ERROR_HIGH:
            case TYPE_ERROR_LOW:
            case TYPE_ERROR_MID:
                replaceFragment(WithdrawHistoryFragment.newInstance());
                break;
            default:
                break;
        }
    }
}
