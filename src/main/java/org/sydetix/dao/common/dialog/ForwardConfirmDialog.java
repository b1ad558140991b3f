/*
 * Shows a non-cancellable confirmation before forwarding something to a chat. The header shows the
 * target's avatar and name, plus a member count when the id marks a group. The body shows either a
 * one-line text summary or an image or video thumbnail of the payload, and an input field collects
 * an optional note. showWithMode stores the callback, fills the header, then resets and rebinds
 * the body; bindData picks the preview by the payload's runtime type, and message lists go through
 * merge, one-by-one or single-message paths, with single messages decoded by SGMediaRegistry.
 * Neither show method calls show() itself, and either button dismisses the dialog, but only send
 * reports the trimmed note to the callback.
 */
package org.sydetix.dao.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.message.MediaFileCache;
import org.sydetix.dao.shareauth.model.ShareGameObject;
import org.sydetix.dao.shareauth.model.ShareImageHolder;
import org.sydetix.dao.shareauth.model.ShareImageObject;
import org.sydetix.dao.shareauth.model.SharePageObject;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * 转发确认弹框：合并转发，逐条转发
 */
public class ForwardConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the image loads in bindShareImage, bindShareImageObj and bindMessageShareImage;
     * other binders take the context from getContext() or from imageView.
     */
    private Context context;

    private ImageView avatarView;
    private TextView targetNameView;
    private TextView groupCountView;
    private TextView contentView;
    /**
     * Carries every picture preview: photos, GIFs, shared and robot images, and the video
     * thumbnail.
     */
    private ImageView imageView;
    /**
     * Made visible only by bindVideo, together with imageView, which holds the actual thumbnail.
     */
    private ImageView videoView;
    private EditText inputView;
    private TextView cancelView;
    private TextView sendView;

    /**
     * Replaced on every showWithMode call and may be null, which is why onClick checks it before
     * calling onSend.
     */
    private ForwardConfirmCallback callback;

    /**
     * Back-press and outside-touch cancelling are both turned off, so the two buttons are the
     * dialog's own way to close; the views are inflated once here and reused across later show
     * calls.
     */
    public ForwardConfirmDialog(Context context) {
        super(context, R.style.TransparentBGDialog);
        this.context = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Both buttons share this dialog as their click listener, and onClick tells them apart by view
     * id.
     */
    private void initViews() {
        setContentView(R.layout.dialog_forward_confirm);
        avatarView = (ImageView) findViewById(R.id.iv_dialog_forward_confirm_avatar);
        targetNameView = (TextView) findViewById(R.id.tv_dialog_forward_confirm_targetname);
        groupCountView = (TextView) findViewById(R.id.tv_dialog_forward_confirm_groupcount);

        contentView = (TextView) findViewById(R.id.tv_dialog_forward_confirm_text);
        imageView = (ImageView) findViewById(R.id.iv_dialog_forward_confirm_image);
        videoView = (ImageView) findViewById(R.id.iv_dialog_forward_confirm_video);
        inputView = (EditText) findViewById(R.id.et_dialog_forward_confirm_input);

        cancelView = (TextView) findViewById(R.id.tv_dialog_forward_confirm_cancel);
        sendView = (TextView) findViewById(R.id.tv_dialog_forward_confirm_send);
        sendView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Passes isMergeForward as false, so a list of several messages is summarised as a one-by-one
     * forward rather than a merged record.
     */
    public void showForward(long targetId, Object data, ForwardConfirmCallback callback) {
        showWithMode(targetId, false, data, callback);
    }

    /**
     * The callback is stored before binding, so a later click always reports to the most recent
     * caller. This can be called again on the same instance because bindData hides every preview
     * view and clears the note before binding the new payload.
     */
    public void showWithMode(long targetId, boolean isMergeForward, Object data, ForwardConfirmCallback callback) {
        this.callback = callback;
        loadTarget(targetId);
        bindData(isMergeForward, data);
    }

    /**
     * Fills the header from the dialog record that DialogManager holds for targetId; the avatar
     * fallback drawable and the name source differ between groups and users.
     */
    private void loadTarget(long targetId) {
        // ids above this threshold belong to group dialogs
        boolean groupFlag = targetId > 10000000000L;
        LDialog dialog = DialogManager.getInstance().getDialog(targetId);
        if (groupFlag) {
            AvatarLoader.loadAvatar(avatarView, dialog.smallAvatarUrl, R.drawable.default_group_icon);
            targetNameView.setText(dialog.dialogTitle);
            groupCountView.setVisibility(View.VISIBLE);
            // The member count is formatted into the localized JoinGroupMemberCount pattern, and
            // the result is wrapped in parentheses next to the title.
            groupCountView.setText("(" + String.format(LocaleController.getString(R.string.JoinGroupMemberCount), dialog.totalMemberNumber) + ")");
        } else {
            AvatarLoader.loadAvatar(avatarView, dialog.smallAvatarUrl, R.drawable.default_user_icon);
            // For users the name comes from getDisplayName rather than dialogTitle, with targetId
            // passed as both arguments, and the count view is removed from layout with GONE.
            targetNameView.setText(DialogManager.getInstance().getDisplayName(targetId, targetId));
            groupCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three preview views and empties the note first so nothing from an earlier payload
     * remains visible. The first matching type wins, a ShareImageHolder is unwrapped to its
     * imageObject, and a payload of any type not listed leaves the body blank.
     */
    private void bindData(boolean isMergeForward, Object data) {
        contentView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        inputView.setText("");

        if (data instanceof SGMediaObject.Link) { //分享的是网址
            bindLink((SGMediaObject.Link) data);
        } else if (data instanceof SGMediaObject.ShareImage) {
            bindShareImage((SGMediaObject.ShareImage) data);
        } else if (data instanceof SGMediaObject.File) {
            bindFile((SGMediaObject.File) data);
        } else if (data instanceof SharePageObject) {
            bindSharePage((SharePageObject) data);
        } else if (data instanceof ShareImageHolder) {//分享Image Object
            bindShareImageObj(((ShareImageHolder) data).imageObject);
        } else if (data instanceof ShareImageObject) {//分享Image Object
            bindShareImageObj((ShareImageObject) data);
        } else if (data instanceof ShareGameObject) {//分享Game Object
            bindShareGame((ShareGameObject) data);
        } else if (data instanceof SGMediaObject.GroupInvitation) {
            bindGroupInvitation((SGMediaObject.GroupInvitation) data);
        } else if (data instanceof SGMediaObject.Contact) {
            bindContact((SGMediaObject.Contact) data);
        } else if (data instanceof ArrayList) {
            bindList(isMergeForward, data);
        } else if (data instanceof SGMediaObject.GroupGoods) {
            bindGroupGoods((SGMediaObject.GroupGoods) data);
        }
    }

    private void bindList(boolean isMergeForward, Object data) {
        // Unchecked cast: the list is assumed to hold LMessage items, and an empty list returns
        // without showing any preview.
        ArrayList<LMessage> msgList = (ArrayList<LMessage>) data;
        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        if (isMergeForward) {
            bindMergeForward(msgList);
        } else {
            bindOneByOne(msgList);
        }
    }

    /**
     * The preview is fixed text, the MergeForward label in brackets followed by the chat_record
     * string, and it does not depend on the messages in the list.
     */
    private void bindMergeForward(ArrayList<LMessage> msgList) {
        contentView.setVisibility(View.VISIBLE);
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(LocaleController.getString(R.string.MergeForward)).append("]")
                .append(LocaleController.getString(R.string.chat_record));
        contentView.setText(builder.toString());
    }

    private void bindOneByOne(ArrayList<LMessage> msgList) {
        // A single message gets a real preview: plain text shows its post content, while media is
        // decoded from mediaConstructor and mediaAttribute and routed by its decoded type. A media
        // type not listed here leaves the body empty.
        if (msgList.size() == 1) {
            LMessage item = msgList.get(0);
            if (!item.mediaFlag) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(item.getMsgPostContent());
            } else {
                SGMediaObject object =
                        SGMediaRegistry.getInstance().parseMedia(item.mediaConstructor, item.mediaAttribute, false);
                // GifImage and ShareImage are tested before Image; if they are subtypes of Image,
                // moving the Image test up would send them to bindImage instead.
                if (object instanceof SGMediaObject.GifImage) {
                    bindGifImage(item, (SGMediaObject.GifImage) object);
                } else if (object instanceof SGMediaObject.ShareImage) {
                    bindMessageShareImage(item, (SGMediaObject.ShareImage) object);
                } else if (object instanceof SGMediaObject.Image) {
                    bindImage(item, (SGMediaObject.Image) object);
                } else if (object instanceof SGMediaObject.Contact) {
                    bindContact((SGMediaObject.Contact) object);
                } else if (object instanceof SGMediaObject.GroupInvitation) {
                    bindGroupInvitation((SGMediaObject.GroupInvitation) object);
                } else if (object instanceof SGMediaObject.Link) {
                    bindLink((SGMediaObject.Link) object);
                } else if (object instanceof SGMediaObject.Video) {
                    bindVideo(item, (SGMediaObject.Video) object);
                } else if (object instanceof SGMediaObject.GameInvitation) {
                    bindGameInvitation((SGMediaObject.GameInvitation) object);
                } else if (object instanceof SGMediaObject.File) {
                    bindFile((SGMediaObject.File) object);
                } else if (object instanceof SGMediaObject.ChatRecord) {
                    bindChatRecord((SGMediaObject.ChatRecord) object);
                } else if (object instanceof SGMediaObject.ShareText) {
                    bindShareText((SGMediaObject.ShareText) object);
                } else if (object instanceof SGMediaObject.ThirdImg) {
                    bindThirdImage((SGMediaObject.ThirdImg) object);
                } else if (object instanceof SGMediaObject.RobotReplyCard) {
                    bindRobotReplyCard((SGMediaObject.RobotReplyCard) object);
                } else if (object instanceof SGMediaObject.RobotShareImage) {
                    bindRobotShareImage((SGMediaObject.RobotShareImage) object);
                } else if (object instanceof SGMediaObject.RobotShareCard) {
                    bindRobotShareCard((SGMediaObject.RobotShareCard) object);
                } else if (object instanceof SGMediaObject.RobotShareCardWithH5) {
                    bindRobotShareCardH5((SGMediaObject.RobotShareCardWithH5) object);
                } else if (object instanceof SGMediaObject.RobotShareCombatCard) {
                    bindRobotCombatCard((SGMediaObject.RobotShareCombatCard) object);
                }
            }
        } else {
            // Several messages give a count summary; with 3 messages, String.valueOf(3) yields
            // "3", which fills the amount_msg_count pattern after the bracketed OneByOneForward
            // label.
            contentView.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            builder.append("[").append(LocaleController.getString(R.string.OneByOneForward)).append("]")
                    .append(String.format(LocaleController.getString(R.string.amount_msg_count), String.valueOf(msgList.size())));
            contentView.setText(builder.toString());
        }
    }

    /**
     * Shows the thumbnail file (kind 1, thumbnailObjectKey) decrypted with encryptKey. Collection
     * items whose sendState is 0 are looked up without a dialog id, and all others are looked up
     * under their dialogId.
     */
    private void bindVideo(LMessage item, SGMediaObject.Video object) {
        videoView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        SGMediaObject.Video video = object;
        String path = "";
        if (item.isFromCollection && item.sendState == 0) {
            path = FilePathManager.getInstance().getFilePath(1, video.thumbnailObjectKey);
        } else {
            path = FilePathManager.getInstance().getFilePath(item.dialogId, 1, video.thumbnailObjectKey);
        }
        ImageRequest image = ImageRequestFactory.createLocal(path, video.encryptKey);
        ImageLoader.getInstance().displayModel(imageView.getContext(), image, imageView, R.drawable.nophotos);
    }

    /**
     * Loaded from a remote URL and cropped to a circle, as in bindThirdImage.
     */
    private void bindRobotShareImage(SGMediaObject.RobotShareImage data) {
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayCircle(getContext(), data.imageUrl, imageView, R.drawable.nophotos);
    }

    /**
     * None of the card's fields are read; the preview is only the bracketed app label, as in the
     * two methods below.
     */
    private void bindRobotShareCard(SGMediaObject.RobotShareCard object) {
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.app)).append("]");
        contentView.setText(buffer.toString());
    }

    private void bindRobotShareCardH5(SGMediaObject.RobotShareCardWithH5 object) {
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.app)).append("]");
        contentView.setText(buffer.toString());
    }

    private void bindRobotCombatCard(SGMediaObject.RobotShareCombatCard object) {
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.app)).append("]");
        contentView.setText(buffer.toString());
    }

    /**
     * Reuses the GameInvitation label; the card title follows it only when non-empty, otherwise
     * the label stands alone.
     */
    private void bindRobotReplyCard(SGMediaObject.RobotReplyCard card) {
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.GameInvitation)).append("]");
        if (!TextUtils.isEmpty(card.cardTitle)) {
            buffer.append(card.cardTitle);
        }
        contentView.setText(buffer.toString());
    }

    private void bindThirdImage(SGMediaObject.ThirdImg data) {
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayCircle(getContext(), data.url, imageView, R.drawable.nophotos);
    }

    /**
     * The title is preferred and the description is the fallback; if both are empty, only the
     * bracketed label is shown.
     */
    private void bindGameInvitation(SGMediaObject.GameInvitation data) {
        contentView.setVisibility(View.VISIBLE);
        SGMediaObject.GameInvitation invitation = data;
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.GameInvitation)).append("]");
        if (!TextUtils.isEmpty(invitation.inviteTitle)) {
            buffer.append(invitation.inviteTitle);
        } else if (!TextUtils.isEmpty(invitation.inviteDesc)) {
            buffer.append(invitation.inviteDesc);
        }
        contentView.setText(buffer.toString());
    }

    /**
     * GIFs load the full original file (kind 0, originalObjectKey) rather than a thumbnail, with
     * the same collection/dialog path rule as bindVideo, no corner rounding and a null listener.
     */
    private void bindGifImage(LMessage item, SGMediaObject.GifImage image) {
        imageView.setVisibility(View.VISIBLE);
        String path = "";
        if (item.isFromCollection && item.sendState == 0) {
            path = FilePathManager.getInstance().getFilePath(0, image.originalObjectKey);
        } else {
            path = FilePathManager.getInstance().getFilePath(item.dialogId, 0, image.originalObjectKey);
        }
        ImageRequest imageMode =
                ImageRequestFactory.createLocal(path, image.encryptKey);
        ImageLoader.getInstance().displayModelWithListener(imageView.getContext(), imageMode, imageView,
                R.drawable.nophotos, null);
    }

    /**
     * Uses the thumbnail (kind 1) with the same path rule as bindVideo, shown with corners rounded
     * by 3 through the loader's rounded variant.
     */
    private void bindImage(LMessage item, SGMediaObject.Image object) {
        imageView.setVisibility(View.VISIBLE);
        SGMediaObject.Image image = object;
        String path = "";
        if (item.isFromCollection && item.sendState == 0) {
            path = FilePathManager.getInstance().getFilePath(1, object.thumbnailObjectKey);
        } else {
            path = FilePathManager.getInstance().getFilePath(item.dialogId, 1, object.thumbnailObjectKey);
        }
        ImageRequest imageMode =
                ImageRequestFactory.createLocal(path, image.encryptKey);
        ImageLoader.getInstance().displayModelRoundedWithListener(imageView.getContext(), imageMode, imageView,
                R.drawable.nophotos, 3, null);
    }

    /**
     * Shares from outside a message only have a URL, so this loads it directly with no local file
     * or decryption.
     */
    private void bindShareImage(SGMediaObject.ShareImage data) {
        SGMediaObject.ShareImage shareImage = data;
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().display(context, shareImage.imageUrl, imageView, R.drawable.nophotos);
    }

    /**
     * Shows the bracketed File label, followed by the file title when it is non-empty.
     */
    private void bindFile(SGMediaObject.File data) {
        SGMediaObject.File file = data;
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.File)).append("]");
        if (!TextUtils.isEmpty(file.title)) {
            buffer.append(file.title);
        }
        contentView.setText(buffer.toString());
    }

    private void bindGroupGoods(SGMediaObject.GroupGoods data) {
        StringBuilder buffer = new StringBuilder();
        contentView.setVisibility(View.VISIBLE);
        // Unlike the other labels this one is a literal string, not a LocaleController lookup, so
        // it does not change with the app's language.
        buffer.append("[").append("群商品").append("]");
        if (!TextUtils.isEmpty(data.goodsName)) {
            buffer.append(data.goodsName);
        }
        contentView.setText(buffer.toString());
    }

    /**
     * Title is preferred and content is the fallback; for example, an empty title with content
     * "abc" gives the bracketed Link label followed by abc.
     */
    private void bindLink(SGMediaObject.Link data) {
        SGMediaObject.Link link = data;
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.Link)).append("]");
        if (!TextUtils.isEmpty(link.title)) {
            buffer.append(link.title);
        } else if (!TextUtils.isEmpty(link.content)) {
            buffer.append(link.content);
        }
        contentView.setText(buffer.toString());
    }

    private void bindGroupInvitation(SGMediaObject.GroupInvitation data) {
        SGMediaObject.GroupInvitation invitation = data;
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.GroupInvitationTitle)).append("]");
        // The GroupInvitationTips pattern receives the inviter's nickname first and the group
        // title second, so its placeholders must keep that order.
        buffer.append(String.format(LocaleController.getString("GroupInvitationTips", R.string.GroupInvitationTips), invitation.inviteFromNickName, invitation.groupTitle));
        contentView.setText(buffer.toString());
    }

    private void bindContact(SGMediaObject.Contact data) {
        SGMediaObject.Contact contact = data;
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.ContactCard)).append("]");
        // No emptiness check here: StringBuilder.append turns a null nickname into the text
        // "null", and bindChatRecord does the same with chatTitle.
        buffer.append(contact.nickname);
        contentView.setText(buffer.toString());
    }

    private void bindChatRecord(SGMediaObject.ChatRecord data) {
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.chat_record)).append("]");
        buffer.append(data.chatTitle);
        contentView.setText(buffer.toString());
    }

    /**
     * Same title-then-content rule as bindLink, read through the SharePageObject getters and shown
     * under the Link label.
     */
    private void bindSharePage(SharePageObject data) {
        SharePageObject sharePageObj = data;
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.Link)).append("]");
        if (!TextUtils.isEmpty(sharePageObj.getTitle())) {
            buffer.append(sharePageObj.getTitle());
        } else if (!TextUtils.isEmpty(sharePageObj.getContent())) {
            buffer.append(sharePageObj.getContent());
        }
        contentView.setText(buffer.toString());
    }

    /**
     * Shown verbatim with no bracketed label.
     */
    private void bindShareText(SGMediaObject.ShareText data) {
        contentView.setVisibility(View.VISIBLE);
        contentView.setText(data.text);
    }

    private void bindShareImageObj(ShareImageObject data) {
        ShareImageObject imgObj = data;
        imageView.setVisibility(View.VISIBLE);
        // Raw bytes take priority: they are written as a JPEG to a cache path named "image" plus
        // the current milliseconds, so each call creates a new file, which is then displayed.
        // Otherwise the embedded shareImage URL is used.
        if (imgObj.imageBytes != null && imgObj.imageBytes.length > 0) {
            String imagePath =
                    FilePathManager.getInstance().getCachePath(true, "image" + System.currentTimeMillis());
            MediaFileCache.saveBytesAsJpeg(imgObj.imageBytes, imagePath);
            ImageLoader.getInstance().display(context, imagePath, imageView, R.drawable.nophotos);
        } else if (!TextUtils.isEmpty(imgObj.shareImage.imageUrl)) {
            // Passing a null message means only the URL branch of bindMessageShareImage can run.
            bindMessageShareImage(null, imgObj.shareImage);
        }
    }

    /**
     * A non-empty URL wins. Otherwise, when a message is given, the encrypted local thumbnail is
     * loaded using the same path rule as bindImage; with neither, the view is shown and nothing is
     * loaded into it.
     */
    private void bindMessageShareImage(LMessage msg, SGMediaObject.ShareImage data) {
        imageView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(data.imageUrl)) {
            String imagePath = data.imageUrl;
            ImageLoader.getInstance().display(context, imagePath, imageView, R.drawable.nophotos);
        } else if (msg != null) {
            String path = "";
            if (msg.isFromCollection && msg.sendState == 0) {
                path = FilePathManager.getInstance().getFilePath(1, data.thumbnailObjectKey);
            } else {
                path = FilePathManager.getInstance().getFilePath(msg.dialogId, 1, data.thumbnailObjectKey);
            }
            ImageRequest imageMode =
                    ImageRequestFactory.createLocal(path, data.encryptKey);
            ImageLoader.getInstance().displayModelRoundedWithListener(imageView.getContext(), imageMode, imageView,
                    R.drawable.nophotos, 3, null);
        }
    }

    /**
     * Same title-then-description fallback as bindGameInvitation, under the GameInvitation label.
     */
    private void bindShareGame(ShareGameObject data) {
        ShareGameObject shareGameObj = data;
        contentView.setVisibility(View.VISIBLE);
        StringBuilder buffer = new StringBuilder();
        buffer.append("[").append(LocaleController.getString(R.string.GameInvitation)).append("]");
        if (!TextUtils.isEmpty(shareGameObj.title)) {
            buffer.append(shareGameObj.title);
        } else if (!TextUtils.isEmpty(shareGameObj.description)) {
            buffer.append(shareGameObj.description);
        }
        contentView.setText(buffer.toString());
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_dialog_forward_confirm_send) {
            if (callback != null) {
                String text = inputView.getText().toString().trim();
                callback.onSend(text);
            }
        }
    }

    /**
     * Implemented by callers of the show methods; onSend receives the trimmed note typed into the
     * dialog's input field.
     */
    public interface ForwardConfirmCallback {
        void onSend(String text);
    }
}
