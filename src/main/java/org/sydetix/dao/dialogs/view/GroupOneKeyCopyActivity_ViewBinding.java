/*
 * Wires GroupOneKeyCopyActivity to its layout. The constructor looks up the three header views and
 * attaches a debounced listener on the copy button that calls clickCopyGroup, and unbind undoes
 * both. A lookup throws if the view is missing or has another type, and unbind may run only once.
 */
package org.sydetix.dao.dialogs.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sydetix.R;

public class GroupOneKeyCopyActivity_ViewBinding implements Unbinder {
    private GroupOneKeyCopyActivity targetActivity;
    /**
     * Kept so unbind can detach the copy button's listener without looking the view up again.
     */
    private View copyButton;

    public GroupOneKeyCopyActivity_ViewBinding(final GroupOneKeyCopyActivity target, View found) {
        this.targetActivity = target;

        target.mIvAvatar = Utils.findRequiredViewAsType(found,
                R.id.iv_copygroup_avatar, "field 'mIvAvatar'", ImageView.class);
        target.mTvGroupName = Utils.findRequiredViewAsType(found,
                R.id.tv_copygroup_groupname, "field 'mTvGroupName'", TextView.class);
        target.mTvGroupCount = Utils.findRequiredViewAsType(found,
                R.id.tv_copygroup_count, "field 'mTvGroupCount'", TextView.class);
        View view;
        view = Utils.findRequiredView(found, R.id.btn_copygroup_copy, "method 'clickCopyGroup'");
        this.copyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCopyGroup();
            }
        });
    }

    @Override
    public void unbind() {
        GroupOneKeyCopyActivity target = this.targetActivity;
        if (target == null) {
            // A second call throws because the first call clears targetActivity.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.targetActivity = null;

        target.mIvAvatar = null;
        target.mTvGroupName = null;
        target.mTvGroupCount = null;

        this.copyButton.setOnClickListener(null);
        this.copyButton = null;
    }
}
