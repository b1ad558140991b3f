/*
 * Builds LMessage records: outgoing text and media messages, local tip and notification entries,
 * reply quotes, and conversions from other message shapes. Most outgoing builders start from
 * createTextMessage, which fills in the sender, the timestamps, the fixed state codes and the
 * dialog's burn-after-reading setting, and then assigns the ids. Media builders then set mediaFlag
 * and uploadFlag, put the media object's constructor in mediaConstructor and its JSON in
 * mediaAttribute, and sometimes keep a local path or a remote URL in filePath. The local tip
 * builders skip createTextMessage and set localId, msgId and dialogId themselves. The current user
 * comes from UserManager and dialog data from DialogManager, and both are read at build time.
 */
package org.sydetix.business.message;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velnetor.rplib.bean.EnvelopeBean;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.db.greendao.bean.ReferenceDialogMessage;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.net.http.bean.gifbean.GifImgBean;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;

public class MessageBuilder {

    //======================发送普通的消息=====================
    public static LMessage createTextMessage(long destUin, String content) {
        // Base for every create...Message builder here except the local tip and notification
        // builders. Media builders call it with content "" (createShareTextMessage passes the
        // shared text) and then overwrite only media fields, so the sender, time, states and burn
        // flag set here hold for all of them.
        LMessage message = new LMessage();
        message.sendState = 3;
        message.readState = 0;
        message.msgSendTime = System.currentTimeMillis();
        // Derived from the same millisecond value as msgSendTime, so the two fields always
        // describe the same instant.
        message.msgSendTimeDate = DensityUtils.formatDate(message.msgSendTime);
        message.srcUin = UserManager.getInstance().getCurrentUin();
        message.destUin = destUin;
        message.msgPostContent = content;
        message.isOut = true;
        message.senderCategory = 8;
        message.msgCategory = 1;

        LDialog dialog = DialogManager.getInstance().getDialog(destUin);
        // Copied from the dialog once, when the message is built. A missing dialog gives false,
        // and changing the dialog's setting later does not touch messages already built.
        message.burnAfterReadingFlag = dialog != null && dialog.burnAfterReadingFlag;

        // Called last, after destUin, srcUin and msgSendTime are set on the message.
        message.initDialogIdAndLocalId();
        return message;
    }

    public static LMessage createImageMessage(long destUin, String imagePath, boolean shareImageFlag) {
        // Built with empty text. buildImage needs this message because each object key comes from
        // newObjectKey(message).
        LMessage message = createTextMessage(destUin, "");
        SGMediaObject.Image image = buildImage(message, imagePath, shareImageFlag);
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = image.getConstructor();
        message.mediaAttribute = image.toJSONString();
        // filePath keeps the local source path, while mediaAttribute carries the generated object
        // keys, the size and the encryption key.
        message.filePath = imagePath;
        return message;
    }

    public static LMessage createFileMessage(long destUin, SGMediaObject.File file) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.File.constructor;
        // Taken before fileKey is replaced below; otherwise the caller's original key would be
        // lost. The caller's File object is itself modified by this method.
        message.filePath = file.fileKey;
        // Keeps only the text after the last dot, lower-cased, so "Report.Final.PDF" becomes
        // "pdf". An extension with no dot, such as "PDF", is kept as it is, case included.
        if (!TextUtils.isEmpty(file.extension) && file.extension.contains(".")) {
            file.extension = file.extension.substring(file.extension.lastIndexOf(".") + 1).toLowerCase();
        }
        // The new key is a generated name, a dot and the stored extension, for example key +
        // ".pdf". An empty extension gives a key ending in a bare dot.
        file.fileKey = AvatarHelper.getInstance().generateKey() + "." + file.extension;

        message.mediaAttribute = file.toJSONString();
        return message;
    }

    public static LMessage createAudioMessage(long destUin, SGMediaObject.Audio audio) {
        // Sets a fresh key on the caller's Audio object before it is serialised below, so the key
        // travels inside mediaAttribute.
        audio.encryptKey = IsaacCipher.KeyGenerator.generateKey();

        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Audio.constructor;
        message.mediaAttribute = audio.toJSONString();
        return message;
    }

    public static LMessage createVideoMessage(long destUin, String filePath, String duringStr) {
        LMessage message = createTextMessage(destUin, "");
        // The video key and the thumbnail key come from two separate newObjectKey calls on the
        // same message.
        String videoObjectKey = AvatarHelper.getInstance().newObjectKey(message) + ".mp4";
        String thumbnailObjectKey = AvatarHelper.getInstance().newObjectKey(message) + ".mp4";

        SGMediaObject.Video video = new SGMediaObject.Video();
        video.videoObjectKey = videoObjectKey;
        video.thumbnailObjectKey = thumbnailObjectKey;
        video.during = duringStr;
        // Stored with its leading dot, unlike createFileMessage, which strips the dot from a file
        // extension.
        video.extension = ".mp4";
        video.encryptKey = IsaacCipher.KeyGenerator.generateKey();

        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Video.constructor;
        message.mediaAttribute = video.toJSONString();
        message.filePath = filePath;
        return message;
    }

    public static LMessage createLinkMessage(long destUin, SGMediaObject.Link link) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Link.constructor;
        message.mediaAttribute = link.toJSONString();
        return message;
    }

    public static LMessage createGroupInvitationMessage(long destUin, SGMediaObject.GroupInvitation groupInvitation) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.GroupInvitation.constructor;
        message.mediaAttribute = groupInvitation.toJSONString();
        return message;
    }

    public static LMessage createContactMessage(long destUin, SGMediaObject.Contact contact) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.Contact.constructor;
        message.mediaAttribute = contact.toJSONString();
        return message;
    }

    public static LMessage createGroupGoodsMessage(long destUin, SGMediaObject.GroupGoods groupGoods) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.GroupGoods.constructor;
        message.mediaAttribute = groupGoods.toJSONString();
        return message;
    }

    public static LMessage createGameInvitationMessage(long destUin, SGMediaObject.GameInvitation gameInvitation) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.GameInvitation.constructor;
        message.mediaAttribute = gameInvitation.toJSONString();
        return message;
    }

    public static LMessage createGameInvitationMessageAlt(long destUin, SGMediaObject.GameInvitation gameInvitation) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.GameInvitation.constructor;
        message.mediaAttribute = gameInvitation.toJSONString();
        return message;
    }

    public static LMessage createShareTextMessage(long destUin, SGMediaObject.ShareText shareText) {
        // Unlike the other media builders, the shared text also becomes the message's plain
        // content.
        LMessage message = createTextMessage(destUin, shareText.text);
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = shareText.getConstructor();
        message.mediaAttribute = shareText.toJSONString();
        return message;
    }

    public static LMessage createChatRecordMessage(long destUin, SGMediaObject.ChatRecord chatRecord) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.ChatRecord.constructor;
        message.mediaAttribute = chatRecord.toJSONString();

        // The only builder here that keeps the media object itself on the message as well as its
        // JSON form.
        message.mediaObject = chatRecord;

        return message;
    }

    public static LMessage createRedPacketMessage(long destUin, SGMediaObject.JrmfRedPacket redPacket) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = SGMediaObject.JrmfRedPacket.constructor;
        message.mediaAttribute = redPacket.toJSONString();
        return message;
    }

    /**
     * Fills a red-packet object from the envelope data. The sender is always the current user, and
     * category follows groupFlag: 2 for a group, 1 otherwise.
     */
    public static SGMediaObject.JrmfRedPacket buildRedPacket(EnvelopeBean envelopeBean, long destUid, boolean groupFlag) {
        SGMediaObject.JrmfRedPacket redPacket = new SGMediaObject.JrmfRedPacket();
        redPacket.redPacketId = envelopeBean.getEnvelopesID();
        redPacket.category = (byte) (groupFlag ? 2 : 1);
        redPacket.senderId = UserManager.getInstance().getCurrentUin();
        redPacket.destId = destUid;
        redPacket.groupFlag = groupFlag;
        redPacket.redPacketName = envelopeBean.getEnvelopeName();
        redPacket.blessing = envelopeBean.getEnvelopeMessage();

        return redPacket;
    }

    //=================回复消息========================
    public static ReferenceDialogMessage buildReferenceMessage(LMessage msg) {

        // Copies the fields a quoted reply needs from msg. Sender and receiver names are looked up
        // now, so the quote keeps the names that were shown at reply time.
        ReferenceDialogMessage message = new ReferenceDialogMessage();
        message.msgId = msg.msgId;
        message.srcUin = msg.srcUin;
        message.srcName = DialogManager.getInstance().getDisplayName(0, msg.srcUin);
        message.destUin = msg.destUin;
        message.destName = DialogManager.getInstance().getDisplayName(0, msg.destUin);
        message.msgPreContent = msg.msgPreContent;
        message.msgPostContent = msg.msgPostContent;
        message.mediaFlag = msg.mediaFlag;
        message.mediaConstructor = msg.mediaConstructor;
        message.mediaAttribute = msg.mediaAttribute;
        message.msgSendTime = msg.msgSendTime;
        return message;
    }

    private static SGMediaObject.Image buildImage(LMessage msg, String imagePath, boolean shareImageFlag) {
        String prefixExtension = FilePathManager.getInstance().getExtension(imagePath);
        String extension = AvatarLoader.resolveExtension(prefixExtension, new String[]{".jpg"});
        // Built before the branch below, so the original key keeps this resolved extension even in
        // the GIF branch, which later sets extension to ".gif".
        String originalObjectKey = AvatarHelper.getInstance().newObjectKey(msg) + extension;
        String thumbnailObjectKey;
        SGMediaObject.Image image;
        // Sharing is checked first, so a shared GIF still becomes a ShareImage with a thumbnail
        // key. Only an unshared GIF gets a GifImage and an empty thumbnail key.
        if (shareImageFlag) {
            thumbnailObjectKey = AvatarHelper.getInstance().newObjectKey(msg) + extension;
            image = new SGMediaObject.ShareImage();
        } else if (!ImageFileHelper.getExtension(imagePath).equals("gif")) {
            thumbnailObjectKey = AvatarHelper.getInstance().newObjectKey(msg) + extension;
            image = new SGMediaObject.Image();
        } else {
            thumbnailObjectKey = "";
            image = new SGMediaObject.GifImage();
            extension = ".gif";
        }
        image.thumbnailObjectKey = thumbnailObjectKey;
        image.originalObjectKey = originalObjectKey;
        image.extension = extension;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decodes only the header: no pixel memory is allocated, and only outWidth and outHeight
        // are filled. If decoding fails, both are -1, and that value is stored as the size.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);

        image.width = opts.outWidth;
        image.height = opts.outHeight;
        // Each image gets its own freshly generated encryption key.
        image.encryptKey = IsaacCipher.KeyGenerator.generateKey();
        return image;
    }

    //=========================生成非发送消息====================
    public static LMessage createEncryptNotificationMessage(long destUin, SGLocalModels.EncryptNotification encryptNotification) {
        // Bypasses createTextMessage, so there is no sender, send time or send state. localId is
        // the fixed value 5 and msgId copies it, so every encryption notification gets the same
        // id, and dialogId is simply the peer uin.
        LMessage message = new LMessage();
        message.senderCategory = 8;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalModels.EncryptNotification.typeId;
        // Serialised with fastjson directly, not through a toJSONString method on the model.
        message.mediaAttribute = JSON.toJSONString(encryptNotification);
        message.destUin = destUin;
        message.localId = 5L;
        message.msgId = message.localId;
        message.dialogId = destUin;
        return message;
    }

    /**
     * Same fixed-id pattern with localId 1 and no mediaAttribute; only the constructor tells what
     * the entry is.
     */
    public static LMessage createEncryptTipsMessage(long destUin) {
        LMessage message = new LMessage();
        message.senderCategory = 1;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalModels.EncryptTips.typeId;

        message.destUin = destUin;
        message.localId = 1L;
        message.msgId = message.localId;
        message.dialogId = destUin;
        return message;
    }

    public static LMessage createSendFailTipsMessage(long destUin) {
        LMessage message = new LMessage();
        message.senderCategory = 1;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalModels.SendFailTips.typeId;

        message.destUin = destUin;
        message.msgSendTime = System.currentTimeMillis();
        // Unlike the fixed-id tips, this one takes its ids from initDialogIdAndLocalId after
        // msgSendTime is set. msgId then copies localId, and dialogId is overwritten with destUin
        // whatever the call assigned.
        message.initDialogIdAndLocalId();

        message.msgId = message.localId;
        message.dialogId = destUin;
        return message;
    }

    public static LMessage createNewFriendTipsMessage(long destUin) {
        LMessage message = new LMessage();
        message.senderCategory = 1;
        message.mediaFlag = true;
        message.mediaConstructor = SGLocalModels.NewFriendTips.typeId;

        message.destUin = destUin;
        message.msgSendTime = System.currentTimeMillis();
        message.initDialogIdAndLocalId();

        message.msgId = message.localId;
        message.dialogId = destUin;
        return message;
    }

    /**
     * Returns a new message copied from msg, with its media turned into text. getMessageText runs
     * before the media fields are cleared, so it still sees them. The clearing applies only to the
     * new object.
     */
    public static LMessage copyAsPlainMessage(LMessage msg) {
        LMessage message = new LMessage();
        message.copy(msg);

        message.msgPostContent = AvatarLoader.getMessageText(message);
        message.mediaFlag = false;
        message.mediaAttribute = "";
        message.mediaConstructor = 0;

        return message;
    }

    public static SGMediaObject.ThirdImg toThirdImg(GifImgBean gifImg) {
        // Maps a GIF search result to a ThirdImg; the extension is always ".gif", whatever the URL
        // holds.
        SGMediaObject.ThirdImg thirdImg = new SGMediaObject.ThirdImg();
        thirdImg.fixedUrl = gifImg.fixedUrl;
        thirdImg.url = gifImg.url;
        thirdImg.extension = ".gif";
        thirdImg.height = gifImg.height;
        thirdImg.width = gifImg.width;
        thirdImg.size = gifImg.size;
        return thirdImg;
    }

    public static LMessage createGifMessage(long destUin, GifImgBean gifImg) {
        SGMediaObject.ThirdImg thirdImg = toThirdImg(gifImg);
        return createThirdImgMessage(destUin, thirdImg);
    }

    public static LMessage createThirdImgMessage(long destUin, SGMediaObject.ThirdImg thirdImg) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = thirdImg.getConstructor();
        message.mediaAttribute = thirdImg.toJSONString();
        // filePath holds the remote fixed URL here, not a local file path.
        message.filePath = thirdImg.fixedUrl;
        return message;
    }

    public static LMessage createRobotShareImageMessage(long destUin, SGMediaObject.RobotShareImage robotImage) {
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = robotImage.getConstructor();
        message.mediaAttribute = robotImage.toJSONString();
        // As with third-party images, filePath gets a remote image URL.
        message.filePath = robotImage.imageUrl;
        return message;
    }

    public static LMessage createMediaMessage(long destUin, SGMediaObject mediaObject) {
        // Generic builder for any media object; the constructor and the JSON both come from the
        // object itself.
        LMessage message = createTextMessage(destUin, "");
        message.mediaFlag = true;
        message.uploadFlag = true;
        message.mediaConstructor = mediaObject.getConstructor();
        message.mediaAttribute = mediaObject.toJSONString();
        return message;
    }

    /**
     * Converts a chat-record item into an LMessage. localId reuses the item's msgId, and
     * sendState, readState and isOut stay at the LMessage defaults.
     */
    public static LMessage fromChatMsgItem(long dialogId, SGMediaObject.ChatMsgItem message) {
        LMessage lMessage = new LMessage();
        lMessage.msgId = message.msgId;
        lMessage.localId = message.msgId;
        lMessage.dialogId = dialogId;
        lMessage.srcUin = message.srcId;
        lMessage.destUin = message.destId;
        lMessage.mediaConstructor = message.mediaConstructor;
        lMessage.mediaAttribute = message.mediaAttribute;
        lMessage.msgPreContent = message.msgPreContent;
        lMessage.msgPostContent = message.msgPostContent;
        lMessage.msgSendTime = message.msgSendTime;

        // Derived rather than copied: a constructor of 0 gives mediaFlag false, the same pairing
        // copyAsPlainMessage uses, and any other value marks the message as media.
        lMessage.mediaFlag = message.mediaConstructor != 0;
        return lMessage;
    }
}
