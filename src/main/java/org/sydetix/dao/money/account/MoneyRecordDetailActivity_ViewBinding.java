/*
 * Connects MoneyRecordDetailActivity's three bound fields to views in the inflated layout, failing
 * at once if an id is missing or a view has the wrong type. unbind nulls the same fields so the
 * activity no longer refers to those views.
 */
package org.sydetix.dao.money.account;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MoneyRecordDetailActivity_ViewBinding implements Unbinder {
    private MoneyRecordDetailActivity target;

    public MoneyRecordDetailActivity_ViewBinding(MoneyRecordDetailActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.mLvRecord = Utils.findRequiredViewAsType(source, R.id.money_detail_list, "field 'mLvRecord'", StickyListHeadersListView.class);
        target.empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'empty'", TextView.class);
    }

    @Override
    public void unbind() {
        MoneyRecordDetailActivity target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mLvRecord = null;
        target.empty = null;
    }
}
