/*
 * Renders a reply bubble that quotes a link message, showing the quoted link's title or text above
 * the reply body, and builds the long-press menu. createView stores the subviews that bindMessage
 * fills, so it must be called first. The body is first set as plain text and then replaced by a
 * linkified copy coloured by direction. The same body view is returned for span clicks. The menu
 * order matches the image reply cell, collection included.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 引用链接的消息（正常/自毁消息）
 */
public class ReplyLinkCell extends ChatSpanCellBase {

    private View referenceLayout;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;

    public ReplyLinkCell(Context context, boolean isMegagroup) {
        super(context, isMegagroup);
    }

    /**
     * Exposes the body view that holds the linkified spans to the base class's span-click
     * handling.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }

    @Override
    public View createView(Context context, ViewGroup group) {
        // Inflates the link layout with no parent; the reference container uses the same id as the
        // other reply layouts, so the background switch works the same way.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_link, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        authorView = view.findViewById(R.id.tv_chat_reply_link_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_link_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_link_content);
        return view;
    }

    @Override
    public void bindMessage(int position, final LMessage message) {
        authorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));

        // The cast requires the quoted media to parse as a Link; any other type throws
        // ClassCastException. On null, the preview text is cleared during this bind.
        SGMediaObject.Link mediaObject = (SGMediaObject.Link) SGMediaRegistry.getInstance()
                .parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (mediaObject != null) {
            // Title wins when present: with title "" and content "abc" the quote shows "abc", and
            // with both set the title is shown.
            String content = TextUtils.isEmpty(mediaObject.title) ? mediaObject.content : mediaObject.title;
            replyContentView.setText(content);
        } else {
            replyContentView.setText(null);
        }
        contentView.setText(message.msgPostContent);

        int linkColor;
        if (message.isOut) {
            linkColor = getContext().getResources().getColor(R.color.text_link);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            linkColor = getContext().getResources().getColor(R.color.text_link_in);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // Linkifies the plain body just set back on the view; a null msgPostContent was turned
        // into "" by setText. The last argument is false for burn-after-reading messages.
        contentView.setText(
                TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), linkColor,
                        !message.burnAfterReadingFlag));
        contentView.setLinkTextColor(linkColor);

        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    /**
     * Forward, collection and multiple share one gate: the burn flag is not set and sendState or
     * receiveState equals 1. Copy needs only the missing burn flag. Recall needs an outgoing
     * message, canShowMoreMode and sendState 1. Delete is always added, and the method returns
     * true after show.
     */
    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage message, ActionMenu actionMenu) {
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addWithoutListener();
            actionMenu.addForward();
        }
        if(!message.burnAfterReadingFlag){
            actionMenu.addCopy();
        }
        if(message.isOut && canShowMoreMode() && message.sendState == 1){
            actionMenu.addRecall();
        }
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            // Collection goes between recall and delete, under the forward condition.
            actionMenu.addCollection(null);
        }
        actionMenu.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addMultiple();
        }
        actionMenu.show();
        return true;
    }

}
