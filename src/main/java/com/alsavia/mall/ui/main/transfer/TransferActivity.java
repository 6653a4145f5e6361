/*
 * Shows one transfer page at a time by number: start puts the page in the "integer" extra,
 * onCreate reads it (the fruit form when absent), and showPage replaces the fragment. onClick
 * looks at the fragment now shown and calls showPage with its record page, so the forms need no
 * reference to the record fragments.
 */
package com.alsavia.mall.ui.main.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

/**
 * Hosts the give-fruit, give-flower, give-bean and bean-to-GSCI pages with their records. The
 * forms pass this activity as their right action, which opens the record page of the form shown.
 */
public class TransferActivity extends FragmentContainerActivity implements View.OnClickListener {

    /**
     * Each form's record page is the form's number plus one, but onClick names the record
     * constants directly, so the pairing is kept only by those three branches.
     */
    public static final int PAGE_FRUIT = 0;
    public static final int PAGE_FRUIT_RECORD = 1;
    public static final int PAGE_FLOWER = 2;
    public static final int PAGE_FLOWER_RECORD = 3;
    public static final int PAGE_BEANS = 4;
    public static final int PAGE_BEANS_RECORD = 5;
    public static final int PAGE_CONVERT_GSCI = 6;
    public static final int PAGE_CONVERT_GSCI_RECORD = 7;

    public static void start(Context context, int page) {
        Intent intent = new Intent(context, TransferActivity.class);
        intent.putExtra("integer", page);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPage(getIntent().getIntExtra("integer", PAGE_FRUIT));
    }

    public void showPage(int page) {
        switch (page) {
            // Forms are built with newInstance, the record pages and both GSCI pages with plain
            // constructors.
            case PAGE_FRUIT:
                replaceFragment(TransferFruitFragment.newInstance());
                break;
            case PAGE_FRUIT_RECORD:
                replaceFragment(new TransferFruitRecordFragment());
                break;
            case PAGE_FLOWER:
                replaceFragment(TransferFlowerFragment.newInstance());
                break;
            case PAGE_FLOWER_RECORD:
                replaceFragment(new TransferFlowerRecordFragment());
                break;
            case PAGE_BEANS:
                replaceFragment(TransferBeansFragment.newInstance());
                break;
            case PAGE_BEANS_RECORD:
                replaceFragment(new TransferBeansRecordFragment());
                break;
            case PAGE_CONVERT_GSCI:
                replaceFragment(new ConvertGSCIFragment());
                break;
            case PAGE_CONVERT_GSCI_RECORD:
                replaceFragment(new ConvertGSCIRecordFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Right action of the transfer forms: opens the record page that belongs to the form shown.
     */
    @Override
    public void onClick(View v) {
        // Decided by the fragment's class at click time, so once the record page is current a
        // further click matches no branch and does nothing.
        Fragment current = getCurrentFragment();
        if (current instanceof TransferFruitFragment) {
            showPage(PAGE_FRUIT_RECORD);
        } else if (current instanceof TransferFlowerFragment) {
            showPage(PAGE_FLOWER_RECORD);
        } else if (current instanceof TransferBeansFragment) {
            // No branch covers ConvertGSCIFragment, so a click while it is shown changes nothing.
            showPage(PAGE_BEANS_RECORD);
        }
    }
}
