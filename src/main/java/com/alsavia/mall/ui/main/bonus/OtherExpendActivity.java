/*
 * Hosts an OtherExpendFragment: start passes the expense type under the "integer" extra, and
 * onCreate reads it back and hands it to the fragment through newInstance.
 */
package com.alsavia.mall.ui.main.bonus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class OtherExpendActivity extends FragmentContainerActivity {

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, OtherExpendActivity.class);
        intent.putExtra("integer", type);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives 0 here, and because newInstance always writes the key, the
        // fragment's TYPE_ONE default never applies on this path.
        int expendType = intent.getIntExtra("integer", 0);

        replaceFragment(OtherExpendFragment.newInstance(expendType));
    }
}
