/*
 * Finds the toolbar and tip text view by id in the given root view, assigns them to
 * InfoOverdueActivity's fields, and clears those fields on unbind. A missing or mistyped view
 * makes the constructor throw with a message naming the field.
 */
package org.sydetix.dao.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class InfoOverdueActivity_ViewBinding implements Unbinder {
    private InfoOverdueActivity target;

    public InfoOverdueActivity_ViewBinding(InfoOverdueActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_info_overdue_tips, "field 'mTvTips'", TextView.class);
    }

    @Override
    public void unbind() {
        InfoOverdueActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind call fail the check above with
        // IllegalStateException.
        this.target = null;

        target.mToolbar = null;
        target.mTvTips = null;
    }
}
