/*
 * Base activity that shows fragments in a single container. onCreate registers the activity in
 * ActivityStack, locks portrait orientation, injects the layout, wires an optional toolbar, title
 * and right-hand text, and throws when AppHelper rejects the launching intent. Navigation replaces
 * the container content and adds each replacement to the back stack. currentFragment is set on
 * every replace and by BaseFragment.onStart, and it is what onKeyDown consults before normal key
 * handling. The class also owns one reusable progress dialog and optional EventBus registration.
 */
package com.alsavia.mall.support;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alsavia.mall.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Fragment容器Activity基类
 */
@ContentView(R.layout.view_framelayout_only)
public abstract class FragmentContainerActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate; every navigation method depends on it, so none may run before that.
     */
    private FragmentManager fragmentManager;

    /** 当前显示的fragment */
    private Fragment currentFragment;

    /**
     * Created lazily on the first showProgress and reused afterwards.
     */
    private ProgressDialog progressDialog;

    /** topbar */
    protected Toolbar toolbar;

    /** 标题 */
    protected TextView titleView;

    /** 右边的字 */
    protected TextView rightTextView;

    /**
     * Set by enableEventBus; it must be called before onStart so that registration and
     * unregistration stay paired.
     */
    private boolean eventBusEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by the pop in onDestroy.
        ActivityStack.getInstance().push(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Injection applies the @ContentView layout; the findViewById calls below depend on it and
        // tolerate layouts lacking these views.
        x.view().inject(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.txt_right);
        if (toolbar != null) {
            // Blanks the toolbar's own title so only titleView shows text.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
        fragmentManager = getSupportFragmentManager();

        // 校验是否是可执行的合法activity
        if (!AppHelper.verifySignature(this.getIntent())) {
            // An intent failing verifySignature ends creation with this exception.
            throw new ActivityNotFoundException("405");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Layouts with a title view get the text there rather than in the framework title.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon set by setRightAction arrives as android.R.id.home and acts like
        // back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 设置back图标和右边的字以及点击事件 */
    public void setRightAction(boolean isShowBackIcon, String text, View.OnClickListener rightClickLis) {
        if (toolbar != null) {
            if (isShowBackIcon) {
                // Passing false leaves any earlier icon in place.
                toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
            }
        }
        if (rightTextView != null) {
            rightTextView.setText(text);
            rightTextView.setOnClickListener(rightClickLis);
        }
    }

    /** 申请android6.0权限回调处理 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Each replace adds one back-stack entry, so popping the last one would leave an empty
        // container; with 1 entry the activity finishes instead, with 2 the previous fragment
        // returns.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            super.onBackPressed();

        } else {
            finish();
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // May resolve lazily from the manager's fragment list.
        Fragment current = getCurrentFragment();
        if (current instanceof BaseFragment) {
            // A fragment returning true consumes the key and stops normal handling.
            if (((BaseFragment) current).onKeyDown(keyCode, event)) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param fragment Fragment
     * @param isAnim 是否需要转场动画
     */
    protected void replaceFragment(Fragment fragment, boolean isAnim) {
        // Updated before the commit, so getCurrentFragment reports the new fragment immediately.
        currentFragment = fragment;
        String name = fragment.getClass().getName();
        // The back-stack entry is named by getName for BaseFragment and by class name otherwise.
        if (fragment instanceof BaseFragment) {
            name = ((BaseFragment) fragment).getName();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (isAnim) {
            transaction.setCustomAnimations(R.anim.rotate_in, R.anim.rotate_out);
        } else {
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }

        // commitAllowingStateLoss commits even after state is saved, at the cost of the
        // transaction possibly being lost on restore.
        transaction.replace(getFragmentContainerId(), fragment)
            .addToBackStack(name)
            .commitAllowingStateLoss();
    }

    /** 跳转新的fragment */
    protected void replaceFragment(Fragment fragment) {
        replaceFragment(fragment, getFragmentContainerId());
    }

    protected void replaceFragment(Fragment fragment, @IdRes int containerId) {
        currentFragment = fragment;
        String name = fragment.getClass().getName();
        if (fragment instanceof BaseFragment) {
            name = ((BaseFragment) fragment).getName();
        }

        // Same steps as the animated overload, always with a fade and with a caller-chosen
        // container.
        fragmentManager.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(containerId, fragment)
            .addToBackStack(name)
            .commitAllowingStateLoss();
    }

    public void popFragment() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; currentFragment is left
        // unchanged.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected int getFragmentContainerId() {
        // Subclasses override this to host fragments in another view.
        return R.id.fragmentLayout;
    }

    /**
     * 打开指定Fragment
     */
    protected void startFragment(Context context, String name) {
        // An existing instance with the same class name is reused; otherwise Fragment.instantiate
        // creates one reflectively, which requires a public no-argument constructor.
        Fragment fragment = findFragmentByName(name);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, name);
        }

        replaceFragment(fragment);
    }

    public Fragment findFragmentByName(String name) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                // Matches on the fully qualified class name; the first match in the manager's list
                // wins.
                if (fragment.getClass().getName().equals(name)) {
                    LogUtil.d("find " + name);
                    return fragment;
                }
            }
        }

        return null;
    }

    public Fragment getCurrentFragment() {
        if (currentFragment == null) {
            //获取当前正在显示的
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                // Falls back to the last fragment in the manager's list.
                currentFragment = fragments.get(fragments.size() - 1);
            }
        }

        return currentFragment;
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * 显示进度条，onBgClose为false时不可点击关闭
     */
    public void showProgress(String msg, boolean onBgClose) {
        // The cancel flags are fixed when the dialog is created, so only the first call's
        // onBgClose counts.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            if (!onBgClose) {
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }
        }

        // A visible dialog is dismissed and shown again with the new message.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /** 取消显示进度条 */
    public void dismissProgress() {
        // No-op until showProgress has created the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void enableEventBus() {
        eventBusEnabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (eventBusEnabled) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (eventBusEnabled) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().pop(this);
    }

    /**
     * The body is empty, so calls have no effect unless a subclass overrides it.
     */
    public void addOffsetChangedListener(
        AppBarLayout.OnOffsetChangedListener onOffsetChangedListener) {
    }
}
