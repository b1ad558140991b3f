/*
 * Decodes QR codes from bitmaps and routes the scanned text to the matching screen. A bitmap is
 * first downscaled toward 256 pixels. It is then converted into an NV21-style YUV frame held in a
 * shared static buffer and handed to ZXing, whose luminance source reads only the leading Y plane.
 * getQrcodeMode classifies the text by its second path segment: user and group codes go through an
 * RPC whose reply arrives on the main thread, web-login codes go through LoginManager, and
 * everything else opens as a web page. Every outcome ends by starting an activity or showing a
 * toast.
 */
package org.sydetix.dao.common.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.protobuf.GeneratedMessageV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.sydetix.R;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.base.core.SGBaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.ui.Components.LoadingDialog;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLUserRpc;

/**
 * <p>功能：</p>
 * 二维码相关工具类
 */
public class QrCodeUtils {

    /**
     * Picks the largest power of two that keeps both halved dimensions above the requested size.
     * For a 1000x800 bitmap and 256x256, the halves are 500 and 400. Since 400/1 > 256, the factor
     * becomes 2; then 400/2 = 200 fails the test, giving 2 and a 500x400 scaled copy. A bitmap
     * already within the limits keeps 1.
     */
    private static int calculateInSampleSize(Bitmap bitmap, int reqWidth, int reqHeight) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Both halves must stay above the limit, so the smaller dimension decides when
            // doubling stops.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Runs ZXing's QR reader over the whole frame and returns null when no code is found, because
     * ReaderException is swallowed. The hints ask for UTF-8 text, the slower exhaustive search and
     * the QR format only.
     */
    private static Result decodeQrCode(byte[] yuvData, int width, int height) {

        Result qrcodeResult = null;
        try {
            Hashtable<DecodeHintType, Object> hints =
                    new Hashtable<DecodeHintType, Object>();
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, com.google.zxing.BarcodeFormat.QR_CODE);
            // The crop rectangle covers the full image and the last argument turns off horizontal
            // mirroring. Only the first width*height bytes, the Y plane, are read as luminance.
            PlanarYUVLuminanceSource rawSource = new PlanarYUVLuminanceSource(yuvData, width, height, 0, 0, width, height, false);
            BinaryBitmap qrcodeBitMap = new BinaryBitmap(new GlobalHistogramBinarizer(rawSource));

            com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
            qrcodeResult = reader.decode(qrcodeBitMap, hints);
        } catch (ReaderException nfe) {
        }
        return qrcodeResult;
    }

    /**
     * Scratch YUV buffer shared by every decode. It grows when a larger frame arrives and is
     * otherwise zeroed and reused, so its length can exceed the current frame.
     */
    private static byte[] yuvBuffer;

    private static byte[] encodeArgbToYuv420sp(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];
        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        // Dimensions are rounded up to even so the buffer has room for the chroma pairs written on
        // even rows and columns. A 5x3 image is sized as 6x4, giving 6*4*3/2 = 36 bytes, while the
        // encoder writes 15 Y bytes plus 6 VU pairs, which is 27 bytes.
        int requiredWidth = inputWidth % 2 == 0 ? inputWidth : inputWidth + 1;
        int requiredHeight = inputHeight % 2 == 0 ? inputHeight : inputHeight + 1;
        int byteLength = requiredWidth * requiredHeight * 3 / 2;

        // The buffer is reallocated only when it is missing or too short; otherwise stale bytes
        // from a larger earlier frame are cleared.
        if (yuvBuffer == null || yuvBuffer.length < byteLength) {
            yuvBuffer = new byte[byteLength];
        } else {
            Arrays.fill(yuvBuffer, (byte) 0);
        }

        encodeArgbToYuv420sp(yuvBuffer, argb, inputWidth, inputHeight);
        // The pixels were already copied into argb, so the scaled bitmap is recycled here and must
        // not be drawn or read afterwards.
        scaled.recycle();
        return yuvBuffer;
    }

    /**
     * Writes the Y plane first, one byte per pixel, and starts the interleaved chroma at offset
     * width*height. For a 4x2 image, the Y bytes fill 0..7 and the two VU pairs from row 0,
     * columns 0 and 2, fill 8..11, for 12 bytes in total.
     */
    private static void encodeArgbToYuv420sp(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        int uvIndex = frameSize;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                // Alpha is dropped; only the red, green and blue bytes feed the conversion.
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0x00ff00) >> 8;
                B = (argb[index] & 0x0000ff);
                index++;
                // well known RGB to YUV algorithm
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                // Clamping keeps each component inside one unsigned byte before the narrowing
                // casts below.
                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));
                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                // pixel AND every other scanline.
                yuv420sp[yIndex++] = (byte) Y;

                // Chroma is taken from the top-left pixel of each 2x2 block rather than averaged
                // over the block.
                if ((j % 2 == 0) && (i % 2 == 0)) {
                    yuv420sp[uvIndex++] = (byte) V;
                    yuv420sp[uvIndex++] = (byte) U;
                }
            }
        }
    }

    /**
     * Returns the decoded text, or an empty string when no QR code is found, so callers should
     * test for emptiness rather than null.
     */
    public static String decodeQrFromBitmap(Bitmap qrcodeBitmap) {
        int inSampleSize = calculateInSampleSize(qrcodeBitmap, 256, 256);
        Bitmap bitmap = Bitmap.createScaledBitmap(qrcodeBitmap,
                qrcodeBitmap.getWidth() / inSampleSize,
                qrcodeBitmap.getHeight() / inSampleSize, false);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The encoder returns the same static array, so the decode below reads the shared buffer.
        yuvBuffer = encodeArgbToYuv420sp(bitmap.getWidth(), bitmap.getHeight(), bitmap);
        Result decodeResult = decodeQrCode(yuvBuffer, width, height);
        if (decodeResult != null) {
            return decodeResult.getText();
        } else {
            bitmap.recycle();
            return "";
        }
    }

    public static byte getQrcodeMode(String qrcodeData) {
        String input = qrcodeData;
        byte mode = 0;
        String header = "http://";
        if (input.startsWith(header)) {
            input = input.substring(header.length(), input.length());
        }
        int pos = input.indexOf("/");
        if (pos >= 0) {
            input = input.substring(pos + 1, input.length());
            pos = input.indexOf("/");
            // With no slash at all, or no second slash, the mode stays 0.
            if (pos >= 0) {
                input = input.substring(0, pos);
                if (input.equalsIgnoreCase("p")) {
                    mode = 0x0A;
                } else if (input.equalsIgnoreCase("g")) {
                    mode = 0x0B;
                } else if (input.equalsIgnoreCase("w")) {
                    mode = 0x0C;
                }
            }
        }
        return mode;
    }

    /**
     * Treats a missing scheme as web, so bare text such as host/path passes. Otherwise only http
     * and https are accepted, compared case-insensitively.
     */
    private static boolean hasWebScheme(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Non-empty text with a non-web scheme shows the QR error toast. Web text opens the in-app
     * WebViewActivity and finishes the calling activity. Empty or null text shows an empty-link
     * toast.
     */
    public static void openWebView(Activity activity, String url) {
        if (!TextUtils.isEmpty(url) && !hasWebScheme(url)) {
            Toast.makeText(SGApplication.appContext, R.string.QrCodeError, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(url)) {
            Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
            intent.putExtra("title", "");
            intent.putExtra("key.page", (byte) 3);
            intent.putExtra("key.url", url);
            intent.putExtra("showMenu", true);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Toast.makeText(SGApplication.appContext, "抱歉, " + "链接为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps one scan RPC in an Observable. Mode 0x0A sends a user QR request and any other mode
     * sends a group QR request, both carrying the raw scanned string. Each callback result is
     * forwarded as onNext. Sending runs on the io scheduler and results are observed on the
     * Android main thread, so subscribers can update views and start activities directly.
     */
    private static io.reactivex.Observable<RpcResponse> scanQrcodeRequest(final String qrCodeResult, final byte mode) {
        io.reactivex.Observable<RpcResponse> scanObservable = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<RpcResponse>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<RpcResponse> emitter) throws Exception {
                GeneratedMessageV3.Builder theBuilder;
                if (0x0A == mode) {
                    final XLContactRpc.ScanUserQrcodeReq.Builder builder = XLContactRpc.ScanUserQrcodeReq.newBuilder();
                    builder.setQrcodeString(qrCodeResult);
                    theBuilder = builder;
                } else {
                    final XLGroupChatRpc.ScanGroupQrcodeNewReq.Builder builder = XLGroupChatRpc.ScanGroupQrcodeNewReq.newBuilder();
                    builder.setQrcodeString(qrCodeResult);
                    theBuilder = builder;
                }
                SocketManager.getInstance().sendMessage(theBuilder.build(), new ProtoCallback() {
                            @Override
                            public void onResult(RpcResponse response) {
                                emitter.onNext(response);
                            }
                        }
                );
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        return scanObservable;
    }

    /**
     * Entry point after a scan. The host may be an Activity, a support Fragment or a framework
     * Fragment; any other object returns before the loading dialog is shown. Mode 0x0C goes to
     * handleWebLoginQrcode, 0x0A and 0x0B go to scanQrcodeRequest, and every other string,
     * including https links, goes to openWebView.
     */
    public static void handleQrcodeScan(final String qrcodeResult, final LoadingDialog loadingDialog, final Object uiPageInstance) {
        final Activity activity;
        if (uiPageInstance instanceof Activity) {
            activity = (Activity) uiPageInstance;
        } else if (uiPageInstance instanceof android.support.v4.app.Fragment) {
            activity = ((android.support.v4.app.Fragment) uiPageInstance).getActivity();
        } else if (uiPageInstance instanceof Fragment) {
            activity = ((Fragment) uiPageInstance).getActivity();
        } else {
            return;
        }

        // The dialog shown here is dismissed by whichever branch below handles the result.
        if (loadingDialog != null) {
            loadingDialog.show();
        }

        final byte mode = QrCodeUtils.getQrcodeMode(qrcodeResult);
        if (0x0A == mode || 0x0B == mode || 0x0C == mode) {
            if (0x0C == mode) {
                handleWebLoginQrcode(qrcodeResult, loadingDialog, activity);
            } else {
                QrCodeUtils.scanQrcodeRequest(qrcodeResult, mode).subscribe(new io.reactivex.functions.Consumer<RpcResponse>() {
                    @Override
                    public void accept(RpcResponse response) throws Exception {
                        // the fragment that started the scan is no longer attached
                        if ((uiPageInstance instanceof android.support.v4.app.Fragment && !((android.support.v4.app.Fragment) uiPageInstance).isAdded())
                                || (uiPageInstance instanceof Fragment && !((Fragment) uiPageInstance).isAdded())) {
                            return;
                        }
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // A bare AppIntent is filled in for user codes; the group branches replace
                        // it with one created for their own target.
                        Intent intent = new AppIntent();
                        if (response.errorCode == 0) {
                            if (0x0A == mode) {
                                // The server user is converted to a local User so its uin,
                                // nickname and small avatar can be read.
                                User userInfo = ContactSync.convertUser(null, ((XLContactRpc.ScanUserQrcodeResp) response.response).getUser());
                                boolean isContact = ContactManager.getInstance().isFriend(userInfo.uin);
                                boolean isMySelf = UserManager.getInstance().getCurrentUin() == userInfo.uin;

                                intent.putExtra("userId", userInfo.uin);
                                // Friends and the current user go to the profile screen; anyone
                                // else goes to the request screen, prefilled with nickname, avatar
                                // and origin value 5.
                                if (isMySelf || isContact) {
                                    intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                                } else {
                                    intent.putExtra("USER.KEY_NAME", userInfo.nickName);
                                    intent.putExtra("USER.KEY_AVATAR", userInfo.smallAvatarUrl);
                                    intent.putExtra("from_where", (byte) 5);
                                    intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                                }
                            } else if (0x0B == mode) {
                                XLGroupChatRpc.ScanGroupQrcodeNewResp resp = (XLGroupChatRpc.ScanGroupQrcodeNewResp) response.response;
                                // A user who has already joined opens the group chat, with
                                // CLEAR_TOP clearing the activities above any existing instance.
                                // Otherwise the join screen receives the group preview and the
                                // inviter details.
                                if (resp.getJoinFlag()) {
                                    intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                                    intent.putExtra("dialogId", resp.getGroupId());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    intent = new AppIntent("org.sydetix.dao.common.JoinGroupActivity");
                                    intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                                    intent.putExtra("JoinGroupParams.Uin", resp.getGroupId());
                                    intent.putExtra("JoinGroupParams.Title", resp.getGroupTitle());
                                    intent.putExtra("JoinGroupParams.Member.Count", resp.getTotalMemberNumber());
                                    // The avatar URLs are copied into an ArrayList, which putExtra
                                    // accepts as a Serializable list.
                                    intent.putExtra("JoinGroupParams.Avatar.List", new ArrayList<String>(resp.getGroupMemberSmallAvatarUrlList()));
                                    intent.putExtra("JoinGroupParams.Invite.From.Uin", resp.getInvitedFromUid());
                                    intent.putExtra("JoinGroupParams.Invite.From.Nick.Name", resp.getInvitedFromNickName());
                                }
                            }
                            activity.startActivity(intent);
                            // The scanning activity is finished after navigating, except when it
                            // is MainActivity, which is kept.
                            if (!(activity instanceof MainActivity)) {
                                activity.finish();
                            }
                        } else {
                            // Known error codes map either to a toast or to ErrorActivity with a
                            // localized message. The member-full case opens ErrorActivity without
                            // any result text.
                            if (ErrorCode.SEND_TIMEOUT_ERR.getErrorCode() == response.errorCode) {
                                Toast.makeText(activity, R.string.QrCodeError, Toast.LENGTH_LONG).show();
                            } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()){
                                Intent jumpIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                                jumpIntent.putExtra("result", LocaleController.getString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
                                activity.startActivity(jumpIntent);
                            } else if(response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()){
                                Intent jumpIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                                jumpIntent.putExtra("result", LocaleController.getString("InviterHasQuit", R.string.InviterHasQuit));
                                activity.startActivity(jumpIntent);
                            } else if (response.errorCode == ErrorCode.ERR_USER_FROZEN.getErrorCode()) {
                                Toast.makeText(activity, R.string.user_been_locked, Toast.LENGTH_LONG).show();
                            } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode()
                                    || response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) {
                                Intent jumpIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                                jumpIntent.putExtra("result", LocaleController.getString("GroupNotAlive", R.string.GroupNotAlive));
                                activity.startActivity(jumpIntent);
                            } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {
                                Intent jumpIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                                activity.startActivity(jumpIntent);
                            } else if (response.errorCode == ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode()) {
                                Intent qrcodeOverdueIntent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
                                qrcodeOverdueIntent.putExtra("result", LocaleController.getString(R.string.error_code_time_out));
                                activity.startActivity(qrcodeOverdueIntent);
                            } else {
                                // For any other code, a non-empty error message carried in the
                                // typed response is shown in preference to the generic QR error.
                                // The response object may be null here, which falls back to the
                                // generic text.
                                String errorMsg = null;
                                if (0x0A == mode) {
                                    XLContactRpc.ScanUserQrcodeResp userQrcodeResp = (XLContactRpc.ScanUserQrcodeResp) response.response;
                                    if (userQrcodeResp != null && !TextUtils.isEmpty(userQrcodeResp.getErrorMessage())) {
                                        errorMsg = userQrcodeResp.getErrorMessage();
                                    }
                                } else if (0x0B == mode) {
                                    XLGroupChatRpc.ScanGroupQrcodeNewResp resp = (XLGroupChatRpc.ScanGroupQrcodeNewResp) response.response;
                                    if (resp != null && !TextUtils.isEmpty(resp.getErrorMessage())) {
                                        errorMsg = resp.getErrorMessage();
                                    }
                                }

                                if (TextUtils.isEmpty(errorMsg)) {
                                    // SGBaseActivity hosts use their own showToast; other
                                    // activities fall back to a long system toast.
                                    if (activity instanceof SGBaseActivity) {
                                        ((SGBaseActivity) activity).showToast(LocaleController.getString("QrCodeError", R.string.QrCodeError));
                                    } else {
                                        Toast.makeText(activity, R.string.QrCodeError, Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (activity instanceof SGBaseActivity) {
                                        ((SGBaseActivity) activity).showToast(errorMsg);
                                    } else {
                                        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            QrCodeUtils.openWebView(activity, qrcodeResult);
        }
    }

    /**
     * Sends the scanned string as a web-login request. On success it opens WebLoginActivity with
     * the returned web token and finishes the scanning activity. A timeout, an error code equal to
     * Integer.MIN_VALUE and an expired token each get their own toast, and any other failure shows
     * the generic QR error. The dialog is dismissed first in every case.
     */
    public static void handleWebLoginQrcode(final String qrcodeString, final LoadingDialog loadingDialog, final Activity activity) {
        //发送登录请求
        LoginManager.scanWebQrcode(qrcodeString).subscribe(new io.reactivex.functions.Consumer<RpcResponse>() {
            @Override
            public void accept(RpcResponse response) throws Exception {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                    XLUserRpc.ScanWebQrcodeResp scanWebQrcodeResp = (XLUserRpc.ScanWebQrcodeResp) response.response;
                    Intent intent = new AppIntent("org.sydetix.dao.login.WebLoginActivity");
                    intent.putExtra("data", scanWebQrcodeResp.getWebTokenString());
                    activity.startActivity(intent);
                    activity.finish();
                } else if (AppConstants.REQUEST_TIMEOUT == response.errorCode) {
                    Toast.makeText(activity, R.string.RequestTimeout, Toast.LENGTH_LONG).show();
                } else if (Integer.MIN_VALUE == response.errorCode) {
                    Toast.makeText(activity, R.string.NetworkBusy, Toast.LENGTH_LONG).show();
                } else if (ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode() == response.errorCode) {
                    Toast.makeText(activity, R.string.error_code_time_out, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(activity, R.string.QrCodeError, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
