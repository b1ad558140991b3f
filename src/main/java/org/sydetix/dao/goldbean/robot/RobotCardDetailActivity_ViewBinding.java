/*
 * Fills the four @BindView fields of RobotCardDetailActivity from the source view.
 * findRequiredViewAsType fails if an id is missing or has the wrong view type. unbind nulls those
 * fields so the activity stops holding the views.
 */
package org.sydetix.dao.goldbean.robot;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;

public class RobotCardDetailActivity_ViewBinding implements Unbinder {
    private RobotCardDetailActivity target;

    public RobotCardDetailActivity_ViewBinding(RobotCardDetailActivity target, View source) {
        this.target = target;

        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_robot_card_detail_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_robot_card_detail_title, "field 'mTvTitle'", TextView.class);
        target.mLayoutDesc = Utils.findRequiredViewAsType(source, R.id.layout_robot_card_detail_desc, "field 'mLayoutDesc'", LinearLayout.class);
        target.mLayoutBtn = Utils.findRequiredViewAsType(source, R.id.layout_robot_card_detail_btn, "field 'mLayoutBtn'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        RobotCardDetailActivity target = this.target;
        if (target == null) {
            return;
        }
        // Clearing target first makes any later unbind call return early at the null check above.
        this.target = null;

        target.mIvIcon = null;
        target.mTvTitle = null;
        target.mLayoutDesc = null;
        target.mLayoutBtn = null;
    }

}
