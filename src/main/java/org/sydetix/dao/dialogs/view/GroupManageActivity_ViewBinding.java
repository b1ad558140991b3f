/*
 * Binds the group-management screen's views to the fields of a GroupManageActivity and routes
 * clicks on eleven of those views to its handler methods. The constructor looks up each view by id
 * in the given source view and assigns it to the target field. For each clickable view it also
 * keeps a private reference and attaches a debounced listener that calls the matching method on
 * the target. unbind must run at most once: it nulls the target's fields and then detaches the
 * listeners through the kept references, so the activity and its views stop referencing each
 * other.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.TextCheckCell;
import org.telegram.ui.Cells.TextItemCell;

public class GroupManageActivity_ViewBinding implements Unbinder {

    /**
     * Set in the constructor and cleared by unbind; a null value here is how a second unbind call
     * is detected.
     */
    private GroupManageActivity target;

    /**
     * This and the other View fields below hold each view that got a click listener, so unbind can
     * remove the listener without looking the view up again.
     */
    private View setAdminView;

    private View groupForbidAddFriendView;

    private View groupVerifyView;

    private View transferManagerView;

    private View copyGroupView;

    private View groupUpView;

    private View groupMemberActiveView;

    private View groupMemberLeaveRecordView;

    private View groupComplaintView;

    private View groupIdView;

    private View groupRobotView;

    /**
     * Every lookup is required. If an id is missing from source, ButterKnife's Utils throws an
     * IllegalStateException whose message includes the field and method description passed with
     * it, and castView throws if the view is not of the expected cell class. Once this constructor
     * returns, every bound field on the target is therefore non-null.
     */
    public GroupManageActivity_ViewBinding(final GroupManageActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        // Reused for each clickable view: the found view is cast into the typed field, saved for
        // unbind, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.layout_groupmanage_admin, "field 'mSetAdmin' and method 'clickSetAdmin'");
        target.mSetAdmin = Utils.castView(view, R.id.layout_groupmanage_admin, "field 'mSetAdmin'", TextItemCell.class);
        setAdminView = view;
        // ButterKnife's DebouncingOnClickListener ignores further clicks until the current one has
        // been dispatched, so a fast double tap does not call clickSetAdmin twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSetAdmin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tcc_groupmanage_forbid_addfriend, "field 'mGroupForbidAddFriend' and method 'clickGroupForbidAddFriend'");
        // The check cell itself is the clickable element; its surrounding layout is bound
        // separately below, without a listener.
        target.mGroupForbidAddFriend = Utils.castView(view,R.id.tcc_groupmanage_forbid_addfriend,"field 'mGroupForbidAddFriend'", TextCheckCell.class);
        groupForbidAddFriendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupForbidAddFriend();
            }
        });
        // Plain View with no listener, so no reference is kept for unbind.
        target.mLayoutGroupForbidAddFriend = Utils.findRequiredView(source, R.id.layout_groupmanage_forbid_addfriend, "field 'mLayoutGroupForbidAddFriend'");
        view = Utils.findRequiredView(source, R.id.layout_groupmanage_groupverify, "field 'mGroupVerify' and method 'clickGroupVerify'");
        target.mGroupVerify = Utils.castView(view, R.id.layout_groupmanage_groupverify, "field 'mGroupVerify'", TextCheckCell.class);
        groupVerifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupVerify();
            }
        });
        // These three bindings have no click handlers, so unbind only clears them and has no
        // listener to detach.
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_groupmanage_tips, "field 'mTvTips'", TextView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_groupmanage_list, "field 'mRvList'", RecyclerView.class);
        target.mLineSeperator = Utils.findRequiredView(source, R.id.line_groupmanage_seperator, "field 'mLineSeperator'");
        // The field and the method share the name transferManager; the listener calls the method
        // on the target, not anything on the cell.
        view = Utils.findRequiredView(source, R.id.layout_groupmanage_transfer, "field 'transferManager' and method 'transferManager'");
        target.transferManager = Utils.castView(view, R.id.layout_groupmanage_transfer, "field 'transferManager'", TextItemCell.class);
        transferManagerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.transferManager();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_groupmanage_copygroup, "field 'mTicCopyGroup' and method 'clickCopyGroup'");
        target.mTicCopyGroup = Utils.castView(view, R.id.layout_groupmanage_copygroup, "field 'mTicCopyGroup'", TextItemCell.class);
        copyGroupView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCopyGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_group_up, "field 'groupUp' and method 'clickUPGroup'");
        target.groupUp = Utils.castView(view, R.id.layout_group_up, "field 'groupUp'", TextItemCell.class);
        groupUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUPGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_groupmember_active, "field 'mTicGroupMemberActive' and method 'clickGroupMemberActive'");
        target.mTicGroupMemberActive = Utils.castView(view, R.id.layout_groupmember_active, "field 'mTicGroupMemberActive'", TextItemCell.class);
        groupMemberActiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupMemberActive();
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_groupmember_leaverecord, "field 'mTicGroupMemberLeaveRecord' and method 'clickGroupMemberLeaveRecord'");
        target.mTicGroupMemberLeaveRecord = Utils.castView(view, R.id.layout_groupmember_leaverecord, "field 'mTicGroupMemberLeaveRecord'", TextItemCell.class);
        groupMemberLeaveRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupMemberLeaveRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_group_complaint, "field 'mTicGroupComplaint' and method 'clickGroupComplaintMgr'");
        target.mTicGroupComplaint = Utils.castView(view, R.id.tic_group_complaint, "field 'mTicGroupComplaint'", TextItemCell.class);
        groupComplaintView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupComplaintMgr();
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_group_id, "field 'cellGroupId' and method 'clickGroupId'");
        target.cellGroupId = Utils.castView(view, R.id.tic_group_id, "field 'cellGroupId'", TextItemCell.class);
        groupIdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupId();
            }
        });
        view = Utils.findRequiredView(source, R.id.tic_group_robot, "field 'ticGroupRobot' and method 'clickGroupRobot'");
        target.ticGroupRobot = Utils.castView(view, R.id.tic_group_robot, "field 'ticGroupRobot'", TextItemCell.class);
        groupRobotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGroupRobot();
            }
        });
    }

    @Override
    public void unbind() {
        GroupManageActivity target = this.target;
        // Guards against a second call: the first call nulls this.target, so calling again throws
        // instead of touching views already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call to unbind fails the guard above.
        this.target = null;

        // Every field assigned in the constructor is nulled here, including the four without
        // listeners, so the activity no longer references its views.
        target.mToolbar = null;
        target.mSetAdmin = null;
        target.mGroupForbidAddFriend = null;
        target.mLayoutGroupForbidAddFriend = null;
        target.mGroupVerify = null;
        target.mTvTips = null;
        target.mRvList = null;
        target.mLineSeperator = null;
        target.transferManager = null;
        target.mTicCopyGroup = null;
        target.groupUp = null;
        target.mTicGroupMemberActive = null;
        target.mTicGroupMemberLeaveRecord = null;
        target.mTicGroupComplaint = null;
        target.cellGroupId = null;
        target.ticGroupRobot = null;

        // Listeners are removed through the kept references because the target's fields were
        // already nulled above; each kept reference is then nulled too.
        setAdminView.setOnClickListener(null);
        setAdminView = null;
        groupForbidAddFriendView.setOnClickListener(null);
        groupForbidAddFriendView = null;
        groupVerifyView.setOnClickListener(null);
        groupVerifyView = null;
        transferManagerView.setOnClickListener(null);
        transferManagerView = null;
        copyGroupView.setOnClickListener(null);
        copyGroupView = null;
        groupUpView.setOnClickListener(null);
        groupUpView = null;
        groupMemberActiveView.setOnClickListener(null);
        groupMemberActiveView = null;
        groupMemberLeaveRecordView.setOnClickListener(null);
        groupMemberLeaveRecordView = null;
        groupComplaintView.setOnClickListener(null);
        groupComplaintView = null;
        groupIdView.setOnClickListener(null);
        groupIdView = null;
        groupRobotView.setOnClickListener(null);
        groupRobotView = null;
    }
}
