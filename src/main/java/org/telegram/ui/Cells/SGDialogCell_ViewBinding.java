/*
 * Connects each view field of an SGDialogCell to the view with the matching id inside a source
 * view, and clears those fields again on unbind.
 */
package org.telegram.ui.Cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.Utils;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;

public class SGDialogCell_ViewBinding implements Unbinder {
    private SGDialogCell boundTarget;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
     * name appears in that error message.
     */
    public SGDialogCell_ViewBinding(SGDialogCell target, View source) {
        boundTarget = target;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_avatar, "field 'ivAvatar'", ImageView.class);
        target.ivGroup = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_group, "field 'ivGroup'", ImageView.class);
        target.ivMute = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_mute, "field 'ivMute'", ImageView.class);
        target.ivMsgStatus = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_msgstatus, "field 'ivMsgStatus'", ImageView.class);
        target.ivBurnAfterRead = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_burn_after_read, "field 'ivBurnAfterRead'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_title, "field 'tvTitle'", TextView.class);
        target.tvReference = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_reference, "field 'tvReference'", TextView.class);
        target.tvAuthor = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_author, "field 'tvAuthor'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_content, "field 'tvContent'", EmojiconTextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_time, "field 'tvTime'", TextView.class);
        // The notify layout is kept as a plain View, so no type check is made for it.
        target.mLayoutNotify = Utils.findRequiredView(source, R.id.layout_dialog_cell_notify, "field 'mLayoutNotify'");
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_dialog_cell_number, "field 'tvNumber'", TextView.class);
        target.ivNotify = Utils.findRequiredViewAsType(source, R.id.iv_dialog_cell_notify, "field 'ivNotify'", ImageView.class);
        target.tvVipLevel = Utils.findRequiredViewAsType(source, R.id.tv_vip_level, "field 'tvVipLevel'", TextView.class);
    }

    @Override
    public void unbind() {
        SGDialogCell target = boundTarget;
        // After the first call boundTarget is null, so any later call returns at once.
        if (target == null) {
            return;
        }
        boundTarget = null;
        // Each field goes back to null so the cell no longer references these views; SGDialogCell
        // code that uses them after this gets null.
        target.ivAvatar = null;
        target.ivGroup = null;
        target.ivMute = null;
        target.ivMsgStatus = null;
        target.ivBurnAfterRead = null;
        target.tvTitle = null;
        target.tvReference = null;
        target.tvAuthor = null;
        target.tvContent = null;
        target.tvTime = null;
        target.mLayoutNotify = null;
        target.tvNumber = null;
        target.ivNotify = null;
        target.tvVipLevel = null;
    }

}
