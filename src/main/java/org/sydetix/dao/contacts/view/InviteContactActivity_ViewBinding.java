/*
 * Wires InviteContactActivity's layout into its fields. The constructor looks each required view
 * up by id in the source view, casts it to the field's type and stores it on the target. It also
 * attaches click listeners for the bottom bar and the settings button. unbind reverses all of this
 * and works only once, since a second call finds target null and throws.
 */
package org.sydetix.dao.contacts.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.sydetix.foundation.ui.widget.SideBar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class InviteContactActivity_ViewBinding implements Unbinder {
    private InviteContactActivity target;

    private View bottomView;
    private View goSettingView;

    public InviteContactActivity_ViewBinding(final InviteContactActivity target, View source) {
        this.target = target;

        View view;
        target.mRootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
        target.mListView = Utils.findRequiredViewAsType(source, R.id.invite_contact_stickyList, "field 'mListView'", StickyListHeadersListView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.invite_bar, "field 'mProgressBar'", ProgressBar.class);
        // One lookup serves both the mLayoutBottom field and the clickBottom handler, so the view
        // is found once, cast, and kept in bottomView for unbind.
        view = Utils.findRequiredView(source, R.id.layout_invite_bottom, "field 'mLayoutBottom' and method 'clickBottom'");
        target.mLayoutBottom = Utils.castView(view, R.id.layout_invite_bottom, "field 'mLayoutBottom'", RelativeLayout.class);
        bottomView = view;
        // The debouncing listener drops a repeat tap that arrives too soon after the last, so a
        // quick double tap runs clickBottom once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBottom();
            }
        });
        target.mInviteNums = Utils.findRequiredViewAsType(source, R.id.tv_invite_nums, "field 'mInviteNums'", TextView.class);
        target.mSetPermissionLayout = Utils.findRequiredView(source, R.id.layout_permission_contacts, "field 'mSetPermissionLayout'");
        target.mSideBar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'mSideBar'", SideBar.class);
        target.mSideText = Utils.findRequiredViewAsType(source, R.id.side_dialog, "field 'mSideText'", TextView.class);
        target.mTvNoResult = Utils.findRequiredViewAsType(source, R.id.tv_invite_contact_noresult, "field 'mTvNoResult'", TextView.class);
        view = Utils.findRequiredView(source, R.id.go_setting, "method 'goSettting'");
        goSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goSettting();
            }
        });
    }

    @Override
    public void unbind() {
        InviteContactActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a second unbind fail at the check above.
        this.target = null;

        target.mRootLayout = null;
        target.mListView = null;
        target.mProgressBar = null;
        target.mLayoutBottom = null;
        target.mInviteNums = null;
        target.mSetPermissionLayout = null;
        target.mSideBar = null;
        target.mSideText = null;
        target.mTvNoResult = null;

        // Listeners are removed from the kept views so they stop holding references to target
        // after unbinding.
        bottomView.setOnClickListener(null);
        bottomView = null;
        goSettingView.setOnClickListener(null);
        goSettingView = null;
    }
}
