package org.sydetix.business.dialogsync;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.telegram.net.SocketManager;

public class DialogListFetchTask implements Runnable {
    @Override
    public void run() {
        List<LDialog> dialogInfoList = DbOperationCenter.getInstance().getMsgLifetimeDialogs();
        if (dialogInfoList != null && dialogInfoList.size() > 0) {
            // One task works through all these dialogs in turn, starting 10 s later. A null or
            // empty list schedules nothing.
            SocketManager.getInstance().scheduleDelayed(new MessageDeleteTask(dialogInfoList), 10, TimeUnit.SECONDS);
        }
    }
}
