/*
 * Wires the btn_verify button in ConfirmToWxAuthFragment's layout to clickAuth through a
 * debouncing listener, which drops rapid repeat taps. unbind removes that listener again.
 */
package org.sydetix.dao.money.account.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class ConfirmToWxAuthFragment_ViewBinding implements Unbinder {
    private ConfirmToWxAuthFragment target;
    private View view;

    public ConfirmToWxAuthFragment_ViewBinding(ConfirmToWxAuthFragment target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.btn_verify, "method 'clickAuth'");
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickAuth();
            }
        });
    }

    @Override
    public void unbind() {
        // Only the first unbind succeeds; a second one throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view.setOnClickListener(null);
        view = null;
    }
}
