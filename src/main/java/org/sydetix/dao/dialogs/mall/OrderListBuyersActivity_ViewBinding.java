/*
 * Assigns the activity's tabLayout and viewPager fields from views found under the given root
 * view, and nulls them on unbind. A missing view, or one of another type, makes the constructor
 * throw. Because target is cleared on the first unbind, a second call throws
 * IllegalStateException.
 */
package org.sydetix.dao.dialogs.mall;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class OrderListBuyersActivity_ViewBinding implements Unbinder {
    private OrderListBuyersActivity target;

    public OrderListBuyersActivity_ViewBinding(OrderListBuyersActivity target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        OrderListBuyersActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
