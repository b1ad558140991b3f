/*
 * Shows a forwarded chat-history message: a title and a preview with one line per included
 * message, plus a download of the bundled message data file when it is not stored locally.
 * bindMessage builds the preview and starts the download, whose result is written into the
 * message's send and receive state. A tap opens the detail screen with the message, and the
 * long-press menu offers actions based on delivery state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatRecordCell extends BaseChatMessageCell {

    private TextView titleView;
    private TextView descView;

    /**
     * The record parsed in the latest bind; if parsing yields null, the bind leaves the views
     * unchanged.
     */
    private SGMediaObject.ChatRecord chatRecord;

    public ChatRecordCell(Context context, boolean isDialog) {
        super(context, isDialog);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View adapterView = LayoutInflater.from(context).inflate(R.layout.cell_chat_chatrecord, null);
        titleView = adapterView.findViewById(R.id.tv_chatrecord_title);
        descView = adapterView.findViewById(R.id.tv_chatrecord_desc);

        return adapterView;
    }

    @Override
    public void bindMessage(final int position, final LMessage message) {
        chatRecord = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(
                message.mediaConstructor, message.mediaAttribute, false);
        if (chatRecord != null) {

            titleView.setText(chatRecord.chatTitle);

            StringBuilder sb = new StringBuilder();
            // Each line reads nickname, full-width colon, content, and lines are joined by
            // newlines, e.g. two items give "A：hi\nB：" plus B's formatted media text.
            if (chatRecord.msgList != null && chatRecord.msgList.size() > 0) {
                int size = chatRecord.msgList.size();
                for (int i = 0; i < size; i++) {
                    if (i != 0) {
                        sb.append("\n");
                    }
                    SGMediaObject.BriefChatMsgItem item = chatRecord.msgList.get(i);
                    sb.append(item.senderNickname).append("：");
                    // A non-zero media constructor means a media item: it is formatted by its
                    // display type, and Integer.MAX_VALUE from getDisplayType stands for a type
                    // this preview cannot show.
                    if (item.mediaConstructor != 0) {
                        int fileType = AvatarLoader.getDisplayType(item.mediaConstructor);
                        if (fileType != Integer.MAX_VALUE) {
                            sb.append(AvatarLoader.formatContent(fileType, item.mediaConstructor, ""));
                        } else {
                            sb.append(LocaleController.getString(R.string.unsupport_msg_type));
                        }
                    } else {
                        sb.append(item.msgPostContent);
                    }
                }
            }
            descView.setText(sb.toString());

            if (message.isOut) {
                setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
            } else {
                setContentBackgroundResource(R.drawable.selector_bg_chat_in);
            }

            // The local path comes from the dialog, a type code and the data file key; a file
            // already on disk skips the download.
            String fileName = FilePathManager.getInstance().getFilePath(message.dialogId,
                    12, chatRecord.msgDataFileKey);

            if (!FileUtils.exists(fileName)) {
                String fileUrl = AvatarHelper.getInstance().getAvatarUrl(false,
                        chatRecord.msgDataFileKey);
                HttpDownloader.getInstance().download(fileUrl, fileName, new DownloadSubscriber() {
                    @Override
                    public void onComplete() {
                        // Success stores state 1 and failure state 2 in both send and receive
                        // state, redraws the indicator and saves the value asynchronously.
                        message.receiveState = 1;
                        message.sendState = 1;
                        ChatRecordCell.this.setState(message.receiveState);
                        DbOperationCenter.getInstance().setMessageStateAsync(message.localId,
                                1);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        message.receiveState = 2;
                        message.sendState = 2;
                        ChatRecordCell.this.setState(message.receiveState);
                        DbOperationCenter.getInstance().setMessageStateAsync(message.localId,
                                2);
                    }
                });

            }

        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        super.onMessageClick(context, position, message);
        // The whole message goes to the detail screen as the "extra" extra, along with its dialog
        // id.
        Intent intent = new AppIntent(".dao.dialogs.view.ChatRecordDetailActivity");
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("extra", message);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(final Context context, final int position, final LMessage message, ActionMenu builder) {
        // Copy-like actions and forwarding, like multi-select below, are offered only for messages
        // that are not burn-after-reading and whose transfer finished with state 1.
        if(!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }

        // Recall is offered only for own, successfully sent messages when canShowMoreMode allows
        // it. Delete is always offered, and the menu is always shown.
        if(message.isOut && canShowMoreMode() && message.sendState == 1) {
            builder.addRecall();
        }

        builder.addDelete();

        if(!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();

        return true;
    }
}
