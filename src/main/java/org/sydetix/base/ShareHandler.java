/*
 * Static helpers that turn data shared from other apps into SGMediaObject values, open
 * ForwardActivity, auth login or the invite handler for them, and share links or images to WeChat.
 * ForwardActivity gets a "mode" int (2 link, 3 text, 5 image, 6 file) and, where there is one, the
 * object under "data". Group invite links are URL-decoded before QrCodeUtils handles them, and can
 * be deferred until the screen lock is passed. shareEncodedLink builds a URL whose "value" query
 * parameter buildGroupInviteLink reads back.
 */
package org.sydetix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.calc.ClipboardHelper;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.ForwardActivity;
import org.sydetix.dao.common.model.QrCodeUtils;
import org.sydetix.dao.shareauth.AuthLoginActivity;
import org.sydetix.dao.shareauth.wechat.ShareHelper;
import org.sydetix.dao.shareauth.wechat.ShareMessage;
import org.sydetix.foundation.utils.ApkInstallUtils;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;

public class ShareHandler {

    /**
     * Returns null when no file info can be read for the EXTRA_STREAM URI.
     */
    public static SGMediaObject.File buildFileShare(Bundle bundle, Context context) {

        Uri fileUri = (Uri) bundle.get(Intent.EXTRA_STREAM);
        ApkInstallUtils.FileInfo info = ApkInstallUtils.getFileInfo(context, fileUri);
        if (info == null) {
            return null;
        }
        SGMediaObject.File data = new SGMediaObject.File();
        if (!TextUtils.isEmpty(info.name)) {
            int indexPos = info.name.lastIndexOf(".");
            if (indexPos < 0) {
                indexPos = info.name.length();
            }
            // The extension keeps its dot: "report.pdf" gives ".pdf", and a name with no dot gives
            // "" because the index becomes the name length.
            data.extension = info.name.substring(indexPos);
        } else {
            data.extension = "";
            data.title = "";
        }
        data.fileKey = info.fileKey;
        // The title is always copied from the file name here, whichever branch ran above.
        data.title = info.name;
        data.size = info.size;
        data.fromOtherApp = true;

        return data;
    }

    public static SGMediaObject.Link buildLinkShare(Intent intent) {
        String url = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Text not starting with "http" is passed through extractUrl; a null text or a null
        // extraction returns null.
        if (url != null && !url.startsWith("http")) {
            url = DensityUtils.extractUrl(url);
        }
        if (url == null) {
            return null;
        }
        String title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
        SGMediaObject.Link data = new SGMediaObject.Link();
        // The subject is used as both title and content.
        data.title = title;
        data.content = title;
        data.url = url;
        return data;
    }

    public static SGMediaObject.ShareImage buildImageShare(Intent intent, Context context) {
        Bundle bundle = intent.getExtras();
        Uri imageUri = (Uri) bundle.get(Intent.EXTRA_STREAM);
        // When no path can be resolved, the URI's own path is used; if that is empty too, no image
        // object is made.
        String path = DensityUtils.getPathFromUri(imageUri, context.getContentResolver());
        if (path == null) {
            String fileName = null;
            if (imageUri != null) {
                fileName = imageUri.getPath();
            }

            if (!TextUtils.isEmpty(fileName))
                path = imageUri.getPath();
            else
                return null;
        }

        SGMediaObject.ShareImage data = new SGMediaObject.ShareImage();
        data.imageUrl = path;
        return data;
    }

    public static SGMediaObject.GroupInviteLink buildGroupInviteLink(Intent intent) {
        Uri uri = intent.getData();
        String urlParamValue = "";
        try {
            // A null URI or a parse failure leaves the link as ""; a missing "value" parameter
            // gives null.
            urlParamValue = uri.getQueryParameter("value");
        } catch (Exception e) {
        }

        SGMediaObject.GroupInviteLink data = new SGMediaObject.GroupInviteLink();
        data.link = urlParamValue;

        return data;
    }

    public static void openLinkForward(Activity activity, SGMediaObject.Link data) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 2);
        bundle.putSerializable("data", data);

        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openTextForward(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 3);

        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openAuthLogin(Activity activity) {
        Intent intent = new Intent(activity, AuthLoginActivity.class);
        activity.startActivity(intent);
    }

    public static void openGroupInvite(BaseActivity activity, String urlParamValue) {
        // The clipboard is cleared first, so the same copied link is not picked up again by the
        // clipboard check in MainActivity.
        ClipboardHelper.clearClipboard(activity);
        String backup = urlParamValue;
        try {
            // links without '+' may arrive URL-encoded several times
            if (!urlParamValue.contains("+")) {
                // Three decodes in total: "a%25252Fb" becomes "a%252Fb", then "a%2Fb", then "a/b".
                // A malformed escape throws IllegalArgumentException and the original string is
                // used.
                urlParamValue = URLDecoder.decode(urlParamValue, "UTF-8");
                for (int i = 0; i < 2; i++) {
                    urlParamValue = URLDecoder.decode(urlParamValue, "UTF-8");
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            urlParamValue = backup;
        }
        QrCodeUtils.handleQrcodeScan(urlParamValue, null, activity);
    }

    public static void openImageForward(Activity activity, SGMediaObject.ShareImage data) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 5);
        bundle.putSerializable("data", data);

        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openFileForward(BaseActivity activity, SGMediaObject.File data) {
        // 25 * 1024 * 1024 = 26,214,400 bytes; a larger file shows a message and opens nothing.
        if (data.size > 25 * 1024 * 1024) {
            activity.showMessage("抱歉，您分享的文件过大，建议您选择25M以内的文件");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 6);
        bundle.putSerializable("data", data);

        Intent intent = new Intent(activity, ForwardActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    static public void openGroupInvite(BaseActivity activity, String groupInviteLink, boolean needLockScreen) {
        if (needLockScreen) {
            // With the lock needed, the invite is stored as a pending action in SecurityHelper
            // instead of opening now.
            SecurityHelper.setPendingAction(new Runnable() {
                @Override
                public void run() {
                    ShareHandler.openGroupInvite(activity, groupInviteLink);
                }
            });
        } else {
            openGroupInvite(activity, groupInviteLink);
        }
    }

    public static void shareEncodedLink(BaseActivity activity, String title, String description, String nonEncodedUrl) {
        String encodedUrl = "";
        try {
            // On an encoding failure the value stays "", giving a link with an empty "value"
            // parameter.
            encodedUrl = URLEncoder.encode(nonEncodedUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String urlString = AppConstants.SHARE_LINK_URL + "?value=" + encodedUrl;
        shareWebLink(activity, title, description, urlString);
    }

    public static void shareLocalImage(BaseActivity activity, String localImgUrl){
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        // The WeChat API is created for each call; without the WeChat app a toast is shown and
        // nothing is sent.
        if (!wxApi.isWXAppInstalled()) {
            android.widget.Toast.makeText(activity, LocaleController.getString("YouHaveNoInstallWechat", R.string.YouHaveNoInstallWechat), android.widget.Toast.LENGTH_SHORT).show();
        } else {
            ShareMessage shareMsg = new ShareMessage();
            shareMsg.setImagePath(localImgUrl);
            ShareHelper.send(activity, shareMsg, false);
        }
    }

    public static void shareWebLink(BaseActivity activity, String title, String description, String urlString) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        if (!wxApi.isWXAppInstalled()) {
            android.widget.Toast.makeText(activity, LocaleController.getString("YouHaveNoInstallWechat", R.string.YouHaveNoInstallWechat), android.widget.Toast.LENGTH_SHORT).show();
        } else {
            ShareMessage shareMsg = new ShareMessage();
            shareMsg.setTitle(title);
            shareMsg.setDescription(description);
            shareMsg.setLinkUrl(urlString);
            ShareHelper.send(activity, shareMsg, false);
        }
    }
}
