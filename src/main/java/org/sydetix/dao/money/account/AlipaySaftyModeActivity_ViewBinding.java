/*
 * Fills the activity's four view fields from the layout and wires the confirm button to its
 * onClick(). unbind() clears the fields and the listener, and it throws if called a second time.
 */
package org.sydetix.dao.money.account;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AlipaySaftyModeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only until unbind(), which uses it to detect a repeated call.
     */
    private AlipaySaftyModeActivity targetActivity;

    private View confirmView;

    public AlipaySaftyModeActivity_ViewBinding(final AlipaySaftyModeActivity target, View source) {
        this.targetActivity = target;

        target.icon = Utils.findRequiredViewAsType(source, R.id.icon_status, "field 'icon'", ImageView.class);
        target.tvRestSuccess = Utils.findRequiredViewAsType(source, R.id.tv_reset_success, "field 'tvRestSuccess'", TextView.class);
        target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_top_des, "field 'tvDes'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_bottom_desc, "field 'tvTip'", TextView.class);
        View view;
        // The confirm button has no field of its own; only the View is kept here so that unbind()
        // can remove its listener.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClick'");
        this.confirmView = view;
        // A debounced listener, so rapid repeat taps on confirm call onClick() once.
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        AlipaySaftyModeActivity target = this.targetActivity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;

        target.icon = null;
        target.tvRestSuccess = null;
        target.tvDes = null;
        target.tvTip = null;

        // Removes the listener so the button no longer calls into the activity once the bindings
        // are cleared.
        confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}
