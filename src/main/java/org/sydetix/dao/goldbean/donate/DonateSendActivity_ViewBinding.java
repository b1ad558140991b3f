/*
 * Connects DonateSendActivity's annotated fields to the views in its layout. The constructor looks
 * up each required view in the source and assigns it. Only the background container gets a click
 * listener here, which calls clickRootView. The send button's click handling is installed by the
 * activity itself in bindListeners. unbind nulls the fields and detaches the container listener,
 * and throws if it is called twice.
 */
package org.sydetix.dao.goldbean.donate;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class DonateSendActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the bindings as already cleared.
     */
    private DonateSendActivity activity;

    /**
     * The container view is kept so unbind can remove its listener after the activity's field has
     * been nulled.
     */
    private View rootView;

    public DonateSendActivity_ViewBinding(final DonateSendActivity target, View source) {
        this.activity = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar,
                "field 'mToolbar'", Toolbar.class);
        // A single lookup supplies both the mRootView field and the clickRootView handler; a
        // missing id throws, with this description in the error.
        View view = Utils.findRequiredView(source, R.id.layout_goldbean_donate_container, "field 'mRootView' and method 'clickRootView'");
        target.mRootView = view;
        this.rootView = view;
        // The debouncing listener suppresses rapid repeat taps on the background.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRootView();
            }
        });

        target.mTvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_groupname, "field 'mTvGroupName'", TextView.class);
        target.mEtCount = Utils.findRequiredViewAsType(source, R.id.et_goldbean_donate_count, "field 'mEtCount'", EditText.class);
        target.mTvOutOfLimit = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_outoflimit, "field 'mTvOutOfLimit'", TextView.class);
        target.mEtBlessing = Utils.findRequiredViewAsType(source, R.id.et_goldbean_donate_applytext, "field 'mEtBlessing'", EditText.class);
        target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_goldbean_donate_send, "field 'mBtnSend'", Button.class);
        target.mTvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_goldbean_donate_send_error, "field 'mTvErrorTip'", TextView.class);
    }

    @Override
    public void unbind() {
        DonateSendActivity target = this.activity;
        // Guards against clearing the bindings twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mToolbar = null;
        target.mRootView = null;
        target.mTvGroupName = null;
        target.mEtCount = null;
        target.mTvOutOfLimit = null;
        target.mEtBlessing = null;
        target.mBtnSend = null;
        target.mTvErrorTip = null;

        // Removing the listener drops its reference to the activity.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
