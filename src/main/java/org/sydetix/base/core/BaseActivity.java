/*
 * Base activity that logs each lifecycle step with the class name and hash code, locks portrait
 * orientation, turns on edge swipe-back and hosts one container of fragments. The fragment methods
 * share fragmentManager, containerId and currentFragment, and showFragment must run first:
 * addFragment and replaceFragment add into the containerId it stores, and addFragment hides the
 * currentFragment it sets. The back key goes first to currentFragment, then to interceptBackPress,
 * then to the framework. One loading dialog and one confirm dialog are each held in a field, so a
 * new request reuses or replaces the old one, and onDestroy dismisses both.
 */
package org.sydetix.base.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.sydetix.R;
import org.sydetix.dao.common.model.TextSizeUtils;
import org.sydetix.foundation.ui.swipeback.SwipeBackHelper;
import org.sydetix.foundation.ui.swipeback.SwipeBackLayout;
import org.sydetix.foundation.ui.widget.CommonDialog;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LoadingDialog;

/**
 * 定义所有Activity的基类，提供日志打印状态管理，导航栏管理，加载管理，滑动返回等方法
 *
 * @see LogUtils
 * @see SwipeBackHelper
 * @see ConfirmDialog
 */
public class BaseActivity extends RxAppCompatActivity {
    /**
     * Created on the first showLoading call and kept, so later calls only change its flags and
     * text.
     */
    private LoadingDialog loadingDialog; // 加载框
    private SwipeBackHelper swipeBackHelper; // 滑动返回管理
    /**
     * Holds the single confirm or alert dialog; every show method dismisses the previous one
     * before replacing it.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Cached in onCreate; showFragment and addFragment fetch it again if it is null.
     */
    private FragmentManager fragmentManager;
    /**
     * Fragment that gets the back key first in onKeyUp; the show, add and replace methods and the
     * back-stack listener from showFragment all update it.
     */
    private BaseFragment currentFragment;
    /**
     * Set only by showFragment and used by addFragment and replaceFragment as the view to add
     * into; it stays 0 until showFragment has run.
     */
    private int containerId; // 容器ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("BaseActivity", " ---------------> onCreate " + getClass().getSimpleName() + hashCode());
        fragmentManager = getSupportFragmentManager();
        // Every subclass is locked to portrait unless it sets its own orientation later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The helper must exist and be told of onCreate before getSwipeBackLayout reads the layout
        // from it.
        swipeBackHelper = new SwipeBackHelper(this);
        swipeBackHelper.onActivityCreate();
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        TextSizeUtils.applyTextSizeTheme(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later getIntent calls would still return the intent that first
        // started the activity rather than this newer one.
        setIntent(intent);
        LogUtils.d("BaseActivity", " ---------------> onNewIntent " + getClass().getSimpleName() + hashCode());
    }

    @Override
    protected void onResume() {
        LogUtils.d("BaseActivity", " ---------------> onResume " + getClass().getSimpleName() + hashCode());
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d("BaseActivity", " ---------------> onPause " + getClass().getSimpleName() + hashCode());
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("BaseActivity", " ---------------> onStop " + getClass().getSimpleName() + hashCode());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("BaseActivity", " ---------------> onConfigurationChanged " + getClass().getSimpleName() + hashCode() + "\n newConfig: " + newConfig.toString());
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtils.d("BaseActivity", " ---------------> startActivity " + getClass().getSimpleName() + hashCode() + " intent: " + intent.toString());
        super.startActivity(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // swipeBackHelper is never null here because onCreate always creates it first.
        swipeBackHelper.onPostCreate();
    }

    /**
     * 获取滑动控件
     *
     * @return
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    /**
     * 设置是否可以滑动
     *
     * @param enable
     */
    public void setSwipeEnabled(boolean enable) {
        // The layout comes from the helper built in onCreate, so this only works after onCreate.
        getSwipeBackLayout().setEnableGesture(enable);
    }

    /**
     * 打开权限配置页
     */
    public void openAppSettings() {
        // The package: URI of this app opens the system details page for it; the call goes through
        // the overridden startActivity, so it is logged too.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * With no callback, confirming the denial dialog opens the app settings page.
     */
    public boolean checkPermissions(String applyReason, int... results) {
        return checkPermissions(applyReason, null, results);
    }

    /**
     * Returns true only when no entry is 0 (unknown) or 2 (denied); any other value counts as
     * granted, and null or empty input gives true. From API 23 up, the first 0 returns false at
     * once with no dialog, even if a 2 is also present. Below 23 the loop runs on, so a 2 anywhere
     * still shows the dialog. For example, {1,2} shows the settings dialog and returns false,
     * {1,0} returns false silently and {1,1} returns true.
     */
    public boolean checkPermissions(String applyReason, final Runnable callback, int... results) {
        if (results == null || results.length == 0) return true;
        boolean unknown = false, deny = false;
        boolean allow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // 0 表示未知状态，2 表示已拒绝
        for (int i = 0; i < results.length; ++i) {
            if (results[i] == 0) {
                if (!allow) return false;
                unknown = true;
            } else if (results[i] == 2) deny = true;
        }

        // On a denial, applyReason becomes the dialog message; confirming runs callback if one was
        // given, or else opens the app settings page. The method returns false at once without
        // waiting for the user.
        if (deny) {
            showConfirmDialog(getString(R.string.request_per), applyReason,
                    getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dismissConfirmDialog();
                            if (callback == null) {
                                openAppSettings();
                            } else {
                                callback.run();
                            }
                        }
                    });
            return false;
        }

        // Reached only below API 23, because on newer versions a 0 has already returned inside the
        // loop.
        if (unknown) return false;

        return true;
    }


    /**
     * Records the container and the first fragment that later add and replace calls rely on, then
     * adds the fragment only if no fragment with that tag exists yet.
     */
    protected void showFragment(int containerViewId, BaseFragment fragment, String tag) {
        this.containerId = containerViewId;
        this.currentFragment = fragment;
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }

        // Each call registers another listener. After any back-stack change, it sets
        // currentFragment to the last visible fragment in the manager's list, so back-key routing
        // follows the fragment that a pop shows again.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                List<Fragment> fragmentList = fragmentManager.getFragments();
                for (Fragment f : fragmentList) {
                    if (f != null && f.isVisible()) {
                        currentFragment = (BaseFragment) f;
                    }
                }
            }
        });

        //Fragment 不存在加入堆栈
        if (fragmentManager.findFragmentByTag(tag) == null) {
            try {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(containerViewId, fragment, tag);
                // commitAllowingStateLoss does not throw after onSaveInstanceState, at the cost
                // that this change may be lost if the state is restored.
                ft.commitAllowingStateLoss();
                // Runs the transaction now, so the fragment is attached before this method
                // returns.
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加fragment
     *
     * @param fragment
     * @param tag
     */
    public void addFragment(BaseFragment fragment, String tag) {
        // Pushes fragment over the current one: currentFragment is hidden, the new one is added
        // into containerId and the step is put on the back stack, so a pop removes it and shows
        // the hidden one again. It needs showFragment to have set containerId and currentFragment.
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The first two animations play when adding, the last two in reverse when this
            // back-stack entry is popped.
            ft.setCustomAnimations(R.anim.open_enter, R.anim.open_exit, R.anim.close_enter,
                    R.anim.close_exit);
            ft.hide(currentFragment);
            ft.add(containerId, fragment, tag);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
            // The hidden fragment is marked not user-visible before currentFragment moves to the
            // new one.
            currentFragment.setUserVisibleHint(false);
            this.currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退到fragment的栈顶
     */
    public void popBackStack() {
        // The pop is asynchronous; once it runs, the listener from showFragment updates
        // currentFragment.
        fragmentManager.popBackStack();
    }


    /**
     * 弹出指定Fragment，若为第一个则调用onBackPressed
     *
     * @param fragment
     */
    public void popFragment(BaseFragment fragment) {
        // If the fragment is first in the manager's list, the back press goes to the activity. Any
        // other position, including -1 when the fragment is absent, pops the top back-stack entry,
        // whatever fragment that holds.
        List<Fragment> fragments = fragmentManager.getFragments();
        int index = fragments.indexOf(fragment);
        if (index == 0) {
            onBackPressed();
        } else {
            popBackStack();
        }
    }


    /**
     * 隐藏其他fragment并添加新的fragment
     *
     * @param fragment
     * @param tag
     */
    public void replaceFragment(BaseFragment fragment, String tag) {
        // Adds rather than replaces: every fragment already in the manager is hidden and marked
        // not user-visible, then the new one is added into containerId with no back-stack entry,
        // so back does not return to the hidden ones. It does nothing if a BaseFragment with this
        // tag already exists; showFragmentByTag brings that one back instead.
        if (findFragmentByTag(tag) != null) {
            return;
        }
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            List<Fragment> fragments = fragmentManager.getFragments();
            for (Fragment f : fragments) {
                if (f != null) {
                    ft.hide(f);
                    f.setUserVisibleHint(false);
                }
            }
            ft.add(containerId, fragment, tag);
            ft.commitAllowingStateLoss();
            this.currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 切换fragment的显示
     *
     * @param tag
     */
    public void showFragmentByTag(String tag, boolean animationEnable) {
        // Switches among fragments that are already added. It hides every other fragment, shows
        // the tagged one and makes it currentFragment. An unknown tag changes nothing, and no
        // back-stack entry is made.
        try {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                if (animationEnable) {
                    ft.setCustomAnimations(R.anim.open_enter, R.anim.open_exit, R.anim.close_enter,
                            R.anim.close_exit);
                }
                List<Fragment> fragments = fragmentManager.getFragments();
                for (Fragment f : fragments) {
                    if (f != null && f != fragment) {
                        ft.hide(f);
                        f.setUserVisibleHint(false);
                    }
                }
                for (Fragment f : fragments) {
                    if (f != null && f == fragment) {
                        ft.show(f);
                        f.setUserVisibleHint(true);
                        this.currentFragment = (BaseFragment) f;
                    }
                }
                ft.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 切换fragment显示（有显示动画）
     *
     * @param tag
     */
    public void showFragmentByTag(String tag) {
        showFragmentByTag(tag, true);
    }


    /**
     * 根据tag获取fragment
     *
     * @param tag
     */
    public BaseFragment findFragmentByTag(String tag) {
        // Returns null both when no fragment has the tag and when the one found is not a
        // BaseFragment.
        Fragment f = fragmentManager.findFragmentByTag(tag);
        if (f instanceof BaseFragment) {
            return (BaseFragment) f;
        }
        return null;
    }

    /**
     * Subclasses return true to consume the back key once currentFragment has not handled it.
     */
    protected boolean interceptBackPress() {
        return false;
    }


    /**
     * 显示加载进度框（多条线程）
     *
     * @param cancelOnTouchOutside
     * @param cancelable
     * @param text
     */
    public void showLoading(final boolean cancelOnTouchOutside, final boolean cancelable, String... text) {
        // The given text is used only when exactly one non-empty string is passed. No string,
        // several strings or an empty one fall back to the localized Loading string, so
        // showLoading() and showLoading("a", "b") both show Loading.
        String content;
        if (text != null && text.length == 1 && !TextUtils.isEmpty(text[0])) {
            content = text[0];
        } else {
            content = LocaleController.getString("Loading", R.string.Loading);
        }

        // The dialog must be touched on the main thread, so calls from other threads are posted to
        // it and main-thread calls run at once; the final copy of content lets the Runnable
        // capture it.
        if (Thread.currentThread() != SGApplication.mainHandler.getLooper().getThread()) {
            final String s = content;
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(cancelOnTouchOutside, cancelable, s);
                }
            });
        } else {
            showLoadingDialog(cancelOnTouchOutside, cancelable, content);
        }
    }


    /**
     * 显示加载进度框（传参）
     *
     * @param text
     */
    public void showLoading(String... text) {
        // Defaults to a dialog that back and an outside touch can both cancel.
        showLoading(true, true, text);
    }

    /**
     * 显示加载进度框（主线程）
     *
     * @param cancelOnTouchOutside
     * @param cancelable
     * @param text
     */
    private void showLoadingDialog(boolean cancelOnTouchOutside, boolean cancelable, String text) {
        // The dialog is built once and then reused; if the activity is finishing when it would be
        // built, nothing is built or shown.
        if (this.loadingDialog == null) {
            if (isFinishing()) {
                return;
            }
            if (TextUtils.isEmpty(text) || text.length() <= 10) {
                loadingDialog = new LoadingDialog(this, text);
            } else {
                loadingDialog = new LoadingDialog(this, text);
            }
        }
        loadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        loadingDialog.setCancelable(cancelable);
        // The flags change on every call, but the text is only set when the dialog is not already
        // showing, so a second call while it is visible keeps the old text.
        if (!loadingDialog.isShowing()) {
            loadingDialog.setText(text);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // Same thread check as showLoading: a dismissal from another thread is posted to the main
        // thread.
        if (Thread.currentThread() != SGApplication.mainHandler.getLooper().getThread()) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                }
            });
        } else {
            dismissLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        // The dialog object is kept after dismissal so showLoadingDialog can reuse it; errors from
        // dismiss are logged instead of thrown.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                LogUtils.e("tmessages", e);
            }
        }
    }

    public boolean isLoadingShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * 显示确认框
     *
     * @param title
     * @param message
     * @param okBtnText
     * @param cancelBtnText
     * @param onLegacyCancelListener
     * @param onLegacyConfirmListener
     */
    public void showConfirmDialog(String title, String message, String okBtnText, String cancelBtnText,
                                  ConfirmDialog.LegacyCancelListener onLegacyCancelListener,
                                  ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener) {
        // Whatever dialog is still showing is dismissed first, so only one is held in
        // confirmDialog at a time.
        dismissConfirmDialog();
        confirmDialog = new ConfirmDialog(this, title, message, okBtnText, cancelBtnText, onLegacyCancelListener, onLegacyConfirmListener);
        confirmDialog.show();
    }

    public void showConfirmDialog(String title, String message, String okBtnText,
                                  ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener) {
        // Both cancel flags are true and there is no cancel listener.
        showConfirmDialog(title, message, okBtnText, onLegacyConfirmListener, true, true);
    }

    public void showConfirmDialog(String title, String message, String okBtnText,
                                  ConfirmDialog.LegacyCancelListener onLegacyCancelListener,
                                  ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener) {
        showConfirmDialog(title, message, okBtnText, onLegacyCancelListener, onLegacyConfirmListener, true, true);
    }

    public void showConfirmDialog(String title, String message, String okBtnText,
                                  ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener,
                                  boolean canceledOnTouchOutside, boolean cancelable) {
        showConfirmDialog(title, message, okBtnText, null, onLegacyConfirmListener, canceledOnTouchOutside, cancelable);
    }

    public void showConfirmDialog(String title, String message, String okBtnText,
                                  ConfirmDialog.LegacyCancelListener onLegacyCancelListener,
                                  ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener,
                                  boolean canceledOnTouchOutside, boolean cancelable) {
        // Unlike the six-argument form, this passes null as the cancel button text and calls
        // showWithoutCancel rather than show; the two flags control cancelling by outside touch
        // and by back.
        dismissConfirmDialog();
        confirmDialog = new ConfirmDialog(this, title, message, okBtnText, null, onLegacyCancelListener, onLegacyConfirmListener);
        confirmDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        confirmDialog.setCancelable(cancelable);
        confirmDialog.showWithoutCancel();
    }

    public void showAlertDialog(String title, String message, String okBtnText, String cancelBtnText,
                                CommonDialog.OnCancelListener onCancelListener,
                                CommonDialog.OnConfirmListener onConfirmListener) {
        dismissConfirmDialog();
        // A CommonDialog is stored in the same field, so it replaces the confirm dialogs and they
        // replace it in turn.
        confirmDialog = new CommonDialog(this, title, message, okBtnText, cancelBtnText, onCancelListener, onConfirmListener);
        confirmDialog.show();
    }

    public void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    public void showMessage(String message) {
        // Nothing is shown for null text or a finishing activity; the dialog has an empty title,
        // an OK button and a null confirm listener.
        if (message != null && !isFinishing()) {
            showConfirmDialog("", message, LocaleController.getString("OK", R.string.OK), null);
        }
    }

    /**
     * 显示键盘
     *
     * @param view
     */
    public void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The 1 is InputMethodManager.SHOW_IMPLICIT.
            imm.showSoftInput(view, 1);
        }
    }

    /**
     * 判断键盘是否激活
     *
     * @param view
     * @return
     */
    public boolean isKeyboardActive(View view) {
        if (view == null) {
            return false;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive(view) tells whether this view is the input method's current target, not whether
        // the keyboard is on screen.
        return inputManager.isActive(view);
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    public void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view's window token selects the window whose keyboard is hidden.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The layout must contain header_bar and tv_header_title. The title goes into the TextView,
     * and the toolbar's own title is turned off so it does not show twice.
     */
    protected void initHeader(String title, boolean showBack) {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.header_bar);
        TextView mTitle = (TextView) findViewById(R.id.tv_header_title);
        mTitle.setText(title);
        if (showBack) {
            mToolbar.setNavigationIcon(R.drawable.main_chats_back);
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only on the key up of a tracked, uncancelled back press. Because
        // BaseFragment.onBackPressed as defined always returns true, interceptBackPress is reached
        // only when currentFragment is null or its subclass returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
            if (currentFragment != null && currentFragment.onBackPressed()) {
                return true;
            }
            if (interceptBackPress()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy so no dialog window stays attached to
        // the destroyed activity.
        dismissConfirmDialog();
        dismissLoadingDialog();
        LogUtils.d("BaseActivity", " ---------------> onDestroy " + getClass().getSimpleName() + hashCode());
        super.onDestroy();
    }
}
