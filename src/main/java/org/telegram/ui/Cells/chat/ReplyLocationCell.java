/*
 * Renders a reply bubble that quotes a location message: a thumbnail of the quoted location, the
 * quoted author, its caption or a "Location" label, and the reply body with links. createView sets
 * the fields that bindMessage writes to, so it must come first. The thumbnail is requested from a
 * local file path only, with no remote URL. It falls back to the nophotos image when the quoted
 * media parses to null. Unlike the image, link and text reply cells, the long-press menu here has
 * no collection entry.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 带引用的地理位置消息（正常/自毁消息）
 */
public class ReplyLocationCell extends ChatSpanCellBase {

    private View referenceLayout;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private ImageView photoView;
    private EmojiconTextView contentView;

    public ReplyLocationCell(Context context, boolean isMegagroup) {
        super(context, isMegagroup);
    }

    /**
     * Hands the base class the body view that carries the linkified spans.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }

    @Override
    public View createView(Context context, ViewGroup group) {
        // Inflates the location layout with no parent; the views found here are the ones
        // bindMessage and setupReplyPhoto fill.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_location, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_location_photo);
        authorView = view.findViewById(R.id.tv_chat_reply_location_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_location_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_location_content);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Link colour follows direction: text_link for outgoing messages, text_link_in for
        // incoming ones.
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
        }
        setupReplyPhoto(message);

        authorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));

        String referenceContent = message.referenceMsg.msgPostContent;
        // An empty or null quoted caption falls back to the localized "Location" label.
        if (TextUtils.isEmpty(referenceContent)) {
            replyContentView.setText(LocaleController.getString("Location", R.string.Location));
        } else {
            replyContentView.setText(referenceContent);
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
        // Rebuilds the body from the plain text just set, so a null msgPostContent reaches
        // linkifyText as "". The last argument is false when the message is burn-after-reading.
        contentView.setText(
                TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), linkColor,
                        !message.burnAfterReadingFlag));
        contentView.setLinkTextColor(linkColor);

        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    private void setupReplyPhoto(LMessage message) {
        // parseMedia must return a Location here. The result is cast directly, so any other type
        // throws ClassCastException, and null shows the placeholder image.
        SGMediaObject.Location mediaObject = (SGMediaObject.Location) SGMediaRegistry.getInstance()
                .parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (mediaObject == null) {
            photoView.setImageResource(R.drawable.nophotos);
            return;
        }
        // Only the thumbnail key is used, with 1 as the second argument. This cell has no fallback
        // to an original key, unlike the image reply cell.
        String localFilePath = FilePathManager.getInstance()
                .getFilePath(message.dialogId, 1, mediaObject.thumbnailObjectKey);
        // createLocal takes just the path and encryptKey, so the picture is read from that local
        // path rather than built from a remote URL.
        ImageRequest imageRequest = ImageRequestFactory.createLocal(localFilePath, mediaObject.encryptKey);
        ImageLoader.getInstance().displayModel(photoView.getContext(), imageRequest, photoView, R.drawable.nophotos);
    }

    /**
     * Worked example: an incoming message with receiveState 1 and no burn flag gets
     * without-listener, forward, copy, delete and multiple. Recall also needs isOut,
     * canShowMoreMode and sendState 1. Delete is always added, and the method returns true.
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
        actionMenu.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addMultiple();
        }
        actionMenu.show();
        return true;
    }

}
