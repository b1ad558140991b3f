/*
 * Renders a reply bubble quoting an image shared by a robot: the picture, the quoted author, its
 * caption or a "Photo" label, and the reply body. It inflates the same layout and view ids as the
 * image reply cell. It extends BaseChatMessageCell, so it supplies no span-click view and does not
 * linkify the body. Only the link colour and the reference background change with direction.
 * createView must run before bindMessage, which writes to the views it stores.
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
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.business.account.DialogManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 机器人分享图片的带引用消息（正常/自毁消息）
 */
public class ReplyRobotImageCell extends BaseChatMessageCell {

    private View referenceLayout;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private ImageView photoView;
    private EmojiconTextView contentView;

    public ReplyRobotImageCell(Context context, boolean isMegagroup) {
        super(context, isMegagroup);
    }

    @Override
    public View createView(Context context, ViewGroup group) {
        // Reuses the image reply layout, so the view ids below match that cell's.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_reply_image, null);
        referenceLayout = view.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = view.findViewById(R.id.iv_chat_reply_image_photo);
        authorView = view.findViewById(R.id.tv_chat_reply_image_reply_author);
        replyContentView = view.findViewById(R.id.tv_chat_reply_image_reply_content);
        contentView = view.findViewById(R.id.tv_chat_reply_image_content);
        return view;
    }

    @Override
    public void bindMessage(int position, final LMessage message) {
        // Loads the quoted picture first; if the quoted media parses to null, the photo view is
        // not touched.
        setupReplyPhoto(message);

        authorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));

        String referenceContent = message.referenceMsg.msgPostContent;
        // An empty or null quoted caption falls back to the localized "Photo" label.
        if (TextUtils.isEmpty(referenceContent)) {
            replyContentView.setText(LocaleController.getString("Photo", R.string.Photo));
        } else {
            replyContentView.setText(referenceContent);
        }

        // The body is set as the stored string with no linkifying step, unlike the span-based
        // reply cells.
        String msg = message.msgPostContent;
        contentView.setText(msg);
        if (message.isOut) {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            contentView.setLinkTextColor(getContext().getResources().getColor(R.color.text_link_in));
            referenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }

        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    private void setupReplyPhoto(LMessage message) {
        // Casts the parsed quoted media to RobotShareImage, so another type throws
        // ClassCastException. imageUrl goes straight to ImageLoader.display with nophotos as the
        // placeholder resource, with no local path and no decryption key.
        SGMediaObject.RobotShareImage mediaObject = (SGMediaObject.RobotShareImage) SGMediaRegistry.getInstance()
                .parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (mediaObject != null) {
            ImageLoader.getInstance().display(getContext(), mediaObject.imageUrl, photoView, R.drawable.nophotos);
        }
    }

    /**
     * Worked example: a message without the burn flag whose sendState and receiveState are both 0
     * gets only copy and delete. Once either state is 1, without-listener, forward, collection and
     * multiple join in that order around them. The method returns true.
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
        // Collection goes before delete, under the forward condition.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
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
