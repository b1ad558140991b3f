/*
 * Binds LoginConfirmByPasswordFragment to an inflated view: the constructor finds each required
 * view, stores it in the fragment's fields and attaches click listeners that call clickLogin,
 * clickLoginBySms, clickForgetPwd and clickMore. The four clickable views are also kept here so
 * unbind can detach their listeners after clearing the fragment's fields.
 */
package org.sydetix.dao.login.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class LoginConfirmByPasswordFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target makes later unbind calls return at once.
     */
    private LoginConfirmByPasswordFragment target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View nextButton;
    private View loginSmsView;
    private View forgetPwdView;
    private View moreView;

    public LoginConfirmByPasswordFragment_ViewBinding(final LoginConfirmByPasswordFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the layout lacks the id or the
        // view has a different type.
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_login_confirm_avatar, "field 'mIvIcon'", ImageView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_phone, "field 'mTvPhone'", TextView.class);
        target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_login_confirm_pwd, "field 'mEtPwd'", EditText.class);
        // The button is both bound to mBtnNext and given a click handler, so one lookup serves
        // both and the description names both uses.
        View view = Utils.findRequiredView(source, R.id.btn_login_confirm_next, "field 'mBtnNext' and method 'clickLogin'");
        target.mBtnNext = Utils.castView(view, R.id.btn_login_confirm_next, "field 'mBtnNext'", Button.class);
        nextButton = view;
        // DebouncingOnClickListener drops clicks that follow one another within the same frame,
        // before the fragment's own isFastClick check runs.
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_loginsms, "field 'mTvLoginBySms' and method 'clickLoginBySms'");
        target.mTvLoginBySms = Utils.castView(view, R.id.tv_login_confirm_loginsms, "field 'mTvLoginBySms'", TextView.class);
        loginSmsView = view;
        loginSmsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLoginBySms();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_forgetPwd, "field 'mTvForgetPwd' and method 'clickForgetPwd'");
        target.mTvForgetPwd = Utils.castView(view, R.id.tv_login_confirm_forgetPwd, "field 'mTvForgetPwd'", TextView.class);
        forgetPwdView = view;
        forgetPwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickForgetPwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_confirm_more, "field 'mTvMore' and method 'clickMore'");
        target.mTvMore = Utils.castView(view, R.id.tv_login_confirm_more, "field 'mTvMore'", TextView.class);
        moreView = view;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMore();
            }
        });
        target.mTvError = Utils.findRequiredViewAsType(source, R.id.tv_login_confirm_error, "field 'mTvError'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginConfirmByPasswordFragment target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target first means a second unbind returns early instead of touching the
        // already cleared listener views.
        this.target = null;

        target.mIvIcon = null;
        target.mTvPhone = null;
        target.mEtPwd = null;
        target.mBtnNext = null;
        target.mTvLoginBySms = null;
        target.mTvForgetPwd = null;
        target.mTvMore = null;
        target.mTvError = null;

        // Removing the listeners drops the anonymous classes that hold the fragment, so the views
        // no longer reference it.
        nextButton.setOnClickListener(null);
        nextButton = null;
        loginSmsView.setOnClickListener(null);
        loginSmsView = null;
        forgetPwdView.setOnClickListener(null);
        forgetPwdView = null;
        moreView.setOnClickListener(null);
        moreView = null;
    }
}
