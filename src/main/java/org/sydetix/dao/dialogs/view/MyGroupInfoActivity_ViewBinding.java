/*
 * Connects the toolbar and the six input cells of the group-info layout to MyGroupInfoActivity's
 * package-visible fields. Each lookup goes through Utils, which throws if the id is absent or the
 * view is not the expected type, so the layout must supply all seven views. No click listeners are
 * set here; the activity saves through its options menu.
 */
package org.sydetix.dao.dialogs.view;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sydetix.R;
import org.telegram.ui.Cells.InputCell;

public class MyGroupInfoActivity_ViewBinding implements Unbinder {
    private MyGroupInfoActivity mActivity;

    public MyGroupInfoActivity_ViewBinding(MyGroupInfoActivity target, View source) {
        mActivity = target;
        target.mToolbar=Utils.findRequiredViewAsType(source, R.id.header_bar, "field 'mToolbar'",Toolbar.class);
        target.nickNameCell = Utils.findRequiredViewAsType(source, R.id.nickname_text, "field 'nickNameCell'", InputCell.class);
        target.phoneCell = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phoneCell'", InputCell.class);
        target.wxCell = Utils.findRequiredViewAsType(source, R.id.wx_text, "field 'wxCell'", InputCell.class);
        target.zhifubaoCell = Utils.findRequiredViewAsType(source, R.id.zhifubao_text, "field 'zhifubaoCell'", InputCell.class);
        target.other1Cell = Utils.findRequiredViewAsType(source, R.id.other1_text, "field 'other1Cell'", InputCell.class);
        target.other2Cell = Utils.findRequiredViewAsType(source, R.id.other2_text, "field 'other2Cell'", InputCell.class);
    }

    @Override
    public void unbind() {

    }
}
