/*
 * Connects RobotListActivity's two annotated view fields to views found by id in the given root,
 * and clears them again when unbind is called.
 */
package org.sydetix.dao.goldbean.robot;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RobotListActivity_ViewBinding implements Unbinder {
    private RobotListActivity activity;

    public RobotListActivity_ViewBinding(RobotListActivity target, View source) {
        this.activity = target;

        // findRequiredView throws if the layout lacks this id, so a missing view fails at bind
        // time.
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.layout_robot_list_empty, "field 'mLayoutEmpty'");
        target.mRVList = Utils.findRequiredViewAsType(source, R.id.rv_robot_list, "field 'mRVList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RobotListActivity target = this.activity;
        // Clearing the stored activity makes any later unbind call do nothing.
        this.activity = null;
        if (target != null) {
            target.mLayoutEmpty = null;
            target.mRVList = null;
        }
    }

}
