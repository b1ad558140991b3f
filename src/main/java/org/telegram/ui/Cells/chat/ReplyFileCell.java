/*
 * Shows a reply that quotes a file message: a quoted block with the file's title, type icon and
 * original author, and under it the reply text turned into links. createView inflates the layout
 * and keeps its views. bindMessage fills them from the message and its referenceMsg and styles
 * them by direction, and buildMoreMenu builds the action menu. The reply text view is given to the
 * base class as the span click target.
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

public class ReplyFileCell extends ChatSpanCellBase {
    private EmojiconTextView replyContent;
    private TextView replyAuthor;
    private ImageView fileIcon;
    private View referenceLayout;
    private EmojiconTextView contentView;

    public ReplyFileCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }

    @Override
    public View createView(Context context, ViewGroup layoutRoot) {
        // Inflated with no parent, so the layout params of the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_file, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        fileIcon = view.findViewById(R.id.iv_chat_reply_file_photo);
        replyAuthor = view.findViewById(R.id.tv_chat_reply_file_reply_author);
        replyContent = view.findViewById(R.id.tv_chat_reply_file_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_file_content);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Requires message.referenceMsg. Its attribute is parsed as a File, and when parsing
        // yields null, the title is cleared and the icon keeps its previous value.
        SGMediaObject.File mediaObject = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(
                message.referenceMsg.mediaConstructor,
                message.referenceMsg.mediaAttribute, false);
        if (mediaObject != null) {
            replyContent.setText(mediaObject.title);
            int iconRes = BubbleStyler.getFileIcon(mediaObject.extension);
            fileIcon.setImageResource(iconRes);
        } else {
            replyContent.setText("");
        }
        replyAuthor.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        // The raw text is set first and read back below as the input to linkifyText, whose result
        // then replaces it.
        contentView.setText(message.msgPostContent);

        int colorRes;
        // The direction picks both the link color and the quoted block's background. Outgoing uses
        // text_link with the outgoing reply drawable; incoming uses text_link_in with the incoming
        // one.
        if (message.isOut) {
            colorRes = getContext().getResources().getColor(R.color.text_link);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            colorRes = getContext().getResources().getColor(R.color.text_link_in);
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }
        // linkifyText receives the negation of burnAfterReadingFlag, so burn-after-reading
        // messages pass false.
        contentView.setText(TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), colorRes, !message.burnAfterReadingFlag));
        // The same color is applied to the view as well, so its link text color matches colorRes.
        contentView.setLinkTextColor(colorRes);
        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage message, ActionMenu actionMenu) {
        // Forward and favorite need a non-burn message with sendState or receiveState 1. Copy
        // needs only a non-burn message. Recall needs an outgoing message with sendState 1 and
        // canShowMoreMode(). Delete is always offered.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addWithoutListener();
            actionMenu.addForward();
        }
        if (!message.burnAfterReadingFlag) {
            actionMenu.addCopy();
        }
        if (message.isOut && canShowMoreMode() &&
                message.sendState == 1) {
            actionMenu.addRecall();
        }
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addCollection(null);
        }
        // Menu order follows the order of the add calls. For example, an incoming non-burn message
        // with receiveState 1 gets the forward entries, copy, favorite, delete and multi-select,
        // while an incoming burn-after-reading message gets only delete.
        actionMenu.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addMultiple();
        }
        actionMenu.show();
        return true;
    }

}
