/*
 * Shows a compact preview of a referenced message: the sender name, one content line, an optional
 * small icon and thumbnail, and a close button. setMessage resets the views, gets a display type
 * from AvatarLoader, and picks a branch that parses the matching media object to fill the preview.
 * Local image types load their thumbnail through loadThumbnail, and URL-based images go straight
 * to ImageLoader. The close button forwards to the callback set with setOnCallback, and getMessage
 * returns the message last passed to setMessage.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.belrovo.libeasyemoji.emojicon.EmojiconTextView;
import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import org.telegram.ui.Components.LayoutParamsHelper;

public class ReferenceMessageView extends FrameLayout {
    private TextView titleView;
    private EmojiconTextView contentView;
    private ImageView iconView;
    private ImageView thumbnailView;
    private ImageView closeButton;

    /**
     * Last message given to setMessage; null until the first call.
     */
    private LMessage message;

    public LMessage getMessage() {
        return message;
    }

    public ReferenceMessageView(final Context context) {
        super(context);

        // Inflated without a parent, then added as a full-width, wrap-height child centered
        // vertically.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_reference_msg, null);
        thumbnailView = (ImageView) view.findViewById(R.id.iv_cell_reference_msg_icon);
        titleView = (TextView) view.findViewById(R.id.tv_cell_reference_msg_title);
        contentView = (EmojiconTextView) view.findViewById(R.id.tv_cell_reference_msg_content);
        iconView = (ImageView) view.findViewById(R.id.iv_cell_reference_msg_content_icon);
        closeButton = (ImageView) view.findViewById(R.id.iv_cell_reference_msg_close);
        // A close tap does nothing while no callback is registered.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });

        addView(view, LayoutParamsHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setMessage(LMessage message, boolean isForward) {

        this.message = message;

        // Clearing first hides the icon and thumbnail and empties the text, so a branch that does
        // not set them leaves them hidden. The images the views last held are not reset.
        clearViews();

        // The sender's display name is resolved within the message's dialog.
        titleView.setText(DialogManager.getInstance().getDisplayName(message.dialogId, message.srcUin));

        final int type = AvatarLoader.getDisplayType(message);
        // Each branch handles one group of display types. A type matched by no branch keeps the
        // empty, icon-less state from clearViews, with only the title set.
        if (type == 100) {
            contentView.setText(message.msgPostContent);
        } else if (type == 102
                || type == 101
                || type == 202
                || type == 302
                || type == 702
                || type == 1002
                || type == 602
                || type == 402
                || type == 1362
                || type == 1952
                || type == 502
        ) {
            // text-only preview; type 101 shows the referenced message's text
            contentView.setText(type==101?message.referenceMsg.msgPostContent:message.msgPostContent);
        } else if (type == 200
                || type == 201
        ) {
            iconView.setImageResource(R.drawable.icon_chat_reply_photo);
            iconView.setVisibility(VISIBLE);
            // Type 200 parses the message's own media and type 201 the referenced message's media,
            // so type 201 requires referenceMsg to be set.
            SGMediaObject.Image media = type == 200 ?
                    (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false) :  //自己
                    (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(message.referenceMsg.mediaConstructor, message.referenceMsg.mediaAttribute, false);
            String localPath;
            // Prefers the thumbnail key with file kind 1 and falls back to the original object key
            // with kind 0. Either path is loaded with the image's encryptKey.
            if (!TextUtils.isEmpty(media.thumbnailObjectKey)) {
                localPath = FilePathManager.getInstance().getFilePath(message.dialogId, 1, media.thumbnailObjectKey);
            } else {
                localPath = FilePathManager.getInstance().getFilePath(message.dialogId, 0, media.originalObjectKey);
            }

            loadThumbnail(localPath, media.encryptKey);
            contentView.setText(LocaleController.getString("Photo", R.string.Photo));
        } else if (type == 300) {
            iconView.setImageResource(R.drawable.icon_chat_reply_audio);
            iconView.setVisibility(VISIBLE);
            SGMediaObject.Audio media = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

            // The length is in milliseconds. Values below 1000 show 1"; otherwise whole seconds
            // are truncated, so 2500 shows 2".
            if (media.length < 1000) {
                contentView.setText("1\"");
            } else {
                contentView.setText(String.valueOf(media.length / 1000L) + "\"");
            }
        } else if (type == 400) {
            iconView.setImageResource(R.drawable.icon_chat_reply_video);
            iconView.setVisibility(VISIBLE);
            SGMediaObject.Video media = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

            // The video preview always uses the thumbnail key with kind 1, with no fallback to the
            // original.
            String localPath = FilePathManager.getInstance().getFilePath(message.dialogId, 1, media.thumbnailObjectKey);
            loadThumbnail(localPath, media.encryptKey);
            contentView.setText(LocaleController.getString("Video", R.string.Video));
        } else if (type == 500) {
            iconView.setImageResource(R.drawable.icon_chat_reply_location);
            iconView.setVisibility(VISIBLE);
            SGMediaObject.Location media = (SGMediaObject.Location) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

            // The location preview loads its thumbnail the same way as video.
            String localPath = FilePathManager.getInstance().getFilePath(message.dialogId, 1, media.thumbnailObjectKey);
            loadThumbnail(localPath, media.encryptKey);
            contentView.setText(LocaleController.getString("Location", R.string.Location));
        } else if (type == 600) {
            // File previews hide the small icon and show a static image in the thumbnail view.
            iconView.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);
            SGMediaObject.File fileMedia = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            // BubbleStyler picks the file icon from the file extension.
            thumbnailView.setImageResource(BubbleStyler.getFileIcon(fileMedia.extension));
            CharSequence title = fileMedia.title;
            contentView.setText(title);
        } else if (type == 700) {
            SGMediaObject.Contact media = (SGMediaObject.Contact) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            // Gender 0 and 1 show the boy icon and 2 the girl icon. Any other value keeps the
            // image the icon view already had but still makes it visible.
            if (media.gender == 1 || media.gender == 0) {
                iconView.setImageResource(R.drawable.icon_contact_boy);
            } else if (media.gender == 2) {
                iconView.setImageResource(R.drawable.icon_contact_girl);
            }
            iconView.setVisibility(VISIBLE);
            contentView.setText(media.nickname);
        } else if (type == 1000) {
            iconView.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);
            SGMediaObject.Link link = (SGMediaObject.Link) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

            thumbnailView.setImageResource(R.drawable.icon_chat_link);
            // Shows the link title, or its content when the title is empty.
            CharSequence title = TextUtils.isEmpty(link.title) ? link.content : link.title;
            contentView.setText(title);
        } else if (type == 1950) {
            iconView.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);
            SGMediaObject.ChatRecord record = (SGMediaObject.ChatRecord)SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor,message.mediaAttribute,false);

            thumbnailView.setImageResource(R.drawable.icon_chatrecord);
            contentView.setText(record.chatTitle);
        } else if (type == 206) {
            iconView.setImageResource(R.drawable.icon_chat_reply_photo);
            iconView.setVisibility(VISIBLE);

            thumbnailView.setVisibility(VISIBLE);
            SGMediaObject.ThirdImg media = (SGMediaObject.ThirdImg) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            // Third-party images are fetched from their URL, with the photo icon passed as the
            // fallback image.
            ImageLoader.getInstance().display(getContext(),media.fixedUrl, thumbnailView,R.drawable.icon_chat_reply_photo);
            contentView.setText(LocaleController.getString("Photo", R.string.Photo));
        }else if (type==1360){
            iconView.setImageResource(R.drawable.icon_chat_reply_photo);
            iconView.setVisibility(VISIBLE);

            thumbnailView.setVisibility(VISIBLE);
            SGMediaObject.RobotShareImage media = (SGMediaObject.RobotShareImage) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            ImageLoader.getInstance().display(getContext(),media.imageUrl, thumbnailView,R.drawable.icon_chat_reply_photo);
            contentView.setText(LocaleController.getString("Photo", R.string.Photo));
        }
    }


    /**
     * Makes the thumbnail visible and asks ImageLoader to show the local file with its key,
     * passing nophotos as the fallback drawable.
     */
    private void loadThumbnail(String localPath, String encryptKey) {
        thumbnailView.setVisibility(VISIBLE);
        ImageRequest request = ImageRequestFactory.createLocal(localPath, encryptKey);
        ImageLoader.getInstance().displayModel(thumbnailView.getContext(), request, thumbnailView, R.drawable.nophotos);
    }

    private void clearViews() {
        thumbnailView.setVisibility(GONE);
        iconView.setVisibility(GONE);
        contentView.setText("");
    }

    /**
     * Registered through setOnCallback; when null, close taps are ignored.
     */
    private CloseCallback closeCallback;

    public void setOnCallback(CloseCallback callback) {
        closeCallback = callback;
    }

    public interface CloseCallback {
        void onClose();
    }
}
