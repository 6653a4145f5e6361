/*
 * Hosts the merchant's comment screen, with a summary fragment on top and three tabs that each
 * show a comment list fragment created on first use. Every list load posts stats on the EventBus.
 * onMsgEvent uses them to update the unread and unreplied tab titles and to decide whether the
 * bottom action button shows. The list fragments react to the bottom action for their own tab.
 */
package com.alsavia.mall.ui.business.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.BaseTabActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentActivity extends BaseTabActivity {
    /**
     * Tab positions. They must match the order of the addTab calls in onCreate, because
     * onTabSelected2 and setTabText treat them as positions.
     */
    public static final int TAB_ALL = 0;
    public static final int TAB_NO_READ = 1;
    public static final int TAB_NO_REPLY = 2;
    private CommentTopFragment topFragment;
    private AllCommentFragment allFragment;
    private NoReadFragment noReadFragment;
    private NoReplyFragment noReplyFragment;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommentActivity.class);
        context.startActivity(AppHelper.attachSignature(intent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onMsgEvent to receive the CommentStats posted by the list callbacks.
        enableEventBus();

        addTab(R.string.text_all);
        addTab(R.string.text_no_read);
        addTab(R.string.text_no_reply);
        setupTabs();

        // The summary fragment goes into frame_top, while the tab fragments are placed with the
        // one-argument replaceFragment.
        replaceFragment(createFragment(), R.id.frame_top);
    }

    @Override
    protected BaseFragment createFragment() {
        topFragment = new CommentTopFragment();
        return topFragment;
    }

    @Override
    protected void onTabSelected2(TabLayout.Tab tab) {
        // Each list fragment is created on its first selection and reused after that. The All tab
        // hides the bottom button itself. The other two tabs only set the label and leave
        // visibility to onMsgEvent.
        tabIndex = tab.getPosition();
        switch (tab.getPosition()) {
            case TAB_ALL:
                if (allFragment == null) {
                    allFragment = new AllCommentFragment();
                }
                bottomButton.setVisibility(View.GONE);
                bottomText.setText("");
                replaceFragment(allFragment);
                break;
            case TAB_NO_READ:
                if (noReadFragment == null) {
                    noReadFragment = new NoReadFragment();
                }
                bottomText.setText(R.string.text_all_read);
                replaceFragment(noReadFragment);
                break;
            case TAB_NO_REPLY:
                if (noReplyFragment == null) {
                    noReplyFragment = new NoReplyFragment();
                }
                bottomText.setText(R.string.text_reply_all);
                replaceFragment(noReplyFragment);
                break;
        }
    }

    @Override
    protected void setupTabs() {
        // Only hides the bottom image, because the tabs were already added in onCreate before this
        // call.
        bottomImage.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than running the default back handling.
        finish();
    }

    // Updates the tab titles with the unread / unreplied counts and shows the
    // bottom action only when the current tab has something to act on.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(CommentStats event) {
        // For example, noRead 3 gives the unread tab the bracketed format title filled with "3"
        // and shows the button if the unread list is current. noRead 0 restores the plain title
        // and hides the button.
        if (event.noRead > 0) {
            setTabText(TAB_NO_READ, String.format(getString(R.string.format_no_read_with_bracket), String.valueOf(event.noRead)));
            if (getCurrentFragment() instanceof NoReadFragment) {
                bottomButton.setVisibility(View.VISIBLE);
            }
        } else {
            setTabText(TAB_NO_READ, getString(R.string.text_no_read));
            if (getCurrentFragment() instanceof NoReadFragment) {
                bottomButton.setVisibility(View.GONE);
            }
        }
        if (event.noReply > 0) {
            setTabText(TAB_NO_REPLY, String.format(getString(R.string.format_no_reply_with_bracket), String.valueOf(event.noReply)));
            if (getCurrentFragment() instanceof NoReplyFragment) {
                bottomButton.setVisibility(View.VISIBLE);
            }
        } else {
            setTabText(TAB_NO_REPLY, getString(R.string.text_no_reply));
            if (getCurrentFragment() instanceof NoReplyFragment) {
                bottomButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Summary numbers from one comment list response. CommentTopFragment reads overall and
     * favorable, and this activity reads the two counts.
     */
    public static class CommentStats {
        public CommentStats(double overall, double favorable, int noRead, int noReply) {
            this.overall = overall;
            this.favorable = favorable;
            this.noRead = noRead;
            this.noReply = noReply;
        }

        double overall;
        double favorable;
        int noRead;
        int noReply;
    }
}
