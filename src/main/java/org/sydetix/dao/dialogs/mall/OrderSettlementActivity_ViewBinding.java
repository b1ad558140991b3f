package org.sydetix.dao.dialogs.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b;

import org.sydetix.R;

public class OrderSettlementActivity_ViewBinding implements Unbinder {
    private OrderSettlementActivity target;

    public OrderSettlementActivity_ViewBinding(OrderSettlementActivity target, View source) {
        this.target = target;

        target.listView = b.a(source, R.id.listView, "field 'listView'", RecyclerView.class);
    }

}
