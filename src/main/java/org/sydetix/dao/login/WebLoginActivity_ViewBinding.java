/*
 * Connects WebLoginActivity's views by id. It fills four TextView fields and installs click
 * handlers that call login, toScanCodeActivity or close. It keeps each clicked view so unbind can
 * remove its listener, null the fields and release the target. tv_cancel_login and tvClose both
 * lead to close.
 */
package org.sydetix.dao.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class WebLoginActivity_ViewBinding implements Unbinder {
    private WebLoginActivity target;

    /**
     * These references exist only so unbind can remove the listeners again.
     */
    private View loginButtonView;
    private View scanButtonView;
    private View cancelButtonView;
    private View closeButtonView;

    public WebLoginActivity_ViewBinding(WebLoginActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler. The quoted text names both in
        // any error for a missing id.
        view = Utils.findRequiredView(source, R.id.tv_login, "field 'btnLogin' and method 'login'");
        target.btnLogin = Utils.castView(view, R.id.tv_login, "field 'btnLogin'", TextView.class);
        loginButtonView = view;
        // The debouncing listener ignores clicks that come in quick succession.
        loginButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_restart_scan, "field 'btnScan' and method 'toScanCodeActivity'");
        target.btnScan = Utils.castView(view, R.id.tv_restart_scan, "field 'btnScan'", TextView.class);
        scanButtonView = view;
        scanButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toScanCodeActivity();
            }
        });

        // The error tip is only a field and gets no click handler.
        target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_login_time_out, "field 'tvErrorTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_cancel_login, "field 'cancelLogin' and method 'close'");
        target.cancelLogin = Utils.castView(view, R.id.tv_cancel_login, "field 'cancelLogin'", TextView.class);
        cancelButtonView = view;
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });

        // tvClose gets a click handler but no field on the target.
        view = Utils.findRequiredView(source, R.id.tvClose, "method 'close'");
        closeButtonView = view;
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    public void unbind() {
        WebLoginActivity target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLogin = null;
        target.btnScan = null;
        target.tvErrorTip = null;
        target.cancelLogin = null;

        // Listeners are removed as well as fields cleared, so the views no longer call back into
        // the released activity.
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        scanButtonView.setOnClickListener(null);
        scanButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
    }
}
