package org.sydetix.dao.dialogs.mall;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b;

import org.sydetix.R;

public class OrderListBuyersActivity_ViewBinding implements Unbinder {
    private OrderListBuyersActivity target;

    public OrderListBuyersActivity_ViewBinding(OrderListBuyersActivity target, View source) {
        this.target = target;

        // These ids must match the @BindView ids declared in OrderListBuyersActivity.
        target.tabLayout = b.a(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = b.a(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }
}
