/*
 * Binds the leave-record screen's list and empty-state text to GroupMemberLeaveRecordActivity,
 * throwing if either id is missing from source, and nulls both fields on unbind. No listeners are
 * attached, so unbind has nothing to detach.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupMemberLeaveRecordActivity_ViewBinding implements Unbinder {
    private GroupMemberLeaveRecordActivity target;

    public GroupMemberLeaveRecordActivity_ViewBinding(GroupMemberLeaveRecordActivity target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_groupmember_leaverecord_list,"field 'mRvList'", RecyclerView.class);
        target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_groupmember_leaverecord_empty, "field 'mTvEmpty'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupMemberLeaveRecordActivity target = this.target;
        // A second call throws because the first one nulled this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mTvEmpty = null;
    }
}
