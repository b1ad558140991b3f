/*
 * Turns a recalled message into a recall tip in place. handleNotification loads the stored message
 * by getMsgId, replaces its content with this notification's own JSON, deletes its files and saves
 * it. It then refreshes the dialog's top-message preview if the recalled message was the top one.
 * The notification itself is not shown, and getText formats the localized recall tip with the
 * operator's name.
 */
package org.telegram.xlnet;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.LocaleController;

public abstract class RecallMessageNotification extends XLNotificationObject implements XLNotificationObject.HandleNotify {

    @Override
    public boolean isVisibleNotify() {
        return false;
    }

    @Override
    public String getText() {
        String tipsFormat = LocaleController.getString("RecallMessageTips", R.string.RecallMessageTipsSharing);
        return String.format(tipsFormat, getOperatorName());
    }

    @Override
    public int getDisplayType() {
        return 10001;
    }

    @Override
    public void handleNotification(long dialogId) {
        // A msg id of 0, or one with no stored message, is ignored.
        if (getMsgId() == 0) {
            return;
        }
        LMessage notify = DbOperationCenter.getInstance().getMessageById(getMsgId());
        if (notify == null) {
            return;
        }
        // This event is posted before the message fields below are rewritten.
        EventBus.getDefault().post(new DialogActionEvent(dialogId, 1, notify));

        notify.senderCategory = 1;
        notify.mediaConstructor = getConstructor();
        notify.msgPreContent = toJSONString();
        notify.msgPostContent = "";
        notify.mediaAttribute = "";
        notify.displayType = -1;
        // Files are deleted by the message's localId before the rewritten row is saved.
        DbOperationCenter.getInstance().deleteFilesByMessage(notify.localId);
        DbOperationCenter.getInstance().updateMessage(notify);
        EventBus.getDefault().post(new DialogActionSignal(notify.dialogId, 2, notify));

        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        // The preview changes only when the recalled message is the dialog's top message. If
        // msgPreContent is empty, the preview text falls back to mediaAttribute, which was just
        // cleared.
        if (dialog.topMsgLocalId == notify.localId) {
            dialog.topMsgStatus = 1;
            dialog.topMessageIsOut = notify.isOut;
            dialog.topMessageSrcUin = notify.srcUin;
            dialog.topMessageSendTime = notify.msgSendTime;
            dialog.topMessageMediaFlag = notify.mediaFlag;
            dialog.topMessageMediaConstructor = notify.mediaConstructor;
            dialog.topMessagePreContent = TextUtils.isEmpty(notify.msgPreContent) ? notify.mediaAttribute : notify.msgPreContent;
            dialog.topMessagePostContent = notify.msgPostContent;
            dialog.referenceFlag = 0;
            DialogManager.getInstance().updateDialog(dialog);
            EventBus.getDefault().post(new DialogActionNotice(dialogId, 1, dialog));
        }
    }

    abstract protected String getOperatorName();

    abstract protected long getMsgId();
}
