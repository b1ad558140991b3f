/*
 * Shows a text message that replies to a video. The quoted block shows the referenced video's
 * thumbnail, the referenced author's display name in this dialog and the quoted text; below it
 * sits the reply's own text with links turned clickable. bindMessage reads message.referenceMsg
 * throughout, so this cell needs a non-null reference. getSpanClickView exposes the content view
 * to the ChatSpanCellBase parent. The long-press menu varies with burn-after-reading, direction
 * and send state.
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

public class ReplyVideoCell extends ChatSpanCellBase {

    private View replyReferenceLayout;
    private ImageView photoView;
    private TextView replyAuthorView;
    private EmojiconTextView replyContentView;
    private EmojiconTextView contentView;

    public ReplyVideoCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    protected TextView getSpanClickView() {
        return contentView;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.cell_chat_reply_video, null);
        replyReferenceLayout = root.findViewById(R.id.layout_cell_chat_reply_reference);
        photoView = (ImageView) root.findViewById(R.id.iv_chat_reply_video_photo);
        replyAuthorView = (TextView) root.findViewById(R.id.tv_chat_reply_video_reply_author);
        replyContentView = (EmojiconTextView) root.findViewById(R.id.tv_chat_reply_video_reply_content);
        contentView = (EmojiconTextView) root.findViewById(R.id.tv_chat_reply_video_content);
        return root;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // If the referenced media does not decode, the photo view keeps whatever image it already
        // had.
        setupReplyPhoto(message);
        replyAuthorView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.referenceMsg.srcUin));
        CharSequence content = message.referenceMsg.msgPostContent;
        // A reference with null or empty text is quoted as the localized Video label.
        if (TextUtils.isEmpty(content)) {
            replyContentView.setText(LocaleController.getString("Video", R.string.Video));
        } else {
            replyContentView.setText(content);
        }

        // The plain text is set first and read back through getText to build the linked version; a
        // null content is stored by TextView as empty text, so toString below sees an empty
        // string.
        contentView.setText(message.msgPostContent);
        int color;
        // Direction picks both the link colour and the background of the quoted block.
        if (message.isOut) {
            color = getContext().getResources().getColor(R.color.text_link);
            replyReferenceLayout.setBackgroundResource(R.drawable.bg_chat_out_reply);
        } else {
            color = getContext().getResources().getColor(R.color.text_link_in);
            replyReferenceLayout.setBackgroundResource(R.drawable.bg_chat_in_reply);
        }

        // The last argument is false for burn-after-reading messages, and the same colour is
        // applied to the links through setLinkTextColor.
        contentView.setText(TextLinkUtils.linkifyText(getContext(), contentView.getText().toString(), color, !message.burnAfterReadingFlag));
        contentView.setLinkTextColor(color);
        BubbleStyler.applyStyle(message.isOut, contentView);
    }

    private void setupReplyPhoto(LMessage message) {
        // The referenced media must decode as a Video, since any other type fails the cast; a null
        // result skips the thumbnail.
        SGMediaObject.Video media = (SGMediaObject.Video) SGMediaRegistry.getInstance().
                parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);

        if (media != null) {
            String key = media.thumbnailObjectKey;
            // The thumbnail key is used twice: once to look up a local file path under this
            // dialog, and once to get a URL from AvatarHelper. Both go into the request together
            // with the media's encryption key, and nophotos is the fallback drawable.
            String filePath = FilePathManager.getInstance().getFilePath(message.dialogId, 1, key);
            ImageRequest imageRequest = ImageRequestFactory.createWithOss(filePath, media.encryptKey,
                    AvatarHelper.getInstance().getAvatarUrl(false, key));
            ImageLoader.getInstance().displayModel(photoView.getContext(), imageRequest, photoView, R.drawable.nophotos);

        }
    }

    @Override
    public boolean buildMoreMenu(Context context, int position,
                                 final LMessage currentMessage, ActionMenu builder) {
        // Forward, reply and multi-select need a message that is not burn-after-reading and has
        // sendState or receiveState equal to 1. Copy needs only the first condition. Recall needs
        // an outgoing message with sendState 1 and canShowMoreMode returning true. Delete is
        // always added.
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }
        if (!currentMessage.burnAfterReadingFlag) {
            builder.addCopy();
        }
        if (currentMessage.isOut && canShowMoreMode() && currentMessage.sendState == 1) {
            builder.addRecall();
        }
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addReply(null);
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 ||
                currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();
        return true;
    }
}
