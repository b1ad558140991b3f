/*
 * Renders plain-text system notices in a chat as a single TextView. For new-friend tips it formats
 * a localized sentence with the peer's alias or nickname. For other types it decodes the
 * notification payload and either shows its text or builds clickable text whose spans call back
 * into this cell. A tap on an id below the user id start opens group management, and any other id
 * opens a user profile, both launched through the stored cellContext.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.user.contact.UserContactActions;
import org.sydetix.foundation.db.greendao.bean.GroupMember;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class NormalNotificationCell extends NotificationBaseCellImpl {
    private TextView textView;
    /**
     * The context passed to the constructor. It is used to start the group management activity and
     * is handed to the user-opening helpers.
     */
    private Context cellContext;

    public NormalNotificationCell(Context context) {
        super(context);
        this.cellContext = context;
    }

    @Override
    public View createView(Context context,  ViewGroup parent) {
        // The layout is inflated with the view's own context rather than the context argument, and
        // without a parent.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.cell_normal_notification, null);
        textView = (TextView) v.findViewById(R.id.tv_normal_notification_text);
        // LinkMovementMethod is needed so that clickable spans from getClickableText receive taps.
        // Without it the text would display but the callbacks would never fire.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        String text;
        // New-friend tips are recognised by constructor id alone, and no payload is decoded for
        // them.
        if (message.mediaConstructor == SGLocalModels.NewFriendTips.typeId) {
            // The peer's info is keyed by destUin. The alias is preferred, then the nickname, and
            // an empty string fills the tip when no info exists.
            SGLocalModels.MediaInfo mediaInfo = DialogManager.getInstance().getUser(message.destUin);
            String displayName = "";
            if (mediaInfo != null) {
                displayName = mediaInfo.alias;
                if (TextUtils.isEmpty(displayName)) {
                    displayName = mediaInfo.nickName;
                }
            }
            // When no user info is cached, the template receives an empty name.
            text = String.format(LocaleController.getString("YouCanChatWithSomeoneTips", R.string.YouCanChatWithSomeoneTips), displayName);
            textView.setText(text);
        } else {
            String preContent = message.msgPreContent;
            int cid = message.mediaConstructor;
            // Every other notice is decoded the same way as in the money cell, from msgPreContent
            // keyed by the constructor id.
            XLNotificationObject notify = XLNotificationStore.Instance().SGdeserialize(cid, preContent);

            if (notify instanceof XLNotificationObject.BaseClickableNotify) {
                XLNotificationObject.BaseClickableNotify clickableNotify = (XLNotificationObject.BaseClickableNotify) notify;
                // The callback runs later, when a span is tapped. It captures this message, so the
                // tap acts on the dialog of the message that was bound when the text was built.
                CharSequence ssb = clickableNotify.getClickableText(new XLNotificationObject.ClickableCallback() {
                    @Override
                    public void clickItemText(long id, String text) {
                        // ids below the user id range belong to action texts
                        if (id < AppConstants.ChatConstants.USER_ID_START) {
                            openGroupManage(message.dialogId, id, text);
                        } else {
                            openUserProfile(message.dialogId, id);
                        }
                    }
                });
                textView.setText(ssb);
            } else {
                // Notifications without clickable parts show their getText result as plain text.
                text = notify.getText();
                textView.setText(text);
            }
        }
    }

    private void openGroupManage(long dialogId, long txtId, String text) {
        // Only the group management id leads to an action. Other ids below the user id start do
        // nothing here.
        if (txtId == AppConstants.ChatConstants.GROUP_MANAGE_ID) {
            SGLocalModels.GroupChatDialogDetail chatDialog = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            // With no cached detail the group is treated as having no join verification, and that
            // flag is passed as the "result" extra.
            boolean groupAuthFlag = chatDialog != null && chatDialog.groupAuthFlag;

            // The activity is named by its class string, and it receives the dialog id together
            // with the join-verification flag.
            AppIntent intent = new AppIntent("org.sydetix.dao.dialogs.view.GroupManageActivity");
            intent.putExtra("dialogId", dialogId);
            intent.putExtra("result", groupAuthFlag);
            // If cellContext is null, nothing is launched.
            if (cellContext != null) {
                cellContext.startActivity(intent);
            }
        }
    }

    private void openUserProfile(long dialogId, long userId) {
        AppIntent intent = new AppIntent();
        intent.putExtra("userId", userId);

        // Dialog ids above this threshold take the group path, which looks the user up in the
        // cached group detail's member map. groupMember stays null when the detail is not cached
        // or the user is not in memberMap, and it is passed on as null.
        if (dialogId > 10000000000l) {
            SGLocalModels.GroupChatDialogDetail chatDialog = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            GroupMember groupMember = null;
            if (chatDialog != null) {
                groupMember = chatDialog.memberMap.get(userId);
            }
            UserContactActions.openUserActivity(dialogId, userId, groupMember, cellContext);
        } else {
            SGLocalModels.MediaInfo media = DialogManager.getInstance().getUser(userId);
            // Outside a group, the user request info for this dialog and the user's avatar key
            // are passed on, with an empty string when the user is not cached.
            UserContactActions.openUserRequestActivity(userId, DialogManager.getInstance().getDisplayName(dialogId, userId), media != null ? media.smallAvatarUrl : "", cellContext);
        }
    }
}
