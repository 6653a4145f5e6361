/*
 * Opens the detail screen for one comment. start passes the comment id as an intent extra under
 * "string", and onCreate hands it on to a CommentDetailFragment.
 */
package com.alsavia.mall.ui.business.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.FragmentContainerActivity;

public class CommentDetailActivity extends FragmentContainerActivity {
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("string", id);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_comment_detail));
        setRightAction(true, null, null);

        Intent intent = getIntent();
        if (null != intent) {
            Bundle extra = intent.getExtras();
            if (null != extra) {
                // A missing id becomes "", which makes the fragment finish the activity. If there
                // are no extras at all, no fragment is placed.
                replaceFragment(CommentDetailFragment.newInstance(extra.getString("string", "")));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
