/*
 * Renders a text reply that quotes an audio message. The quoted author and the audio length appear
 * in a reference box, with the linkified reply text below. bindMessage reads the quoted message
 * from referenceMsg, which must be set, and colors the links and the reference background by
 * direction. buildMoreMenu fills the long-press menu from the burn-after-reading flag and the send
 * and receive states.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ReplyAudioCell extends ChatSpanCellBase {

    private View referenceLayout;
    private TextView authorView;
    private TextView lengthView;
    private EmojiconTextView contentView;

    public ReplyAudioCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    /**
     * The base class uses this view to handle taps on link spans.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_audio, null);

        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        authorView = (TextView) view.findViewById(R.id.tv_chat_reply_audio_reply_author);
        lengthView = (TextView) view.findViewById(R.id.tv_chat_reply_audio_length);
        contentView = (EmojiconTextView) view.findViewById(R.id.tv_chat_reply_audio_content);

        return view;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // The author shown is the sender of the quoted message, not of the reply.
        authorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));

        SGMediaObject.Audio media = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);

        // When parsing fails, the length text keeps its value from the previous bind.
        if (media != null) {
            // Rounding only decides the 1" floor, so 400 ms rounds to 0 and shows 1". Otherwise
            // whole seconds are truncated but kept at least 1", so 2999 ms shows 2".
            int length = Math.round(media.length / 1000.0f);
            if (length < 1) {
                lengthView.setText("1\"");
            } else {
                lengthView.setText(String.valueOf(Math.max(1L, media.length / 1000L)) + "\"");
            }
        }
        // The text is set as plain content and then read back and replaced with its linkified
        // form. The last argument to linkifyText is false for burn-after-reading messages.
        contentView.setText(message.msgPostContent);
        int linkColor;
        if (message.isOut) {
            linkColor = getContext().getResources().getColor(R.color.text_link);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            linkColor = getContext().getResources().getColor(R.color.text_link_in);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        contentView.setText(TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), linkColor, !message.burnAfterReadingFlag));
        contentView.setLinkTextColor(linkColor);
        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    /**
     * Forward, collection and multi-select need a message that is not burn-after-reading and has
     * sendState or receiveState 1. Copy only requires that the message is not burn-after-reading.
     * Recall is offered only for sent outgoing messages when canShowMoreMode allows it. Delete is
     * always added, and the menu is shown before returning true.
     */
    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage message, ActionMenu menuBuilder) {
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

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addCollection(null);
        }
        menuBuilder.addDelete();

        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            menuBuilder.addMultiple();
        }
        menuBuilder.show();
        return true;
    }
}
