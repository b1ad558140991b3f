/*
 * Binds ResetPsdLockedFragment's icon and two text views to its fields, and routes debounced
 * clicks on the confirm button to onClick. unbind clears the fields, detaches the listener, and
 * throws if it is called a second time.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ResetPsdLockedFragment_ViewBinding implements Unbinder {
    private ResetPsdLockedFragment target;
    private android.view.View confirmView;

    public ResetPsdLockedFragment_ViewBinding(final ResetPsdLockedFragment target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'icon'", ImageView.class);
        target.tvRestSuccess = Utils.findRequiredViewAsType(source, R.id.tv_reset_success, "field 'tvRestSuccess'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
        // The confirm button has no field on the fragment, so its view is kept here only so the
        // listener can be removed on unbind.
        View view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        confirmView = view;
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        ResetPsdLockedFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.icon = null;
        target.tvRestSuccess = null;
        target.tvDes = null;

        // The listener is cleared before the reference is dropped, so the button no longer calls
        // into the fragment.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
