/*
 * Shows the notification summary: the newest system message, the newest order message and their
 * unread badges. loadMessages reads the newest stored row of each kind from the xUtils database
 * and the unread counts from preferences. It runs when the fragment is created and again on every
 * PushManager.UnreadChangedEvent. Tapping a row posts a NotificationEvent, and the host
 * NotificationActivity answers by replacing this fragment with that message list.
 */
package com.alsavia.mall.ui.main.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.alsavia.mall.model.notification.BaseMessage;
import com.alsavia.mall.model.notification.OrderMessage;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.TimeFormatUtils;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.BaseFragment;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.push.PushManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_notification)
public class NotificationFragment extends BaseFragment {
    private static final String TAG = "NotificationFragment";

    @ViewInject(R.id.system_msg_count)
    TextView systemMsgCount;
    @ViewInject(R.id.push_system_message)
    TextView systemMessageText;
    @ViewInject(R.id.system_time)
    TextView systemTime;

    @ViewInject(R.id.order_msg_count)
    TextView orderMsgCount;
    @ViewInject(R.id.push_order_message)
    TextView orderMessageText;
    @ViewInject(R.id.order_time)
    TextView orderTime;

    private DbManager db;
    private BaseMessage systemMessage = null;
    private OrderMessage orderMessage = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasEventBus();
        // The title and right action are set on the shared container activity, because it hosts
        // every notification screen.
        getActivity().setTitle(getString(R.string.title_notification));
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.setRightAction(true, null, null);

        loadMessages();
    }

    private void loadMessages() {

        try {
            db = x.getDb(AppHelper.getDaoConfig(null));
            // In xUtils, orderBy with true sorts descending, so findFirst returns the newest row,
            // or null when none is stored.
            systemMessage = db.selector(BaseMessage.class).orderBy("time", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Each query has its own try block, so a failure reading system messages does not stop the
        // order message from loading.
        try {
            orderMessage = db.selector(OrderMessage.class).orderBy("time", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // The badge counts come from preference keys. OrderMessageFragment sets
        // "unread_order_notification" to 0 when it opens, which clears this badge on the next
        // load.
        AppHelper.setBadgeCount(systemMsgCount, PreferenceUtils.getInt("unread_system_notification"));
        AppHelper.setBadgeCount(orderMsgCount, PreferenceUtils.getInt("unread_order_notification"));

        // A null message means nothing is stored, and the row then keeps whatever text it already
        // shows.
        if (systemMessage != null) {
            systemMessageText.setText(systemMessage.getContent());
            systemTime.setText(TimeFormatUtils.formatRelativeTime(systemMessage.getTime()));
        }
        if (orderMessage != null) {
            orderMessageText.setText(orderMessage.getContent());
            orderTime.setText(TimeFormatUtils.formatRelativeTime(orderMessage.getTime()));
        }
    }

    @Event({R.id.rl_system_message, R.id.rl_order_message})
    private void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_system_message:
                // NotificationActivity receives this event and replaces this fragment with the
                // system message list.
                EventBus.getDefault().post(new NotificationActivity.NotificationEvent(NotificationActivity.TAB_SYSTEM));
                break;
            case R.id.rl_order_message:
                EventBus.getDefault().post(new NotificationActivity.NotificationEvent(NotificationActivity.TAB_ORDER));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(PushManager.UnreadChangedEvent event) {
        // Reloads both rows and both badges, so new pushes show up while the page is open.
        loadMessages();
    }

    @Override
    public String getName() {
        return TAG;
    }
}
