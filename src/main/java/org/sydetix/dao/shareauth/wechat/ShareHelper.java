/*
 * Builds and sends one WeChat request per call. A link takes priority over an image, and an image
 * is used only when its path names an existing file. A message with neither returns false without
 * sending. The return value is whatever sendReq reports.
 */
package org.sydetix.dao.shareauth.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Sends a ShareMessage to WeChat, to a chat or, with timeline, to Moments. A message with a link is
 * shared as a web page, otherwise its local image is shared. The result comes back through
 * WXEntryActivity.
 */
public class ShareHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final int THUMB_SIZE = 150;

    private ShareHelper() {
    }

    public static boolean send(Context context, ShareMessage message, boolean timeline) {
        // A new API object is created and registered with the app id on every send.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        WXMediaMessage mediaMessage;
        if (!TextUtils.isEmpty(message.getLinkUrl())) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = message.getLinkUrl();
            mediaMessage = new WXMediaMessage(webpage);
            mediaMessage.title = message.getTitle();
            mediaMessage.description = message.getDescription();
            // Despite its name, thumbUrl must be a local file path: loadThumb reads only existing
            // files, so a remote URL gives no thumbnail and the page is sent without one.
            Bitmap thumb = loadThumb(message.getThumbUrl());
            if (thumb != null) {
                mediaMessage.setThumbImage(thumb);
            }
        } else if (!TextUtils.isEmpty(message.getImagePath()) && new File(message.getImagePath()).exists()) {
            WXImageObject image = new WXImageObject();
            image.imagePath = message.getImagePath();
            mediaMessage = new WXMediaMessage(image);
            // The shared image is decoded a second time to serve as its own thumbnail.
            Bitmap thumb = loadThumb(message.getImagePath());
            if (thumb != null) {
                mediaMessage.setThumbImage(thumb);
            }
        } else {
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the current time in milliseconds, so two sends in the same
        // millisecond share an id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    /**
     * Only a local file can be used, scaled to a small square.
     */
    private static Bitmap loadThumb(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Always 150 by 150 with no aspect kept: a 600 by 300 image is squashed to 150 by 150.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // createScaledBitmap can hand back the same bitmap when no scaling is needed, so recycling
        // it then would recycle the returned thumbnail.
        if (thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }
}
