/*
 * Binds InputPsdWrongLockedFragment's icon_status, tv_reset_success and tv_top_des views to its
 * fields, and routes taps on btn_confirm to onClick through a debouncing listener. Every lookup is
 * required, so binding fails if the layout lacks any of these ids.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class InputPsdWrongLockedFragment_ViewBinding implements Unbinder {
    private InputPsdWrongLockedFragment target;
    private View view;

    public InputPsdWrongLockedFragment_ViewBinding(InputPsdWrongLockedFragment target, View source) {
        this.target = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'icon'", ImageView.class);
        target.tvRestSuccess = Utils.findRequiredViewAsType(source, R.id.tv_reset_success, "field 'tvRestSuccess'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
        
        View view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the first unbind succeeds; later calls throw because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view.setOnClickListener(null);
        view = null;
    }
}
