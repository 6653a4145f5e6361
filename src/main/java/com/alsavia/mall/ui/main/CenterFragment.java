/*
 * Base screen for the user-center tab, built as a multi-type list whose row types are registered
 * in createAdapter and whose top row is rebuilt from the user-info response in onRefresh.
 * Subclasses supply the title, the request URL, the logged-in top row and the handling of tool
 * taps. Login state gates refresh, the header buttons, tool taps and the payment prompt: while
 * logged out, refresh ends at once and taps open the login page. Two unread counters kept in
 * preferences drive the message red dot, which is updated on resume and on each unread-changed
 * event.
 */
package com.alsavia.mall.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavia.mall.R;
import com.alsavia.mall.binder.ItemClickListener;
import com.alsavia.mall.binder.NoLoginCenterTopViewBinder;
import com.alsavia.mall.binder.SpaceItemBinder;
import com.alsavia.mall.binder.CategoryBinder;
import com.alsavia.mall.binder.business.CenterOrderViewBinder;
import com.alsavia.mall.binder.business.CenterTopViewBinder;
import com.alsavia.mall.binder.business.CenterToolsViewBinder;
import com.alsavia.mall.binder.business.SupplyOrderViewBinder;
import com.alsavia.mall.model.Category;
import com.alsavia.mall.model.NoLoginCenterTop;
import com.alsavia.mall.model.SpaceItem;
import com.alsavia.mall.model.business.CenterOrder;
import com.alsavia.mall.model.business.CenterSupplyOrder;
import com.alsavia.mall.model.business.CenterTools;
import com.alsavia.mall.model.business.CenterTop;
import com.alsavia.mall.model.requset.xParams;
import com.alsavia.mall.model.response.BaseResult;
import com.alsavia.mall.model.response.RspUserInfo;
import com.alsavia.mall.support.AppHelper;
import com.alsavia.mall.support.BaseListFragment;
import com.alsavia.mall.support.PreferenceUtils;
import com.alsavia.mall.support.http.ResultCallback;
import com.alsavia.mall.support.http.UserSession;
import com.alsavia.mall.support.push.PushManager;
import com.alsavia.mall.ui.account.AccountActivity;
import com.alsavia.mall.ui.account.SettingActivity;
import com.alsavia.mall.ui.business.verify.VerifyActivity;
import com.alsavia.mall.ui.main.notification.NotificationActivity;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is inflated from the annotation, and this one instance is handed as listener to the
 * binders for the top row, the order row and the tools row.
 */
@ContentView(R.layout.fragment_center)
abstract public class CenterFragment extends BaseListFragment
        implements ItemClickListener,
        NoLoginCenterTopViewBinder.CenterTopOnClickListener,
        CenterOrderViewBinder.CenterOrderOnClickListener,
        CenterTopViewBinder.CenterTopOnClickListener {
    /**
     * Number of rows placed before the tool entries; onItemClick subtracts it, so adapter position
     * 5 becomes tool index 2.
     */
    protected static final int HEADER_COUNT = 3;

    @ViewInject(R.id.title)
    TextView titleView;
    /**
     * Message badge, visible whenever either unread counter is nonzero and hidden when the message
     * button is tapped.
     */
    @ViewInject(R.id.view_red_dot)
    View redDotView;

    /**
     * Set true once any refresh ends or is skipped while logged out, so every later onResume
     * starts a new refresh; reset in onActivityCreated so the first resume of a new view does not.
     */
    private boolean needRefresh = false;
    /**
     * Limits the online-payment prompt to one showing per fragment instance.
     */
    private boolean onlinePayDialogShown = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //-setStatus bar
        AppHelper.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
        needRefresh = false;
        titleView.setText(getTitleText());
        setHasEventBus();
        // Long presses on the settings button are consumed by returning true, so they trigger
        // nothing.
        getView().findViewById(R.id.img_setting).setOnLongClickListener(this::onLongClickEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the unread counters each time the screen returns, since they can change while
        // another screen is in front.
        refreshRedDot();
        if (needRefresh) {
            startRefresh();
        }
    }

    protected abstract String getTitleText();

    @Override
    protected MultiTypeAdapter createAdapter() {
        // Each row model class maps to one binder, so a model class has to be registered here
        // before objects of it are added to items.
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(CenterTop.class, new CenterTopViewBinder(this));
        adapter.register(NoLoginCenterTop.class, new NoLoginCenterTopViewBinder(this));
        adapter.register(CenterOrder.class, new CenterOrderViewBinder(this));
        adapter.register(CenterSupplyOrder.class, new SupplyOrderViewBinder());
        adapter.register(Category.class, new CategoryBinder());
        adapter.register(CenterTools.class, new CenterToolsViewBinder(this));
        adapter.register(SpaceItem.class, new SpaceItemBinder());
        return adapter;
    }

    @Override
    protected void restoreState(@NonNull Bundle state) {

    }

    @Override
    public int getSpanCount() {
        // Column count handed to the base list; 4 here.
        return 4;
    }

    protected abstract String getRequestUrl();

    @Override
    public void onRefresh() {
        // While logged out no request is made; loading stops at once and the flag makes the next
        // resume try again.
        if (!UserSession.isLoggedIn()) {
            finishLoading();
            needRefresh = true;
            return;
        }
        x.http().get(new xParams(getRequestUrl()), new ResultCallback<BaseResult<RspUserInfo>>() {
            @Override
            public void onRealSuccess(BaseResult<RspUserInfo> result) {
                // Code 0 rebinds the top row with the returned data, code 271 is dropped without
                // any message, and every other code shows the server message as a toast.
                switch (result.getCode()) {
                    case 0:
                        bindUserInfo(result.getData());
                        break;
                    case 271:
                        break;
                    default:
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure alike, so the loading indicator always stops and
                // the next resume refreshes again.
                super.onFinished();
                finishLoading();
                needRefresh = true;
            }
        });
    }

    protected void refreshRedDot() {
        updateRedDot();
    }

    protected void bindUserInfo(RspUserInfo data) {
        // Clears every row before adding the top row, so subclasses that want rows below it must
        // add them after calling this.
        items.clear();
        if (UserSession.isLoggedIn()) {
            items.add(createCenterTop(data));
        } else {
            items.add(new NoLoginCenterTop());
        }
    }

    protected abstract Object createCenterTop(RspUserInfo data);

    @Event({R.id.img_setting, R.id.img_msg})
    private void onClickEvent(View view) {
        // Both header buttons lead to the login page while logged out.
        if (!UserSession.isLoggedIn()) {
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        switch (view.getId()) {
            case R.id.img_setting:
                SettingActivity.start(getContext(), SettingActivity.PAGE_SETTING);
                break;
            case R.id.img_msg:
                // Hides the dot at once; updateRedDot shows it again on the next resume or unread
                // event if a counter is still nonzero.
                redDotView.setVisibility(View.INVISIBLE);
                NotificationActivity.launch(getContext());
                break;
        }
    }

    @Override
    public void onClickLogin() {
        //登录
        AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.d("on tool item click position =" + position);
        if (!UserSession.isLoggedIn()) {
            //登录
            AccountActivity.start(getContext(), AccountActivity.PAGE_LOGIN);
            return;
        }
        // Shifts the adapter position past the header rows before passing it on.
        onToolClicked(position - HEADER_COUNT);
    }

    protected abstract void onToolClicked(int position);

    /**
     * 显示开通在线支付对话框
     */
    public void showOnlinePayDialog() {
        // No prompt while logged out, and none after the first display, even if that one was
        // cancelled.
        if (!UserSession.isLoggedIn()) return;
        if (onlinePayDialogShown) {
            return;
        }
        // Not cancelable, so it closes only through one of its two buttons; confirm opens the
        // verify screen.
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.notify_open_online_pay)
                .setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VerifyActivity.start(getContext(), false);
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .setCancelable(false)
                .create().show();
        onlinePayDialogShown = true;
    }

    private void updateRedDot() {
        // Example: system count 0 and order count 2 gives a visible dot; only both counts at 0
        // hide it.
        if (PreferenceUtils.getInt("unread_system_notification") == 0
                && PreferenceUtils.getInt("unread_order_notification") == 0) {
            redDotView.setVisibility(View.INVISIBLE);
        } else {
            redDotView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delivered on the main thread, so the view can be changed directly; setHasEventBus is called
     * in onActivityCreated for this subscription.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(PushManager.UnreadChangedEvent event) {
        updateRedDot();
    }

    // Bound in onActivityCreated: xUtils' listener proxy answers null to onLongClickUseDefaultHapticFeedback (API 33+).
    private boolean onLongClickEvent(View v) {
        return true;
    }

}
