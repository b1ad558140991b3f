/*
 * Looks up the required listView under the given root view and assigns it to the activity,
 * throwing if it is missing or is not a RecyclerView. unbind nulls the field and throws
 * IllegalStateException if called twice.
 */
package org.sydetix.dao.dialogs.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class OrderSettlementActivity_ViewBinding implements Unbinder {
    private OrderSettlementActivity target;

    public OrderSettlementActivity_ViewBinding(OrderSettlementActivity target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        OrderSettlementActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
    }
}
