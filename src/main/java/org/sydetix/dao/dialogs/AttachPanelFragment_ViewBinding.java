/*
 * Binds the three view fields of an AttachPanelFragment from its inflated layout and clears them
 * again on unbind. Each lookup throws if its id is missing or the view has another type, and
 * unbind may be called only once.
 */
package org.sydetix.dao.dialogs;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class AttachPanelFragment_ViewBinding implements Unbinder {
    private AttachPanelFragment target;

    public AttachPanelFragment_ViewBinding(AttachPanelFragment target, View source) {
        this.target = target;

        target.mLocalImgList = Utils.findRequiredViewAsType(source, R.id.local_img_list, "field 'mLocalImgList'", RecyclerView.class);
        target.mLayoutDots = Utils.findRequiredViewAsType(source, R.id.ll_dots, "field 'mLayoutDots'", LinearLayout.class);
        target.mPanelVP = Utils.findRequiredViewAsType(source, R.id.panel_viewpager, "field 'mPanelVP'", ViewPager.class);
    }

    @Override
    public void unbind() {
        AttachPanelFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later unbind call fails the null check.
        this.target = null;

        target.mLocalImgList = null;
        target.mLayoutDots = null;
        target.mPanelVP = null;
    }
}
