package org.sydetix.business.dialogsync;

import com.google.protobuf.Message;

import org.sydetix.business.account.UserManager;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.xlnet.XLBaseRpc;
import org.telegram.xlnet.XLPrivateChatRpc;

/**
 * Handles a server push on the sync thread. A message push starts a pull. A sign-out notice means
 * the account logged in on another phone, whose brand and model are shown on the login screen. A
 * killed session logs this device out without a reason.
 */
public class PushEventTask implements Runnable {
    private final Message push;

    public PushEventTask(Message push) {
        this.push = push;
    }

    @Override
    public void run() {
        if (push instanceof XLPrivateChatRpc.NewMessagePushResp) {
            MsgTaskExecutor.getInstance().onNewMessageNotification(null);
        } else if (!UserManager.isLogin()) {
            return;
        } else if (push instanceof XLBaseRpc.SignOutNotificationResp) {
            XLBaseRpc.SignOutNotificationResp resp = (XLBaseRpc.SignOutNotificationResp) push;
            LoginManager.logout(false, (byte) 2, resp.getBrand(), resp.getModel());
        } else {
            LoginManager.logout(false);
        }
    }

    @Override
    public String toString() {
        return "PushEventTask{" + (push == null ? "null" : push.getClass().getSimpleName()) + "}";
    }
}
