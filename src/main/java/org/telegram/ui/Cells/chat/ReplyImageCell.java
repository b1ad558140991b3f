/*
 * Renders a chat bubble that quotes an earlier image message above the reply's own text, and
 * builds its long-press menu. createView inflates the layout and keeps the subviews in fields, and
 * bindMessage fills them from an LMessage and its referenceMsg, so createView must run first.
 * bindMessage loads the quoted picture through setupReplyPhoto. It then rebuilds the body as
 * linkified text coloured by message direction. The body view is handed to the base class for span
 * clicks, and buildMoreMenu adds actions in a fixed order gated by the burn-after-reading flag and
 * delivery state.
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
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 带引用的图片消息（支持正常/自毁消息）
 */
public class ReplyImageCell extends ChatSpanCellBase {

    private View referenceLayout;
    private TextView authorView;
    private EmojiconTextView replyContentView;
    private ImageView photoView;
    private EmojiconTextView contentView;

    public ReplyImageCell(Context context, boolean isMegagroup) {
        super(context, isMegagroup);
    }

    /**
     * Returns the reply body, the view that receives the linkified spans, so the base class knows
     * where span clicks come from.
     */
    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }

    @Override
    public View createView(Context context, ViewGroup group) {
        // Inflating with a null parent means the root gets no parent layout params here; the
        // caller decides where the view is attached.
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
        // Loads the quoted image first; when the quoted media parses to null, this leaves the
        // photo view as it is.
        setupReplyPhoto(message);

        authorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));

        String referenceContent = message.referenceMsg.msgPostContent;
        // An empty or null quoted caption falls back to the localized "Photo" label.
        if (TextUtils.isEmpty(referenceContent)) {
            replyContentView.setText(LocaleController.getString("Photo", R.string.Photo));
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
        // Reads back the plain body just set; a null msgPostContent has already become an empty
        // string through setText, so linkifyText receives "" rather than null. The last argument
        // is true only for messages without the burn-after-reading flag.
        contentView.setText(
                TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), linkColor,
                        !message.burnAfterReadingFlag));
        contentView.setLinkTextColor(linkColor);

        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    /**
     * Casts the parsed quoted media to Image, so any other media type throws ClassCastException.
     * The thumbnail key is preferred: if thumbnailObjectKey is "", the original key is used
     * instead and getFilePath gets 0 rather than 1. The request combines that local path, the
     * encryptKey and a URL built by AvatarHelper from the chosen key, with nophotos as the
     * placeholder resource.
     */
    private void setupReplyPhoto(LMessage message) {
        SGMediaObject.Image mediaObject = (SGMediaObject.Image) SGMediaRegistry.getInstance()
                .parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
        if (mediaObject != null) {
            String url;
            String localFilePath;
            if (!TextUtils.isEmpty(mediaObject.thumbnailObjectKey)) {
                url = mediaObject.thumbnailObjectKey;
                localFilePath = FilePathManager.getInstance()
                        .getFilePath(message.dialogId, 1, mediaObject.thumbnailObjectKey);
            } else {
                url = mediaObject.originalObjectKey;
                localFilePath = FilePathManager.getInstance()
                        .getFilePath(message.dialogId, 0, mediaObject.originalObjectKey);
            }
            ImageRequest imageRequest = ImageRequestFactory.createWithOss(localFilePath, mediaObject.encryptKey, AvatarHelper.getInstance().getAvatarUrl(false, url));
            ImageLoader.getInstance().displayModel(photoView.getContext(), imageRequest, photoView, R.drawable.nophotos);
        }
    }

    /**
     * Worked example: an outgoing message with sendState 1, no burn flag and canShowMoreMode true
     * gets without-listener, forward, copy, recall, collection, delete and multiple, in that
     * order. An incoming burn-after-reading message gets only delete. The method always returns
     * true after showing the menu.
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
        // Collection goes after recall and before delete, under the same condition as forward.
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addCollection(null);
        }
        // Delete has no condition, so every menu built here contains at least this entry.
        actionMenu.addDelete();
        if (!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
            actionMenu.addMultiple();
        }
        actionMenu.show();
        return true;
    }

}
