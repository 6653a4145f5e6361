/*
 * Lists every stored order message, newest first, drawing each one with the system message view
 * binder. Opening the fragment sets the unread order count in preferences to 0, so the summary
 * badge reads zero. onRefresh rebuilds the items from the database, adds a placeholder or a
 * trailing spacer, then ends loading. Each PushManager.UnreadChangedEvent starts a new refresh.
 */
package com.alsavia.mall.ui.main.notification;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.binder.message.SystemMessageViewBinder;
import com.alsavia.mall.model.NoData;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.notification.BaseMessage;
import com.alsavia.mall.model.notification.OrderMessage;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.FragmentContainerActivity;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.push.PushManager;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class OrderMessageFragment extends BaseListFragment {
    private static final String TAG = "OrderMsgFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasEventBus();
        getActivity().setTitle(getString(R.string.title_order_message));
        FragmentContainerActivity activity = (FragmentContainerActivity) getActivity();
        activity.setRightAction(true, null, null);

        // NotificationFragment reads this same key for its order badge.
        PreferenceUtils.saveInt("unread_order_notification", 0);
    }

    @Override
    protected MultiTypeAdapter createAdapter() {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(BaseMessage.class, new SystemMessageViewBinder());
        adapter.register(SpaceItem.class, new SpaceItemBinder());
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {
        try {
            DbManager db = x.getDb(AppHelper.getDaoConfig(null));
            List<OrderMessage> messages = db.selector(OrderMessage.class).orderBy("time", true).findAll();
            // The items are replaced only when the query returns a list.
            if (messages != null) {
                items.clear();
                items.addAll(messages);
            }
            // An empty result shows a NoData placeholder; otherwise a SpaceItem of 12 follows the
            // last message. For example, three messages give four rows.
            if (items.isEmpty()) {
                items.add(new NoData(true));
            } else {
                items.add(new SpaceItem(12));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // This is called even after a DbException, so the refresh still finishes.
        finishLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(PushManager.UnreadChangedEvent event) {
        startRefresh();
    }

    @Override
    public String getName() {
        return TAG;
    }
}
