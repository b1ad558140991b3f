/*
 * Binds the two MainActivity views by id: the constructor looks each one up as a required view of
 * the expected type, and unbind clears them.
 */
package org.sydetix.base;

import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.NoScrollViewPager;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.layout_tab, "field 'mTabLayout'", TabLayout.class);
        target.mVpLayout = Utils.findRequiredViewAsType(source, R.id.vp_main_view, "field 'mVpLayout'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target first makes a second unbind call return early.
        this.target = null;
        target.mTabLayout = null;
        target.mVpLayout = null;
    }
}
