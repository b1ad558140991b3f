/*
 * When the user is logged in, asks the message executor to process each sharing-group dialog
 * stored in the database, starting from that dialog's stored group-message offset and tagged with
 * this class's name.
 */
package org.sydetix.business.dialogsync;

import java.util.List;

import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.LogUtils;

public class GroupSharingCheckTask implements Runnable {
    /**
     * Simple class name, passed as the source tag to processDialogSeq.
     */
    static final String TAG = GroupSharingCheckTask.class.getSimpleName();

    @Override
    public void run() {
        if (UserManager.isLogin()) {
            List<LDialog> lDialogs = DbOperationCenter.getInstance().getSharingGroupDialogs();
            for (LDialog dialog : lDialogs) {
                LogUtils.d("CheckGroupSharingMsgRunnable: " + dialog.dialogTitle + " " + dialog.dialogId + " Exception offset: " + dialog.getGettingGroupMsgSeqOffset());
                MsgTaskExecutor.getInstance().processDialogSeq(dialog.dialogId, dialog.getGettingGroupMsgSeqOffset(), TAG);
            }
        }

    }


}
