/*
 * Renders a text reply that quotes a chat-record message. The quoted author and record title
 * appear in a reference box, with the linkified reply text below. createView sets a fixed
 * chat-record icon and attaches a SpanTouchListener to the reply text. bindMessage fills the views
 * from the message and its referenceMsg, and buildMoreMenu builds the long-press menu.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ReplyFileCell2 extends BaseChatMessageCell {


    private View referenceLayout;
    private ImageView photoView;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;

    public ReplyFileCell2(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_file, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = (ImageView) view.findViewById(R.id.iv_chat_reply_file_photo);
        authorView = (TextView) view.findViewById(R.id.tv_chat_reply_file_reply_author);
        replyContentView = (EmojiconTextView) view.findViewById(R.id.tv_chat_reply_file_reply_content);
        contentView = (EmojiconTextView) view.findViewById(R.id.tv_chat_reply_file_content);
        // The icon is set once at creation because every bound message shows the same chat-record
        // image.
        photoView.setImageResource(R.drawable.icon_chatrecord);
        // Taps on link spans in the reply text are handled by SpanTouchListener.
        contentView.setOnTouchListener(new SpanTouchListener());
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Requires message.referenceMsg to be set. When parsing returns null, the quoted title is
        // cleared.
        SGMediaObject.ChatRecord media = (SGMediaObject.ChatRecord) SGMediaRegistry.getInstance().parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (media != null) {
            replyContentView.setText(media.chatTitle);
        } else {
            replyContentView.setText("");
        }

        // The author shown is the sender of the quoted message.
        authorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        // Set as plain content first; the linkify step below reads this text back.
        contentView.setText(message.msgPostContent);
        int linkColor;
        if (message.isOut) {
            linkColor = getContext().getResources().getColor(R.color.text_link);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            linkColor = getContext().getResources().getColor(R.color.text_link_in);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // The last argument to linkifyText is false for burn-after-reading messages.
        contentView.setText(TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), linkColor, !message.burnAfterReadingFlag));
        contentView.setLinkTextColor(linkColor);
        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage message, ActionMenu menuBuilder) {
        // Forward and multi-select need a message that is not burn-after-reading and has sendState
        // or receiveState 1. Copy only needs the first condition. Recall is offered for sent
        // outgoing messages when canShowMoreMode allows it. Unlike the audio reply, no collection
        // entry is added. Delete is always present.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addWithoutListener();
            menuBuilder.addForward();
        }

        if (!message.burnAfterReadingFlag) {
            menuBuilder.addCopy();
        }
        if (message.isOut && canShowMoreMode() && message.sendState == 1) {
            menuBuilder.addRecall();
        }

        menuBuilder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }


}
