/*
 * Shows system notification messages in one emoji-capable text view limited to 65% of the screen
 * width. bindMessage picks the display by media constructor. An add-friend notification gets a
 * callback span that opens a request or profile screen. A template-two notification gets linkified
 * text, with its url appended when flagged. Anything else shows the plain message text. A long
 * press and buildMoreMenu open the same menu, and its one listener picks the action by comparing
 * the chosen item's text with localized strings. A tap on the avatar opens the assistant info
 * screen.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.message.MessageBuilder;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.dao.dialogs.selection.MessageShowInfo;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.AvatarLoader;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

public class ChatSystemTextCell extends BaseChatMessageCell {

    private EmojiconTextView contentText;
    private Context activityContext;
    private int cellMaxWidth;

    public ChatSystemTextCell(Context context, boolean sgChatCellTypeGroup) {
        super(context, sgChatCellTypeGroup);
        activityContext = context;
        // Computed once in the constructor, e.g. a 1080 px wide screen gives 702 px, and applied
        // on every bind.
        cellMaxWidth = (int) (DensityUtils.getScreenWidth(context) * 0.65f);
    }

    @Override
    public View createView(final Context context, ViewGroup parant) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.cell_chat_system_text, parant, false);
        contentText = (EmojiconTextView) contentView.findViewById(R.id.tv_chat_text_content);
        // Setting the movement method at creation lets the clickable spans built in bindMessage
        // receive taps.
        contentText.setMovementMethod(new ChatLinkMovementMethod());
        return contentView;
    }

    @Override
    public void bindMessage(int position, final LMessage message) {
        setMaxWidth(cellMaxWidth);
        if (message.isOut) {
            contentText.setLinkTextColor(activityContext.getResources().getColor(R.color.text_link));
        } else {
            contentText.setLinkTextColor(activityContext.getResources().getColor(R.color.text_link_in));
        }
        // The notification payload comes from msgPreContent, and the media constructor selects the
        // type it is deserialized into.
        String dataJson = message.msgPreContent;
        int dataType = message.mediaConstructor;
        String str = AvatarLoader.getMessageText(message);
        if (dataType == XLNotificationObject.AddFriendNotification.constructor) {
            XLNotificationObject item = XLNotificationStore.Instance().SGdeserialize(dataType, dataJson);
            final XLNotificationObject.AddFriendNotification addFriendNotification = (XLNotificationObject.AddFriendNotification) item;
            // The span is built from the display text and the notification's first parameter. The
            // click ignores the callback's arguments and uses the notification's own userId.
            CharSequence charSequence = TextLinkUtils.createCallbackSpan(str, addFriendNotification.params.get(0), new TextLinkUtils.ClickCallback() {
                @Override
                public void onClick(String str, long userId) {
                    long uin = addFriendNotification.userId;
                    boolean isFriend = ContactManager.getInstance().isFriend(uin);
                    AppIntent intent = new AppIntent();
                    // Non-friends open the request screen with from_where set to byte 1; friends
                    // open the profile screen with only the user id.
                    if (!isFriend) {
                        intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                        intent.putExtra("userId", uin);
                        intent.putExtra("from_where", (byte) 1);
                    } else {
                        intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                        intent.putExtra("userId", uin);
                    }
                    activityContext.startActivity(intent);

                }
            });
            contentText.setText(charSequence);
        } else if (dataType == XLNotificationObject.SystemTemplateTwoNotification.constructor) {
            XLNotificationObject item = XLNotificationStore.Instance().SGdeserialize(dataType, dataJson);
            final XLNotificationObject.SystemTemplateTwoNotification templateTwoNotification = (XLNotificationObject.SystemTemplateTwoNotification) item;
            String content;
            // When urlFlag is set the url goes on a new line after the content, e.g. "Notice"
            // becomes "Notice\n" followed by the url, so the linkifier can turn it into a link.
            if (templateTwoNotification.urlFlag) {
                StringBuffer sb = new StringBuffer();
                sb.append(templateTwoNotification.getContent())
                        .append("\n")
                        .append(templateTwoNotification.url);
                content = sb.toString();
            } else {
                content = templateTwoNotification.getContent();
            }

            // This branch always uses the incoming link color for its spans, whatever the message
            // direction.
            CharSequence charSequence = TextLinkUtils.linkifyText(activityContext,
                    content, activityContext.getResources().getColor(R.color.text_link_in), !message.burnAfterReadingFlag);
            contentText.setText(charSequence);
        } else {
            contentText.setText(str);
        }

        // The listener is replaced on each bind so it captures the current message. It tags the
        // view before opening the menu and returns true to consume the long press.
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                v.setTag("onLongClick");
                showMessageMenu(message);
                return true;
            }
        });
    }

    private void showMessageMenu(final LMessage message) {
        ActionMenu builder = new ActionMenu(activityContext);
        builder.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                // An item runs an action only when its text equals one of these localized strings;
                // any other text is ignored.
                if (item.equals(LocaleController.getString("Reply", R.string.Reply))) {
                    ((SGChatActivity) activityContext).replyMessage(MessageBuilder.copyAsPlainMessage(message));
                } else if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
                    ChatModel.forwardMessage(activityContext, MessageBuilder.copyAsPlainMessage(message));
                } else if (item.equals(LocaleController.getString("Copy", R.string.Copy))) {
                    String str = AvatarLoader.getMessageText(message);
                    // Below API 11 the older android.text clipboard is used; newer devices get a
                    // ClipData labelled "label". Both go through the application context.
                    if (Build.VERSION.SDK_INT < 11) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) SGApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(str);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SGApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("label", str);
                        clipboard.setPrimaryClip(clip);
                    }
                } else if (item.equals(LocaleController.getString("Delete", R.string.Delete))) {
                    DialogManager.getInstance().deleteMessage(message);
                } else if (item.equals(LocaleController.getString("Multiple", R.string.Multiple))) {
                    // Posting MessageShowInfo with true and the message to EventBus is how the
                    // multiple-selection choice is passed on.
                    EventBus.getDefault().post(new MessageShowInfo(true, message));
                }
            }
        });
        // All four entries are added whatever the burn flag or the send and receive state of the
        // message.
        builder.addForward();

        builder.addCopy();
        builder.addDelete();
        builder.addMultiple();
        builder.show();
    }

    @Override
    public void onAvatarClick(Context context, int position, LMessage currentMessage) {
        // Every system message opens the same assistant info screen, whatever the message or
        // position.
        context.startActivity(new AppIntent("org.sydetix.dao.user.AssistantInfoActivity"));
    }

    @Override
    public boolean buildMoreMenu(final Context context, final int position, final LMessage currentMessage, ActionMenu builder) {
        // The builder passed in is not used; showMessageMenu creates its own menu and dispatch
        // listener, and true is returned.
        showMessageMenu(currentMessage);
        return true;
    }
}
