/*
 * Base fragment that wraps a subclass's content view in a vertical LinearLayout, by default topped
 * by a toolbar inflated from header_view, and builds that wrapper only once, so later onCreateView
 * calls return the same view. Subclasses supply initView, which builds the content, and initData,
 * which runs once right after the wrapper is built. Back handling and the loading dialog go
 * through the host BaseActivity. The permission check follows the same rules as the activity's,
 * and each fragment holds one confirm dialog of its own.
 */
package org.sydetix.base.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxFragment;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.LogUtils;

/**
 * 定义所有Fragment的基类，提供导航栏管理，动态权限管理等方法
 *
 * @see LinearLayout
 * @see Toolbar
 */
public abstract class BaseFragment extends RxFragment {
    private static final String TAG = "BaseFragment";
    /**
     * Stays null when the header is turned off, and setupHeaderView and updateTitle must not be
     * called in that case.
     */
    public Toolbar mHeaderView; // 导航栏
    private View mFragmentView;
    private LinearLayout mParentView;
    /**
     * When true, which is the default, onCreateView adds the header toolbar, and false leaves it
     * out; it must be set before the first onCreateView.
     */
    private boolean isHideHeader = true;
    private ConfirmDialog mConfirmDialog;
    private TextView tvTitle;

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views are cached in fields, so when the view is recreated the same wrapper comes
        // back and initView and initData are not called again.
        if (mFragmentView == null) {
            mFragmentView = initView(inflater, container, savedInstanceState);
        }
        if (mParentView == null) {
            mParentView = new LinearLayout(getActivity());
            mParentView.setOrientation(LinearLayout.VERTICAL);
            if (mHeaderView == null && isHideHeader) {
                // Inflated with no parent, so the layout root's own layout params are not applied.
                mHeaderView = (Toolbar) inflater.inflate(R.layout.header_view, null);
                mParentView.addView(mHeaderView);
            }
            mParentView.addView(mFragmentView);
            // initData runs only once, after the content view has been added.
            initData();
        }
        return mParentView;
    }

    /**
     * 设置隐藏导航栏
     *
     * @param isHide
     */
    public void setHideHeaderView(boolean isHide) {
        isHideHeader = isHide;
    }

    /**
     * Requires the header to exist; it also makes the toolbar the activity's action bar.
     */
    protected void setupHeaderView(String title) {
        mHeaderView.setNavigationIcon(R.drawable.main_chats_back);
        updateTitle(title);
        addOptionsMenu();
    }

    /**
     * The host must be an AppCompatActivity; the toolbar title is turned off so only
     * tv_header_title shows text.
     */
    protected void addOptionsMenu() {
        setHasOptionsMenu(true);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mHeaderView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }


    protected void updateTitle(String title) {
        // Looked up once and then cached.
        if (tvTitle == null) {
            tvTitle = (TextView) mHeaderView.findViewById(R.id.tv_header_title);
        }
        tvTitle.setText(title);
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtils.d("BaseFragment", " ---------------> startActivity " + getClass().getSimpleName() + hashCode() + " intent: " + intent.toString());
        super.startActivity(intent);
    }


    /**
     * fragment处理返回键
     *
     * @return 返回true表示拦截了返回行为，false表示未拦截；
     */
    public boolean onBackPressed() {
        // A BaseActivity host is asked to pop this fragment, and any exception from that is
        // swallowed. True is returned in every case, so BaseActivity.onKeyUp treats back as
        // handled whenever this is the current fragment, unless a subclass overrides this method.
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            try {
                ((BaseActivity) activity).popFragment(this);
            } catch (Exception e) {
            }
            return true;
        }
        return true;
    }

    /**
     * 跳转到权限设置
     */
    protected void jump2PermissionSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // getActivity() is dereferenced here, so the fragment must be attached.
        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
        startActivity(intent);
    }


    /**
     * 显示提示框
     *
     * @param title
     * @param message
     * @param okBtnText
     * @param cancelBtnText
     * @param onLegacyCancelListener
     * @param onLegacyConfirmListener
     */
    public void showDialog(String title, String message, String okBtnText, String cancelBtnText,
                           ConfirmDialog.LegacyCancelListener onLegacyCancelListener,
                           ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener) {
        // Only one dialog is held per fragment, and the old one is dismissed first.
        dismissDialog();
        mConfirmDialog = new ConfirmDialog(getActivity(), title, message, okBtnText, cancelBtnText, onLegacyCancelListener, onLegacyConfirmListener);
        mConfirmDialog.show();
    }

    /**
     * 显示直接按OK进 行的提示框
     *
     * @param title
     * @param message
     * @param okBtnText
     * @param onLegacyConfirmListener
     */
    public void showDialogOnlyConfirm(String title, String message, String okBtnText,
                                      ConfirmDialog.LegacyConfirmListener onLegacyConfirmListener) {
        dismissDialog();
        // There is no cancel text or cancel listener, and showWithoutCancel is called rather than
        // show.
        mConfirmDialog = new ConfirmDialog(getActivity(), title, message, okBtnText, null, null, onLegacyConfirmListener);
        mConfirmDialog.showWithoutCancel();
    }

    public void dismissDialog() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }

    /**
     * 检查多个权限
     *
     * @param applyImpact
     * @param results
     * @return
     */
    public boolean checkMultPermission(String applyImpact, int... results) {
        // Same rules as BaseActivity.checkPermissions: 0 means unknown, 2 means denied, anything
        // else counts as granted, and from API 23 up the first 0 returns false at once. A denial
        // shows this fragment's dialog, whose confirm opens the settings page, and returns false
        // without waiting. For example, {1,2} shows the dialog and returns false.
        if (results == null || results.length == 0) return true;
        boolean unknown = false, deny = false;
        boolean allow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;// 6.0以上开始启用动态权限
        // 0 表示未知状态，2 表示已拒绝
        for (int i = 0; i < results.length; ++i) {
            if (results[i] == 0) {
                if (!allow) return false;
                unknown = true;
            } else if (results[i] == 2) deny = true;
        }
        //显示用户拒绝了，提示用户到设置中去设置
        if (deny) {
            showDialogOnlyConfirm(getString(R.string.request_per), applyImpact, getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
                @Override
                public void onConfirm() {
                    dismissDialog();
                    jump2PermissionSettings();
                }
            });
            return false;
        }
        //是未知的
        if (unknown) return false;
        return true;
    }

    /**
     * 显示加载对话框
     *
     * @param text
     */
    public void showLoadingProgressDialog(String text) {
        // A detached fragment has a null activity and does nothing; a host that is not a
        // BaseActivity makes the cast throw.
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            // This goes through the varargs overload, so an empty text falls back to the Loading
            // string.
            activity.showLoading(text);
        }
    }

    /**
     * 显示加载对话框，可设置是否可取消
     *
     * @param cancelOnTouchOutside
     * @param cancelable
     * @param text
     */
    public void showLoadingProgressDialog(boolean cancelOnTouchOutside, boolean cancelable, String text) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.showLoading(cancelOnTouchOutside, cancelable, text);
        }
    }

    /**
     * 隐藏加载对话框
     */
    public void hideLoadingProgressDialog() {
        BaseActivity activity = (BaseActivity) getActivity();
        // Skipped while the activity is finishing; BaseActivity.onDestroy dismisses the dialog
        // then anyway.
        if (activity != null && !activity.isFinishing()) {
            activity.hideLoading();
        }
    }
}
