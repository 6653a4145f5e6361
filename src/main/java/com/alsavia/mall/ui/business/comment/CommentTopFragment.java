/*
 * Shows the summary header of the comment screen: a toolbar whose back icon finishes the activity,
 * a star rating, a score and a favorable-comment ratio. Placeholder values are set on creation and
 * replaced by each CommentStats event from a list load.
 */
package com.alsavia.mall.ui.business.comment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_comment_top)
public class CommentTopFragment extends BaseFragment {
    private static final String COMMENT_TOP_TAG = "CommentTopFragment";

    @ViewInject(R.id.toolbar)
    protected Toolbar toolbar;
    @ViewInject(R.id.title)
    protected TextView titleView;
    @ViewInject(R.id.txt_right)
    protected TextView rightText;

    @ViewInject(R.id.rating_bar)
    RatingBar ratingBar;
    @ViewInject(R.id.score)
    TextView scoreText;
    @ViewInject(R.id.good_comment_ratio)
    TextView goodRatioText;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleView.setText(R.string.title_my_comment);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // Placeholders until the first stats arrive: no right action, zero stars, an empty score
        // and a "0%" ratio.
        rightText.setText("");
        rightText.setOnClickListener(null);
        ratingBar.setRating(0);
        scoreText.setText("");
        goodRatioText.setText(String.format(getString(R.string.format_good_comment_ratio), "0%"));

        // Registers for the CommentStats events that onMsgEvent handles.
        setHasEventBus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(CommentActivity.CommentStats event) {
        // The overall score is mapped onto the rating bar at half scale, capped at 5 stars.
        int rating = (int) (event.overall / 2);
        // For example, overall 7.6 halves to 3.8 and is truncated to 3 stars, while overall 12
        // gives 6 and is capped to 5.
        rating = rating > 5 ? 5 : rating;

        ratingBar.setRating(rating);
        // The score text is built by AppHelper.halve from the raw overall value, not from the
        // truncated rating.
        scoreText.setText(AppHelper.halve(event.overall));
        // favorable is formatted by AppHelper.formatDouble and then given a percent sign.
        goodRatioText.setText(String.format(getString(R.string.format_good_comment_ratio), AppHelper.formatDouble(event.favorable) + "%"));
    }

    @Override
    public String getName() {
        return COMMENT_TOP_TAG;
    }
}
