package com.alsavia.mall.ui.main.bonus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import com.alsavia.mall.AppRule;
import com.alsavia.mall.R;
import com.alsavia.mall.model.business.CenterTools;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.ui.main.MainActivity;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The bonus tests' way into the app: the centre tab's tools, and what the screens show. */
final class BonusScreens {

  private BonusScreens() {}

  /** Logged in as the seed user (merchant mode or not), opens the centre tab and clicks a tool. */
  static Activity fromCentre(String phone, boolean business, String tool) {
    AppRule.loginAs(phone);
    UserSession.setInBusiness(business);
    Intent intent = AppHelper.attachSignature(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    tap(main.findViewById(R.id.tab_item_myself));
    AppRule.await(() -> toolPosition(main, tool) >= 0);
    int position = toolPosition(main, tool);
    RecyclerView list = main.getCurrentFragment().getView().findViewById(R.id.item_list);
    list.scrollToPosition(position);
    int at = position;
    AppRule.await(() -> list.findViewHolderForAdapterPosition(at) != null
        && list.findViewHolderForAdapterPosition(at).getAdapterPosition() == at);
    tap(list.findViewHolderForAdapterPosition(position).itemView);
    return next(main);
  }

  /** A click as a user makes it: xUtils' @Event drops a click within 300 ms of the one before. */
  static void tap(View view) {
    AppRule.tap(view);
  }

  private static int toolPosition(MainActivity main, String tool) {
    android.support.v4.app.Fragment centre = main.getCurrentFragment();
    if (centre == null || centre.getView() == null) return -1;
    List<Object> items = items(centre.getView(), R.id.item_list);
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i) instanceof CenterTools && tool.equals(((CenterTools) items.get(i)).getToolName())) return i;
    }
    return -1;
  }

  /** The activity the app started next (from this one or its fragments), created and resumed. */
  static Activity next(Activity from) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    try {
      return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
          .asSubclass(Activity.class), intent).setup().get();
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** Clicks the row and answers the screen it opened. */
  static Activity click(Activity a, int id) {
    tap(a.findViewById(id));
    return next(a);
  }

  /** The right action (help) opens the help page. */
  static void assertHelpPage(Activity a, String url) {
    a.findViewById(R.id.txt_right).performClick();
    Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(url, web.getStringExtra("string"));
  }

  /** The items behind a list (or the calendar's grid) of the screen. */
  @SuppressWarnings("unchecked")
  static <T> List<T> items(View root, int listId) {
    RecyclerView list = root.getId() == listId ? (RecyclerView) root : root.findViewById(listId);
    return (List<T>) ((MultiTypeAdapter) list.getAdapter()).getItems();
  }

  /** Picks a day in the history screen's date dialog (opened from its title) and confirms. */
  static void pickDate(Activity history, int year, int month, int day) {
    tap(history.findViewById(R.id.title));
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, day);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppRule.idle(50);
  }

}
