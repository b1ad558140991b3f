/*
 * Binds the safe-password screen's views and click targets to a SafePasswordFragment, then
 * releases them on unbind. The constructor assigns the three view fields and attaches a debouncing
 * listener to each of three rows, each calling one fragment handler. unbind may run only once; it
 * clears the fields and listeners so the views stop referencing the fragment.
 */
package org.sydetix.dao.setting.fragment.privacy;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Components.Switch;

public class SafePasswordFragment_ViewBinding implements Unbinder {
    private SafePasswordFragment target;

    private View viewSafePsd;

    private View viewSafeProtect;

    private View viewModifySafePsd;

    /**
     * Every lookup is required, so a layout missing any of these ids fails here with a message
     * naming the field or method. The target is final because the anonymous listeners capture it.
     */
    public SafePasswordFragment_ViewBinding(final SafePasswordFragment target, View source) {
        this.target = target;

        View view;
        target.lvProtect = Utils.findRequiredViewAsType(source, R.id.lv_protect, "field 'lvProtect'", LinearLayout.class);
        target.switchSafePsd = Utils.findRequiredViewAsType(source, R.id.switch_safe_psd, "field 'switchSafePsd'", Switch.class);
        target.switchSafeProtect = Utils.findRequiredViewAsType(source, R.id.switch_safe_protect, "field 'switchSafeProtect'", Switch.class);
        // The debounced rows call handlers that take no view, since each id maps to its own method
        // rather than a shared onClick.
        view = Utils.findRequiredView(source, R.id.lv_safe_psd, "method 'onClickSafePsdSwitch'");
        viewSafePsd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSafePsdSwitch();
            }
        });
        view = Utils.findRequiredView(source, R.id.lv_safe_protect, "method 'onClickSafeProtect'");
        viewSafeProtect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSafeProtect();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_modify_safe_psd, "method 'onClickSetSafePsd'");
        viewModifySafePsd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSetSafePsd();
            }
        });
    }

    @Override
    public void unbind() {
        SafePasswordFragment target = this.target;
        // Nulling this.target before clearing anything makes a repeated call throw instead of
        // dereferencing the views a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lvProtect = null;
        target.switchSafePsd = null;
        target.switchSafeProtect = null;

        // Detaching listeners before dropping the references removes the anonymous classes that
        // hold the fragment.
        this.viewSafePsd.setOnClickListener(null);
        this.viewSafePsd = null;

        this.viewSafeProtect.setOnClickListener(null);
        this.viewSafeProtect = null;

        this.viewModifySafePsd.setOnClickListener(null);
        this.viewModifySafePsd = null;
    }
}
