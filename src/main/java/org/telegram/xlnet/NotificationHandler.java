/*
 * Static handlers that apply incoming server notifications to local state. Most of them find the
 * affected dialog or contact through DialogManager or ContactManager, change fields, save the
 * change, and post an EventBus event. Dialog-level fields are set on the LDialog. Group details
 * change only when DialogManager already holds a cached detail, and their notice event is posted
 * only in that case. Other handlers refetch a detail, reload contacts on the UI thread, rewrite
 * expired transfers, schedule message deletion or open the shake screen.
 */
package org.telegram.xlnet;

import android.content.Intent;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.business.event.ActionPayloadEvent;
import org.sydetix.business.event.DialogActionNotice;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.business.dialogsync.MessageDeleteTask;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.shake.ShakeAlarm;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.SGLocalModels.DialogBase;
import org.telegram.sgnet.SGLocalModels.GroupChatDialogDetail;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Components.ChatOptions;

import io.reactivex.functions.Consumer;

public class NotificationHandler {

    /**
     * 收到群成员更新的消息
     */
    static void groupUpdateMember(long dialogId) {
        // Nothing is edited here; the change is picked up by refetching the whole dialog detail.
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        DialogManager.getInstance().fetchDialogDetail(dialog);
    }

    static void switchScreenshotNotification(long dialogId, boolean open) {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        // The flag is always set on the dialog. The cached detail gets the same value only if one
        // exists, and the notice event is posted only in that case.
        dialog.takeScreenshotFlag = open;
        DialogManager.getInstance().updateDialog(dialog);
        DialogBase detail = DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null) {
            detail.takeScreenshotFlag = open;
            DialogManager.getInstance().saveDialogDetail(detail);
            EventBus.getDefault().post(new DialogActionNotice(dialogId, 4));
        }
    }

    static void switchBurnAfterReading(long dialogId, boolean open) {
        // Same pattern as the screenshot switch: the dialog is always updated, while the cached
        // detail and the notice event depend on a detail existing.
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        dialog.burnAfterReadingFlag = open;
        DialogManager.getInstance().updateDialog(dialog);
        DialogBase detail = DialogManager.getInstance().getDialogDetail(dialogId);
        if (detail != null) {
            detail.burnAfterReadingFlag = open;
            DialogManager.getInstance().saveDialogDetail(detail);
            EventBus.getDefault().post(new DialogActionNotice(dialogId, 4));
        }
    }

    static void updateGroupAdminList(long dialogId) {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        // Admin changes are handled like member updates, by refetching the detail.
        DialogManager.getInstance().fetchDialogDetail(dialog);

    }

    static void userUpdateAvatar(long destUin, XLNotificationObject.UserUpdateAvatarNotification notification) {
        LDialog dialog = DialogManager.getInstance().getDialog(destUin);
        dialog.smallAvatarUrl = notification.newSmallAvatarUrl;
        dialog.originalAvatarUrl = notification.newOriginalAvatarUrl;
        // Both updateDialog and saveDialog run with the new avatar URLs before the signal is
        // posted. The contact record is updated only if the user is a known contact.
        DialogManager.getInstance().updateDialog(dialog);
        DialogManager.getInstance().saveDialog(dialog);
        EventBus.getDefault().post(new DialogActionSignal(dialog.dialogId, 7, dialog));
        User user = ContactManager.getInstance().findContact(destUin);
        if (null != user) {
            user.smallAvatarUrl = notification.newSmallAvatarUrl;
            user.originalAvatarUrl = notification.newOriginalAvatarUrl;
            ContactManager.getInstance().updateContact(user);
        }

    }

    static void userUpdateNickName(long destUin, String newNickName) {
        LDialog dialog = DialogManager.getInstance().getDialog(destUin);
        // Unlike the avatar handler, this one tolerates a missing dialog. The contact's nickname
        // is still updated when the user is a contact.
        if (dialog != null) {
            dialog.dialogTitle = newNickName;
            DialogManager.getInstance().updateDialog(dialog);
            DialogManager.getInstance().saveDialog(dialog);
            EventBus.getDefault().post(new DialogActionSignal(dialog.dialogId, 7, dialog));
        }

        User user = ContactManager.getInstance().findContact(destUin);
        if (user != null) {
            user.nickName = newNickName;
            ContactManager.getInstance().updateContact(user);
        }
    }

    static void updateGroupTitle(long dialogId, String newTitle) {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        dialog.dialogTitle = newTitle;
        DialogManager.getInstance().updateDialog(dialog);
        GroupChatDialogDetail groupChatDialogDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (groupChatDialogDetail != null) {
            // An empty or null new title marks the group as untitled.
            groupChatDialogDetail.isUntitled = TextUtils.isEmpty(newTitle);
            DialogManager.getInstance().saveDialogDetail(groupChatDialogDetail);
            EventBus.getDefault().post(new DialogActionNotice(dialogId, 4, dialog));
        }
        // The title signal is posted even when no detail is cached, while the notice event above
        // needs the detail.
        EventBus.getDefault().post(new DialogActionSignal(dialogId, 7, dialog));
    }

    static void onContactChange() {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The reload runs on the UI thread, whatever thread delivered the notification.
                ContactManager.getInstance().reloadContacts();
            }
        });
    }

    static void updateGroupNotice(long dialogId, String notice, long noticePostUin, String noticePostUserAvatar, long noticePostTime) {
        GroupChatDialogDetail groupChatDialogDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        // Without a cached detail, the new notice is not stored here.
        if (groupChatDialogDetail != null) {
            groupChatDialogDetail.notice = notice;
            groupChatDialogDetail.noticePostUin = noticePostUin;
            groupChatDialogDetail.noticePostUserAvatar = noticePostUserAvatar;
            groupChatDialogDetail.noticePostTime = noticePostTime;
            DialogManager.getInstance().saveDialogDetail(groupChatDialogDetail);
            EventBus.getDefault().post(new DialogActionNotice(dialogId, 4));
        }
    }

    static void updateGroupAuthFlag(long dialogId, boolean groupAuthFlag) {
        GroupChatDialogDetail groupChatDialogDetail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
        if (groupChatDialogDetail != null) {
            groupChatDialogDetail.groupAuthFlag = groupAuthFlag;
            // The flag is saved without posting any event.
            DialogManager.getInstance().saveDialogDetail(groupChatDialogDetail);
        }
    }


    static void updateTransferState(XLNotificationObject.MoneyTransferExpiredNotification notification) {
        // Looks up the messages whose transfer media matches this transfer id and rewrites each
        // one whose category is not 1 to category 4.
        DbOperationCenter.getInstance().getMediaMessagesLive(0, notification.transferId, SGMediaObject.Transfer.constructor).subscribe(new CallbackSubscriber(new Consumer<List<LMessage>>() {
            @Override
            public void accept(List<LMessage> msgList) throws Exception {
                if (msgList == null || msgList.isEmpty()) return;
                for (int i = 0, size = msgList.size(); i < size; i++) {
                    LMessage msg = msgList.get(i);
                    SGMediaObject.Transfer transfer = (SGMediaObject.Transfer) SGMediaRegistry.getInstance().parseMedia(msg.mediaConstructor, msg.mediaAttribute, false);
                    // Messages whose media cannot be parsed as a transfer are skipped. For the
                    // rest, the new category is written back as JSON, saved, and posted as a
                    // signal on the message's dialog.
                    if (transfer == null) continue;
                    if (transfer.category != 1) {
                        transfer.category = 4;
                        msg.mediaAttribute = transfer.toJSONString();
                        DbOperationCenter.getInstance().updateMediaAttribute(msg);
                        EventBus.getDefault().post(new DialogActionSignal(msg.dialogId, 2, msg));
                    }
                }
            }
        }));
    }

    static void toShakeActivity(long dialogId, long operatorId, String operatorName, String operatorAvatar, String groupName, String content) {
        // The shake screen opens only when four conditions hold: shake notices are on, the
        // operator is not the current user, the dialog is not the app's first dialog id, and no
        // shake alarm is already running.
        if (UserManager.getInstance().getUserConfig().noticeShake
                && UserManager.getInstance().getCurrentUin() != operatorId
                && SGApplication.getInstance().getFirstDialogId() != dialogId
                && !ShakeAlarm.getInstance().isRunning()) {
            Intent intent = new AppIntent(".dao.shake.ShakeActivity");
            intent.putExtra("dialogId", dialogId);
            intent.putExtra("userId", operatorId);
            intent.putExtra("USER.KEY_NAME", operatorName);
            intent.putExtra("extra", groupName);
            intent.putExtra("extra2", content);
            intent.putExtra("extra3", operatorAvatar);
            // Android requires NEW_TASK when an activity is started from a context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When chat options are enabled and the lock screen is not already showing,
            // lockIfSafePasswordSet is called before the shake screen starts.
            if (ChatOptions.getInstance().isEnabled() && !SecurityHelper.isLockScreenShowing()) {
                SecurityHelper.lockIfSafePasswordSet();
            }
            SGApplication.appContext.startActivity(intent);
        }

    }

    static void handleMsgLifetime(long dialogId, boolean messageLifetimeFlag, long messageLifetime) {
        LDialog dialog = DialogManager.getInstance().getDialog(dialogId);
        dialog.msgLifetimeFlag = messageLifetimeFlag;
        dialog.msgLifetime = messageLifetime;
        DialogManager.getInstance().updateDialog(dialog);
        EventBus.getDefault().post(new DialogActionNotice(dialogId, 4));
        // When the lifetime is turned on, a MessageDeleteTask for this dialog and lifetime runs 5
        // seconds later on SocketManager's scheduler. Turning it off schedules nothing.
        if (messageLifetimeFlag) {
            SocketManager.getInstance().scheduleDelayed(new MessageDeleteTask(dialogId, messageLifetime), 5, TimeUnit.SECONDS);
        }
    }

    static void updateGroupRobotInfo(long groupId) {
        GroupChatDialogDetail detail = (GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(groupId);
        // With no cached detail, the robot config is saved as an empty string and 0. An
        // updateRobotTime of 0 means there is nothing to clear. robotJson is cleared only when
        // updateRobotTime falls on today, as formatted by formatDay.
        if (detail == null) {
            DbOperationCenter.getInstance().saveRobotConfig(groupId, "", 0L);
        } else {
            if (detail.updateRobotTime == 0) return;
            // Days are compared as date strings formatted by LocaleController, so the result
            // follows the device clock and the formatter's output rather than a 24-hour window.
            String createDay = LocaleController.formatDate(detail.updateRobotTime);
            String today = LocaleController.formatDate(System.currentTimeMillis());
            if (createDay.equals(today)) {
                detail.robotJson = "";
                detail.updateRobotTime = 0L;
                DialogManager.getInstance().saveDialogDetail(detail);
            }
        }
    }

    static void updateNewComplaintFlag(long uin) {
        // Ids above 10000000000, such as 20000000000, set the flag on that dialog. Smaller ids,
        // such as 12345, instead set two preferences keyed by the current user's uin and post
        // ActionPayloadEvent(4, true).
        if (uin > 10000000000L) {
            DialogManager.getInstance().setNewComplaintFlag(uin,true);
        } else {
            long selfUid = UserManager.getInstance().getCurrentUin();
            SharedPrefs.putBoolean(SGApplication.appContext, selfUid + "Setting#About#SETFLAG", true);
            SharedPrefs.putBoolean(SGApplication.appContext, selfUid + "Setting_About_Notify", true);
            EventBus.getDefault().post(new ActionPayloadEvent(4, true));
        }
    }

}
