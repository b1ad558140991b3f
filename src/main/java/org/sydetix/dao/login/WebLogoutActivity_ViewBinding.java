/*
 * Installs the two click handlers WebLogoutActivity declares, calling close and logOut, and
 * removes them on unbind. No view fields are set on the target, so only the clicked views are
 * kept.
 */
package org.sydetix.dao.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class WebLogoutActivity_ViewBinding implements Unbinder {
    private WebLogoutActivity target;

    /**
     * Kept only so unbind can remove the listeners.
     */
    private View closeButtonView;
    private View logOutButtonView;


    public WebLogoutActivity_ViewBinding(WebLogoutActivity target, View source) {
        this.target = target;

        // The view must exist. The quoted method name appears in the error if it does not.
        closeButtonView = Utils.findRequiredView(source, R.id.tvClose, "method 'close'");
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });

        logOutButtonView = Utils.findRequiredView(source, R.id.tv_log_out, "method 'logOut'");
        logOutButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logOut();
            }
        });
    }

    @Override
    public void unbind() {
        WebLogoutActivity target = this.target;
        // Calling unbind twice throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        logOutButtonView.setOnClickListener(null);
        logOutButtonView = null;
    }
}
