package org.sydetix.dao.dialogs.mall;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.a.b;

import org.sydetix.R;

public class OrderManageSellerActivity_ViewBinding implements Unbinder {
    private OrderManageSellerActivity target;

    public OrderManageSellerActivity_ViewBinding(OrderManageSellerActivity target, View source) {
        this.target = target;

        // These ids must match the @BindView ids declared in OrderManageSellerActivity.
        target.tabLayout = b.a(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = b.a(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }
}
