/*
 * Starts FeedbackActivity from a bare host through its own start method, submits it first empty
 * and then with text, and checks the server's feedback table.
 */
package com.alsavia.mall.ui.consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import com.alibaba.fastjson.JSONArray;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.server.ServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FeedbackActivity (30.1): nothing in the app starts it, so its own start method does. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
  @Rule public final AppRule appRule = new AppRule();
  @Rule public final ServerRule server = new ServerRule();

  @Test
  public void feedbackIsSentAndTheScreenCloses() {
    AppRule.loginAs("13800000001");
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    FeedbackActivity.start(host);
    FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
        shadowOf(host).getNextStartedActivity()).setup().get();
    EditText content = feedback.findViewById(R.id.feedback_content);

    feedback.findViewById(R.id.feedback_btn_submit).performClick();
    // An empty submit keeps the screen open and sets the text_feedback_error string as the input's
    // error.
    assertEquals(feedback.getString(R.string.text_feedback_error), content.getError().toString());

    content.setText("希望增加夜间模式");
    // The 310 ms idle separates the second click from the first, as the other tests here do before
    // each click.
    AppRule.idle(310);
    feedback.findViewById(R.id.feedback_btn_submit).performClick();
    // Finishing marks a successful send; the stored row carries the text and uid 10001 of the
    // logged-in consumer.
    AppRule.await(feedback::isFinishing);
    JSONArray rows = (JSONArray) ServerRule.table("feedback");
    assertEquals("希望增加夜间模式", rows.getJSONObject(0).getString("content"));
    assertEquals(10001, rows.getJSONObject(0).getIntValue("uid"));
  }
}
