package org.telegram.messenger;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Locale;

import org.sydetix.R;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLNotificationObject;
import org.telegram.xlnet.XLNotificationStore;

/**
 * Chat helpers: avatars, the view type of a message and its short text, names, the common error
 * answers and small file and text utilities.
 *
 * View types: 100 text, 103 shared text, 200 image, 206 third-party image, 300 audio, 400 video,
 * 500 location, 600 file, 700 contact card, 900 group invitation, 1000 link, 1100 shared link,
 * 1150 red packet, 1151 Alipay red packet, 1160 reward, 1170 demand, 1180 donation, 1200 bill,
 * 1300 transfer, 1350-1380 robot cards, 1400 game invitation, 1500/1600 voice/video call,
 * 1800 Jrmf red packet, 1950 chat record, 11211 group goods. A reply adds 2 where a reply cell
 * exists. Notifications use their own display type; Integer.MAX_VALUE is an unknown message.
 */
public class AvatarLoader {

    public static class ImageSize {
        public int width;
        public int height;

        ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Shows the avatar of key: the cached file when there is one, else the file on the user file
     * server (a full address is loaded as it is). defaultRes shows while loading and on failure.
     */
    public static void loadAvatar(ImageView view, String key, int defaultRes) {
        if (TextUtils.isEmpty(key)) {
            Glide.clear(view);
            view.setImageResource(defaultRes);
            return;
        }
        Object model;
        File cached = new File(FilePathManager.getInstance().getFilePath(key));
        if (cached.exists()) {
            model = cached;
        } else {
            model = AvatarHelper.getInstance().getAvatarUrl(true, key);
        }
        Glide.with(view.getContext()).load(model).placeholder(defaultRes).error(defaultRes).dontAnimate().into(view);
    }

    /**
     * Shows the message for the errors every screen treats alike (timeout, network, busy,
     * frozen account, too many requests). Returns false for any other code, which the caller
     * then handles.
     */
    public static boolean handleErrorCode(Context context, int errorCode) {
        int res;
        if (errorCode == AppConstants.REQUEST_TIMEOUT) {
            res = R.string.RequestTimeout;
        } else if (errorCode == AppConstants.NETWORK_ERROR) {
            res = R.string.NetworkError;
        } else if (errorCode == AppConstants.NETWORK_BUSY || errorCode == ErrorCode.SEND_TOO_OFTEN_ERR.getErrorCode()) {
            res = R.string.NetworkBusy;
        } else if (errorCode == ErrorCode.ERR_OPERATION_FREQUENT.getErrorCode()) {
            res = R.string.FrequentOperation;
        } else if (errorCode == ErrorCode.ERR_FUNCTION_NOT_AVAILABLE.getErrorCode()) {
            res = R.string.account_frozen_now;
        } else {
            return false;
        }
        if (context != null) {
            Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    public static boolean isTimeoutError(Context context, int errorCode) {
        return errorCode == AppConstants.REQUEST_TIMEOUT;
    }

    /** The notification a system message carries, or null when it cannot be read. */
    public static XLNotificationObject buildNotification(LMessage message) {
        return XLNotificationStore.Instance().SGdeserialize(message.mediaConstructor, message.msgPreContent);
    }

    private static int localTipType(int constructor) {
        if (constructor == SGLocalModels.EncryptNotification.typeId) {
            return 10301;
        } else if (constructor == SGLocalModels.EncryptTips.typeId) {
            return 10401;
        } else if (constructor == SGLocalModels.SendFailTips.typeId) {
            return 10901;
        } else if (constructor == SGLocalModels.NewFriendTips.typeId) {
            return 10001;
        }
        return -1;
    }

    /** View type of a message (see the class comment). */
    public static int getDisplayType(LMessage message) {
        int local = localTipType(message.mediaConstructor);
        if (local >= 0) {
            return local;
        }
        if (XLNotificationStore.Instance().contain(message.mediaConstructor)) {
            XLNotificationObject notification = buildNotification(message);
            return notification == null ? Integer.MAX_VALUE : notification.getDisplayType();
        }
        int type = message.mediaFlag ? getDisplayType(message.mediaConstructor) : 100;
        if (message.msgCategory == 2) {
            switch (type) {
                case 100: case 200: case 206: case 300: case 400: case 500: case 600: case 700:
                case 1000: case 1360: case 1950:
                    return type + 2;
            }
        }
        return type;
    }

    /**
     * View type of a kind of message (see the class comment); for a notification, the type its
     * kind shows as.
     */
    public static int getDisplayType(int constructor) {
        int local = localTipType(constructor);
        if (local >= 0) {
            return local;
        }
        if (XLNotificationStore.Instance().contain(constructor)) {
            XLNotificationObject notification = XLNotificationStore.Instance().SGdeserialize(constructor, "{}");
            return notification == null ? Integer.MAX_VALUE : notification.getDisplayType();
        }
        if (constructor == 0) {
            return 100;
        } else if (constructor == SGMediaObject.ShareText.constructor) {
            return 103;
        } else if (constructor == SGMediaObject.Image.constructor || constructor == SGMediaObject.GifImage.constructor
                || constructor == SGMediaObject.ShareImage.constructor) {
            return 200;
        } else if (constructor == SGMediaObject.ThirdImg.constructor) {
            return 206;
        } else if (constructor == SGMediaObject.Audio.constructor) {
            return 300;
        } else if (constructor == SGMediaObject.Video.constructor) {
            return 400;
        } else if (constructor == SGMediaObject.Location.constructor) {
            return 500;
        } else if (constructor == SGMediaObject.File.constructor) {
            return 600;
        } else if (constructor == SGMediaObject.Contact.constructor) {
            return 700;
        } else if (constructor == SGMediaObject.GroupInvitation.constructor) {
            return 900;
        } else if (constructor == SGMediaObject.Link.constructor) {
            return 1000;
        } else if (constructor == SGMediaObject.ShareLink.constructor) {
            return 1100;
        } else if (constructor == SGMediaObject.AlipayRedPacket.constructor) {
            return 1151;
        } else if (constructor == SGMediaObject.RedPacket.constructor) {
            return 1150;
        } else if (constructor == SGMediaObject.RewardGoldenBean.constructor) {
            return 1160;
        } else if (constructor == SGMediaObject.DemandGoldenBean.constructor) {
            return 1170;
        } else if (constructor == SGMediaObject.DonateGoldenBean.constructor) {
            return 1180;
        } else if (constructor == SGMediaObject.Groupbill.constructor) {
            return 1200;
        } else if (constructor == SGMediaObject.Transfer.constructor) {
            return 1300;
        } else if (constructor == SGMediaObject.RobotReplyCard.constructor) {
            return 1350;
        } else if (constructor == SGMediaObject.RobotShareImage.constructor) {
            return 1360;
        } else if (constructor == SGMediaObject.RobotShareCard.constructor) {
            return 1370;
        } else if (constructor == SGMediaObject.RobotShareCombatCard.constructor) {
            return 1375;
        } else if (constructor == SGMediaObject.RobotShareCardWithH5.constructor) {
            return 1380;
        } else if (constructor == SGMediaObject.GameInvitation.constructor) {
            return 1400;
        } else if (constructor == SGMediaObject.VoiceChat.constructor) {
            return 1500;
        } else if (constructor == SGMediaObject.VideoChat.constructor) {
            return 1600;
        } else if (constructor == SGMediaObject.JrmfRedPacket.constructor) {
            return 1800;
        } else if (constructor == SGMediaObject.ChatRecord.constructor) {
            return 1950;
        } else if (constructor == SGMediaObject.GroupGoods.constructor) {
            return 11211;
        }
        return Integer.MAX_VALUE;
    }

    /** Short text of a message of the view type: the text itself, or the kind in brackets. */
    public static String formatContent(int type, int constructor, String content) {
        int res;
        switch (type) {
            case 100: case 102: case 103:
                return content == null ? "" : content;
            case 200: case 202: case 206: case 208: case 1360: case 1362:
                res = R.string.Photo;
                break;
            case 300: case 302:
                res = R.string.Audio;
                break;
            case 400: case 402:
                res = R.string.Video;
                break;
            case 500: case 502:
                res = R.string.Location;
                break;
            case 600: case 602:
                res = R.string.File;
                break;
            case 700: case 702:
                res = R.string.ContactCard;
                break;
            case 900:
                res = R.string.GroupInvitationTitle;
                break;
            case 1000: case 1002: case 1100:
                res = R.string.Link;
                break;
            case 1150: case 1151: case 1800:
                res = R.string.RedPacket;
                break;
            case 1160:
                res = R.string.Reward;
                break;
            case 1170:
                res = R.string.Demand;
                break;
            case 1180:
                res = R.string.Donate;
                break;
            case 1200:
                res = R.string.Bill;
                break;
            case 1300:
                res = R.string.Transfer;
                break;
            case 1350: case 1370: case 1375: case 1380:
                res = R.string.robot;
                break;
            case 1400:
                res = R.string.GameInvitation;
                break;
            case 1500:
                res = R.string.VoiceChat;
                break;
            case 1600:
                res = R.string.VideoChat;
                break;
            case 1900:
                res = R.string.shake_shake;
                break;
            case 1950: case 1952:
                res = R.string.chat_record;
                break;
            case 11211:
                res = R.string.Goods;
                break;
            default:
                res = R.string.unsupport_msg_type;
        }
        return "[" + LocaleController.getString(res) + "]";
    }

    /** The text a message shows in previews: a notification's text, the text, or its kind. */
    public static String getMessageText(LMessage message) {
        if (XLNotificationStore.Instance().contain(message.mediaConstructor)) {
            XLNotificationObject notification = buildNotification(message);
            return notification == null ? "" : notification.getText();
        }
        int type = message.mediaFlag ? getDisplayType(message.mediaConstructor) : 100;
        return formatContent(type, message.mediaConstructor, message.msgPostContent);
    }

    /** Last-message line of the dialog list; in groups, others' messages carry the sender's name. */
    public static String getDialogContent(LDialog dialog) {
        int constructor = dialog.topMessageMediaConstructor;
        if (XLNotificationStore.Instance().contain(constructor)) {
            XLNotificationObject notification = XLNotificationStore.Instance().SGdeserialize(constructor, dialog.topMessagePreContent);
            return notification == null ? "" : notification.getText();
        }
        int type = dialog.topMessageMediaFlag ? getDisplayType(constructor) : 100;
        String content = formatContent(type, constructor, dialog.topMessagePostContent);
        if (dialog.groupFlag && !dialog.topMessageIsOut && !TextUtils.isEmpty(dialog.topMessageSrcName)) {
            return dialog.topMessageSrcName + ": " + content;
        }
        return content;
    }

    /** Name shown for a user nothing else is known about: the id with its middle masked. */
    public static String getDisplayName(long uin) {
        return LocaleController.maskPhone(2, 2, String.valueOf(uin));
    }

    /** At most max characters of text, "..." marking a cut. */
    public static String limitLength(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    public static boolean isGroupDialog(long dialogId) {
        return dialogId > 10000000000L;
    }

    /** Prefix of the preference keys kept per user. */
    public static String getPrefix(long uin) {
        return String.valueOf(uin);
    }

    /** Bubble size of an image: the longer side fits 150dp, the shorter is at least 60dp. */
    public static ImageSize computeImageSize(int width, int height) {
        int max = AndroidUtilities.dp(150);
        int min = AndroidUtilities.dp(60);
        if (width <= 0 || height <= 0) {
            return new ImageSize(max, max);
        }
        float scale = (float) max / Math.max(width, height);
        int w = Math.max(min, Math.round(width * scale));
        int h = Math.max(min, Math.round(height * scale));
        return new ImageSize(Math.min(w, max), Math.min(h, max));
    }

    /**
     * A file extension with its leading dot; an empty one takes the first default, or "" when no
     * default is given.
     */
    public static String resolveExtension(String extension, String... defaults) {
        if (TextUtils.isEmpty(extension)) {
            return defaults.length > 0 ? defaults[0] : "";
        }
        return extension.startsWith(".") ? extension : "." + extension;
    }

    /** Length of a video as "mm:ss", or "" when it cannot be read. */
    public static String getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long millis = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long seconds = (millis + 500) / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException ignored) {
            }
        }
    }

    /** Text of a file written encrypted with the key (or plain, with an empty key); "" on failure. */
    public static String readDecryptedFile(String path, String encryptKey) {
        File file = new File(path);
        try (InputStream in = TextUtils.isEmpty(encryptKey) ? new FileInputStream(file)
                : IsaacCipher.decryptToInputStream(encryptKey, file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
