/*
 * Recognises share and third-party login requests that arrive as ACTION_SEND intents and turns
 * their extras into request objects. A share is recognised by the "share_type" extra being one of
 * four values. getShareMsgType maps that value to a message type, which parseShareObj uses to
 * choose the extras to read. A login request is recognised by "action_auth_third" equal to
 * "third_login". The parse methods return null when the intent does not match or reading throws,
 * and report the app id to GameApi on most successful parses.
 */
package org.sydetix.share.api;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.sydetix.dao.game.api.GameApi;
import org.sydetix.dao.shareauth.ShareMsgType;
import org.sydetix.dao.shareauth.model.AuthThirdObj;
import org.sydetix.dao.shareauth.model.ShareGameObj;
import org.sydetix.dao.shareauth.model.ShareImageObj;
import org.sydetix.dao.shareauth.model.ShareObjBase;
import org.sydetix.dao.shareauth.model.ShareTextObj;
import org.sydetix.dao.shareauth.model.ShareVideoObj;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.sgnet.SGMediaObject;

public class ShareIntentParser {
    /**
     * Only the four known type values count; a missing or empty "share_type" is not a share.
     */
    private static boolean isShareType(Intent intent) {
        String type = intent.getStringExtra("share_type");
        if (!TextUtils.isEmpty(type)) {
            return type.equals("t_text") || type.equals("t_image")
                    || type.equals("t_video") || type.equals("t_game");
        }
        return false;
    }

    public static boolean isShareIntent(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction()) && isShareType(intent);
    }

    public static boolean isAuthIntent(Intent intent) {
        return Intent.ACTION_SEND.equals(intent.getAction())
                && intent.getStringExtra("action_auth_third") != null
                && intent.getStringExtra("action_auth_third").equals("third_login");
    }

    /**
     * Returns null for any value outside the four types. isShareIntent rejects those same intents,
     * so a recognised share always gets a non-null type here.
     */
    public static ShareMsgType getShareMsgType(Intent intent) {
        if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_text")) {
            return ShareMsgType.SHARE_TEXT;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_image")) {
            return ShareMsgType.SHARE_IMG;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_video")) {
            return ShareMsgType.SHARE_VIDEO;
        } else if (intent.getStringExtra("share_type") != null && intent.getStringExtra("share_type").equals("t_game")) {
            return ShareMsgType.SHARE_GAME;
        }
        return null;
    }

    /**
     * Returns null when the intent is not a share or anything throws, including a null type
     * reaching the switch. App id, caller package and transaction are read once and used by all
     * four object kinds.
     */
    public static ShareObjBase parseShareObj(ShareMsgType type, Intent intent) {
        ShareObjBase mShareObj = null;
        try {
            if (isShareIntent(intent)) {
                String appId = intent.getStringExtra("appId");
                String packageName = intent.getStringExtra("third_packageName");
                String transaction = intent.getStringExtra("sgapi_basereq_transaction");
                switch (type) {
                    case SHARE_TEXT:
                        SGMediaObject.ShareText shareText = new SGMediaObject.ShareText();
                        shareText.text = intent.getStringExtra("text_content");
                        shareText.title = intent.getStringExtra("sg_object_title");
                        GameApi.reportGeneralizeGameShare(appId);
                        mShareObj = new ShareTextObj(packageName, appId, transaction, shareText);
                        break;
                    // Both the image path and the raw image bytes are kept; either may be null if
                    // the caller did not send it.
                    case SHARE_IMG:
                        SGMediaObject.ShareImage shareImage = new SGMediaObject.ShareImage();
                        shareImage.text = intent.getStringExtra("text_content");
                        shareImage.title = intent.getStringExtra("sg_object_title");
                        shareImage.imageUrl = intent.getStringExtra("image_image_path");

                        byte[] content = intent.getByteArrayExtra("image_image_data");
                        ShareImageObj obj = new ShareImageObj(packageName, appId, transaction, content);
                        obj.image = shareImage;
                        mShareObj = obj;
                        GameApi.reportGeneralizeGameShare(appId);
                        break;
                    // Video shares carry only the path and, unlike the other three kinds, make no
                    // GameApi report.
                    case SHARE_VIDEO:
                        String videoPath = intent.getStringExtra("video_video_path");
                        mShareObj = new ShareVideoObj(packageName, appId, transaction, videoPath);
                        break;
                    // Game shares carry room id and token, title, description, image path and
                    // bytes, and per-platform download URLs.
                    case SHARE_GAME:
                        ShareGameObj gameObj = new ShareGameObj(packageName, appId, transaction);
                        gameObj.roomId = intent.getStringExtra("game_room_id");
                        gameObj.roomToken = intent.getStringExtra("game_room_token");
                        gameObj.title = intent.getStringExtra("sg_object_title");
                        gameObj.desc = intent.getStringExtra("sg_object_desc");
                        gameObj.imagePath = intent.getStringExtra("game_image_path");
                        gameObj.imageData = intent.getByteArrayExtra("game_image_data");
                        gameObj.iosDownloadUrl = intent.getStringExtra("game_ios_download_url");
                        gameObj.androidDownloadUrl = intent.getStringExtra("game_android_download_url");
                        GameApi.reportGeneralizeGameShare(appId);
                        mShareObj = gameObj;
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LogUtils.log("SDKUtils", e.getMessage() + " " + Log.getStackTraceString(e));
            mShareObj = null;
        }
        return mShareObj;
    }

    /**
     * Returns null unless the intent is a third-party login request. The state extra is kept so
     * ApiIntents can echo it in the reply, and a click is reported for the app id.
     */
    public static AuthThirdObj parseAuthObj(Intent intent) {
        AuthThirdObj thirdLoginObj = null;
        try {
            if (!isAuthIntent(intent)) {
                return null;
            }

            thirdLoginObj = new AuthThirdObj();
            String appId = intent.getStringExtra("appId");
            thirdLoginObj.setAppId(appId);
            thirdLoginObj.setAppName(intent.getStringExtra("appName"));
            thirdLoginObj.setPackageName(intent.getStringExtra("third_packageName"));
            thirdLoginObj.setAppIconUrl(intent.getStringExtra("appIconUrl"));
            thirdLoginObj.setScope(intent.getStringExtra("sgapi_sendauth_req_scope"));
            thirdLoginObj.setState(intent.getStringExtra("sgapi_sendauth_req_state"));
            GameApi.reportGeneralizeGameClick(appId);

        } catch (Exception e) {
            e.printStackTrace();
            thirdLoginObj = null;
        }
        return thirdLoginObj;
    }
}
