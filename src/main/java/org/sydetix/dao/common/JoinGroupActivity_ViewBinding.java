/*
 * Connects a JoinGroupActivity to the views of its inflated layout through Butter Knife. The
 * constructor looks up eight views by resource id and stores each one in a field of the activity.
 * unbind clears those fields again. The binding keeps the activity in a field so unbind can reach
 * it, and whether that field is null shows whether unbind has already run.
 */
package org.sydetix.dao.common;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class JoinGroupActivity_ViewBinding implements Unbinder {
    private JoinGroupActivity boundActivity;

    /**
     * Each lookup throws if the id is missing from source or the view is not of the requested
     * class. The quoted field name is used only in that error message.
     */
    public JoinGroupActivity_ViewBinding(JoinGroupActivity target, View source) {
        this.boundActivity = target;
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'", Toolbar.class);
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_join_group_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_join_group_title, "field 'tvTitle'", TextView.class);
        target.tvMemberCount = Utils.findRequiredViewAsType(source, R.id.tv_join_group_membercount, "field 'tvMemberCount'", TextView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_join_group_tips, "field 'tvTips'", TextView.class);
        target.tvInvitationStatus = Utils.findRequiredViewAsType(source, R.id.tv_join_group_status, "field 'tvInvitationStatus'", TextView.class);
        target.tvGroupAuthFlagTips = Utils.findRequiredViewAsType(source, R.id.tv_join_group_groupauthflag, "field 'tvGroupAuthFlagTips'", TextView.class);
        target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join_group_confirm, "field 'btnJoin'", Button.class);
    }

    @Override
    public void unbind() {
        JoinGroupActivity target = this.boundActivity;
        // A second call finds the reference already null and throws rather than silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the activity reference first makes any later unbind fail fast. The view
            // fields are then nulled so the activity no longer holds its detached views.
            this.boundActivity = null;
            target.mToolbar = null;
            target.ivAvatar = null;
            target.tvTitle = null;
            target.tvMemberCount = null;
            target.tvTips = null;
            target.tvInvitationStatus = null;
            target.tvGroupAuthFlagTips = null;
            target.btnJoin = null;
        }
    }
}
