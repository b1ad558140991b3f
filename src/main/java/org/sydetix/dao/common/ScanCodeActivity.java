/*
 * Scans QR codes live from the camera or from a picked photo, then routes the decoded text by its
 * mode to a user lookup, a group lookup, a web-login lookup or a web view. The camera is not
 * opened until the camera permission is granted: onResume requests it with code 100, the
 * permissions proxy then calls onCameraPermissionGranted, and initCamera opens the camera at once
 * or waits for surfaceCreated, depending on hasSurface. Each lookup sends a socket request and
 * handles the reply on the main thread. A reply either starts another screen and finishes, or
 * shows an error dialog whose dismissal restarts the preview. onPause tears down the handler,
 * camera, beep and timer, and a connectivity receiver registered in onCreate toggles the
 * no-network tip until onDestroy unregisters it.
 */
package org.sydetix.dao.common;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.joker.api.Permissions4M;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.contacts.base.ContactSync;
import org.sydetix.dao.common.model.QrCodeUtils;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.ui.imagepicker.ImagePicker;
import org.sydetix.foundation.ui.imagepicker.model.LocalMedia;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.net.NetworkUtils;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.media.image.ImageUtils;
import org.telegram.messenger.zxing.camera.CameraManager;
import org.telegram.messenger.zxing.capture.BeepManager;
import org.telegram.messenger.zxing.capture.CaptureHandler;
import org.telegram.messenger.zxing.capture.FinishListener;
import org.telegram.messenger.zxing.capture.InactivityTimer;
import org.telegram.messenger.zxing.view.ViewfinderView;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ErrorCode;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.xlnet.XLContactRpc;
import org.telegram.xlnet.XLGroupChatRpc;
import org.telegram.xlnet.XLUserRpc;

public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, ViewfinderView.OnTextClickListener {

    /**
     * These three views are filled by ButterKnife.bind in onCreate through the matching
     * ViewBinding class, so they are null before that call.
     */
    @BindView(R.id.qrcode_preview)
    SurfaceView surfaceView;
    @BindView(R.id.qrcode_viewfinder)
    ViewfinderView viewfinderView;
    @BindView(R.id.tv_not_network_tip)
    TextView tvNotNetWork;

    /**
     * Created in initCamera, so it stays null until the camera permission is granted; onPause
     * checks for null before closing the driver.
     */
    private CameraManager cameraManager;
    /**
     * Built by openCamera once the driver opens, and set back to null in onPause so that the next
     * openCamera builds a fresh one; restartPreview does nothing while it is null.
     */
    private CaptureHandler captureHandler;

    private NetworkChangeReceiver networkReceiver;

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    /**
     * True while the preview surface exists. surfaceCreated sets it and surfaceDestroyed clears
     * it, and initCamera reads it to decide whether to open the camera now or wait for the surface
     * callback.
     */
    private boolean hasSurface = false;
    /**
     * Decode options handed to CaptureHandler; decodeHints is not assigned anywhere in this class,
     * so it is passed as null.
     */
    private Collection<BarcodeFormat> decodeFormats;
    private Map<DecodeHintType, ?> decodeHints;
    private String characterSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        ButterKnife.bind(this);
        initHeader(LocaleController.getString("QrCode", R.string.QrCode), true);
        // Keeps the display awake while scanning; onResume adds the flag again and onPause clears
        // it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity rather than only the resumed period.
        registerNetworkReceiver();
    }

    /**
     * Runs from onCameraPermissionGranted and builds a new CameraManager each time it runs, wiring
     * it and the text-click listener into the viewfinder before any camera is opened.
     */
    private void initCamera() {
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);
        viewfinderView.setOnTextClick(this);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            openCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
        }
        // Beep and inactivity timer resume here rather than in onResume, so they start only once
        // the camera permission is granted; onPause pauses both.
        beepManager.prepare();
        inactivityTimer.onResume();

        // Reset before CaptureHandler is built, so any handler created afterwards receives null
        // formats and a null character set.
        decodeFormats = null;
        characterSet = null;
    }

    /**
     * Reuses the shared header-button menu but drops its icon and sets the Photo title, so the
     * right button shows as text.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.header_right_btn, menu);
        MenuItem item = menu.findItem(R.id.toolbar_right_icon);
        item.setIcon(null);
        item.setTitle(org.sydetix.R.string.Photo);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; the right button opens the picker, which decodes a saved photo instead
        // of the live preview.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                openImagePicker();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The picker is set to hide its camera entry, to crop, and not to compress; picked results
     * arrive in imagePickCallback.
     */
    private void openImagePicker() {
        ImagePicker.getInstance().setShowCamera(false);
        ImagePicker.getInstance().setCrop(true);
        ImagePicker.getInstance().setCompress(false);
        ImagePicker.getInstance().openPicker(this, imagePickCallback);
    }

    private ImagePicker.ImagePickerCallback imagePickCallback = new ImagePicker.ImagePickerCallback() {
        @Override
        public void onImagesPicked(List<LocalMedia> resultList) {
            // A cancelled pick or an empty list returns before any loading indicator is shown.
            if (resultList == null || resultList.isEmpty()) {
                return; //返回
            }
            // Only the first picked item is used, and an item whose type is not 1 is dropped
            // silently.
            final LocalMedia localMedia = resultList.get(0);
            if (1 != localMedia.type) {
                return;
            }
            showLoading(LocaleController.getString("QrCodeIdentifying", R.string.QrCodeIdentifying));
            // The pipeline decodes on the io scheduler, waits one second, maps the text to an
            // outcome code, and handles that code on the main thread. Because the one-second delay
            // moves emission off the io thread, the map step runs on the delay's scheduler, not
            // the main thread.
            Observable
                .create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // The image is decoded at the sampled 300 by 400 bounds; a null or already
                        // recycled bitmap emits an empty string, which map turns into 0 and so
                        // into the failure message.
                        Bitmap bmp = ImageUtils.decodeSampledBitmap(localMedia.path, 300, 400);
                        if (bmp == null || bmp.isRecycled()) {
                            emitter.onNext("");
                            return;
                        }
                        String result = QrCodeUtils.decodeQrFromBitmap(bmp);
                        // The bitmap is recycled right after decoding, since the emitted text is
                        // all that later steps use.
                        bmp.recycle();
                        emitter.onNext(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .delay(1000, TimeUnit.MILLISECONDS)
                .map(new Function<String, Integer>() {
                    @Override
                    public Integer apply(String text) throws Exception {
                        // Returns 0 when nothing was decoded, which leads to the failure message.
                        // Otherwise it routes the text: mode 0 opens a web view and returns 2, 10
                        // goes to the user lookup, 11 to the group lookup, 12 to the web-login
                        // lookup. Those and any other mode return 1, so no failure message appears.
                        if(TextUtils.isEmpty(text)) {
                            return 0;
                        }
                        byte mode = QrCodeUtils.getQrcodeMode(text);
                        if (mode == 0) {
                            QrCodeUtils.openWebView(ScanCodeActivity.this, text);
                            return 2;
                        } else if (10 == mode) {
                            handleUserQrcode(text);
                        } else if (11 == mode) {
                            handleGroupQrcode(text);
                        } else if (12 == mode) {
                            handleWebQrcode(text);
                        }
                        return 1;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    // Code 0 hides loading and shows the failure message. Code 1 leaves loading
                    // visible, because the lookup handlers hide it when their replies arrive. Code
                    // 2 only hides it, since the web view was already opened in map.
                    @Override
                    public void accept(Integer result) throws Exception {
                        if(result == 0) {
                            hideLoading();
                            showMessage(LocaleController.getString("QrCodeCanNotRecognized", R.string.QrCodeCanNotRecognized));
                        } else if(result == 1) {
                            //successful
                        } else if(result == 2) {
                            hideLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any exception from decoding or mapping also hides loading and shows the same
                    // failure message as an empty decode.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        showMessage(LocaleController.getString("QrCodeCanNotRecognized", R.string.QrCodeCanNotRecognized));
                    }
                });
        }
    };

    /**
     * Unregisters the receiver that onCreate registered, and shuts the inactivity timer down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }

    /**
     * The camera is requested again on every resume with code 100; the reply comes back through
     * onRequestPermissionsResult and the proxy, whose grant path runs initCamera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Permissions4M.get(this).requestUnderM(true)
            .requestPermissions(Manifest.permission.CAMERA)
            .requestCodes(100)
            .request();
    }

    /**
     * The capture handler is stopped first and nulled, so a later openCamera builds a new one;
     * then the timer and beep pause and the driver closes. When no surface exists, the callback is
     * removed here, and initCamera installs it again on the next grant.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            if (surfaceHolder != null) {
                surfaceHolder.removeCallback(this);
            }
        }
    }

    /**
     * The hasSurface guard makes openCamera run once per created surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    /**
     * Only the flag is cleared here; closing the camera is left to onPause.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * Throws if the holder is null and does nothing if the camera is already open. A handler is
     * created only when none exists, so one built before a pause is not reused after onPause nulls
     * it. An IOException or RuntimeException from opening the driver or building the handler shows
     * the camera error dialog.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (!cameraManager.isOpen()) {
            try {
                cameraManager.openDriver(surfaceHolder);
                if (captureHandler == null) {
                    captureHandler = new CaptureHandler(
                        this,
                        decodeFormats,
                        decodeHints,
                        characterSet,
                        cameraManager);
                }
            } catch (IOException | RuntimeException ioe) {
                showCameraErrorDialog();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    /**
     * Every call marks activity on the inactivity timer. A null barcode bitmap counts as not a
     * live scan and does nothing more, and a null result beeps without showing loading. Mode 10,
     * 11 or 12 starts the matching lookup, which hides loading on reply. Any other mode, including
     * 0, opens the text in a web view. The picker path, by contrast, ignores unknown modes.
     */
    public void handleDecodeResult(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();
        final boolean fromLiveScan = barcode != null;
        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
            if (rawResult != null) {
                showLoading();
                final String qrcodeString = rawResult.getText();
                if (TextUtils.isEmpty(qrcodeString)) {
                    hideLoading();
                    showErrorDialog(LocaleController.getString("QrCodeError", R.string.QrCodeError));
                    return;
                }
                byte mode = QrCodeUtils.getQrcodeMode(qrcodeString);
                if (10 == mode) {
                    handleUserQrcode(qrcodeString);
                } else if (11 == mode) {
                    handleGroupQrcode(qrcodeString);
                } else if (12 == mode) {
                    handleWebQrcode(qrcodeString);
                } else {
                    hideLoading();
                    QrCodeUtils.openWebView(ScanCodeActivity.this, qrcodeString);
                }
            }
        }
    }

    /**
     * Wraps the callback-style socket request in an Observable so the reply is handled on the main
     * thread. Binding to DESTROY means a reply that arrives after the activity is destroyed is not
     * delivered.
     */
    private void handleUserQrcode(final String qrcodeString) {
        Observable
            .create(new ObservableOnSubscribe<RpcResponse<XLContactRpc.ScanUserQrcodeResp>>() {
                @Override
                public void subscribe(final ObservableEmitter<RpcResponse<XLContactRpc.ScanUserQrcodeResp>> emitter) throws Exception {
                    XLContactRpc.ScanUserQrcodeReq.Builder req =  XLContactRpc.ScanUserQrcodeReq.newBuilder();
                    req.setQrcodeString(qrcodeString);
                    SocketManager.getInstance().sendRequestMessage(req.build(),new ProtoCallback(){
                        @Override
                        public void onResult(RpcResponse response){
                            emitter.onNext(response);
                        }
                    });
                }
            })
            .compose(ScanCodeActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<RpcResponse<XLContactRpc.ScanUserQrcodeResp>>() {
                @Override
                public void accept(RpcResponse<XLContactRpc.ScanUserQrcodeResp> response) throws Exception {
                    hideLoading();
                    handleScanUserResponse(response);
                }
            });
    }

    /**
     * Success needs a transport error code of 0, a non-null body and a body error code of 0. For
     * example, a scanned uin equal to the current uin opens the profile screen even when that user
     * is not a friend; a stranger opens the request screen with name, avatar and source 5. Both
     * paths finish the scanner. A timeout restarts the preview with no dialog, a frozen account
     * shows the locked message, and anything else shows the generic error, whose dialog restarts
     * the preview.
     */
    private void handleScanUserResponse(RpcResponse<XLContactRpc.ScanUserQrcodeResp> response) {
        if (response.errorCode == 0 && response.response != null && response.response.getErrorCode() == 0) {
            User user = ContactSync.convertUser(null, response.response.getUser());
            boolean isFriend = ContactManager.getInstance().isFriend(user.uin);
            boolean isMySelf = UserManager.getInstance().getCurrentUin() == user.uin;
            Intent intent = new AppIntent();
            intent.putExtra("userId", user.uin);
            intent.putExtra("vipLevel", user.vipLevel);
            if (isMySelf || isFriend) {
                intent.setAction("org.sydetix.dao.user.UserInfoActivity");
                startActivity(intent);
            } else {
                intent.putExtra("USER.KEY_NAME", user.nickName);
                intent.putExtra("USER.KEY_AVATAR", user.smallAvatarUrl);
                intent.putExtra("from_where", (byte) 5);
                intent.setAction("org.sydetix.dao.user.UserRequestActivity");
                startActivity(intent);
            }
            finish();
        } else if (AvatarLoader.isTimeoutError(ScanCodeActivity.this, response.errorCode)) {
            restartPreview();
        } else if (response.errorCode == ErrorCode.ERR_USER_FROZEN.getErrorCode()) {
            showErrorDialog(getString(R.string.user_been_locked));
        } else {
            showErrorDialog(LocaleController.getString("QrCodeError", R.string.QrCodeError));
        }
    }

    /**
     * Same request-and-reply wrapping as handleUserQrcode, but with the group scan request and
     * reply types.
     */
    private void handleGroupQrcode(final String qrcodeString) {
        Observable
            .create(new ObservableOnSubscribe<RpcResponse<XLGroupChatRpc.ScanGroupQrcodeNewResp>>() {
                @Override
                public void subscribe(final ObservableEmitter<RpcResponse<XLGroupChatRpc.ScanGroupQrcodeNewResp>> emitter) throws Exception {
                    XLGroupChatRpc.ScanGroupQrcodeNewReq.Builder req =  XLGroupChatRpc.ScanGroupQrcodeNewReq.newBuilder();
                    req.setQrcodeString(qrcodeString);
                    SocketManager.getInstance().sendRequestMessage(req.build(),new ProtoCallback(){
                        @Override
                        public void onResult(RpcResponse response){
                            emitter.onNext(response);
                        }
                    });
                }
            })
            .compose(ScanCodeActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<RpcResponse<XLGroupChatRpc.ScanGroupQrcodeNewResp>>() {
                @Override
                public void accept(RpcResponse<XLGroupChatRpc.ScanGroupQrcodeNewResp> response) throws Exception {
                    hideLoading();
                    handleGroupScanResponse(response);
                }
            });
    }

    /**
     * Only the transport error code is checked before the reply body is read. An existing member
     * is sent to the chat with CLEAR_TOP; anyone else gets the join screen in mode 1 with the
     * group details. Unlike the user path, a timeout shows a dialog here. Each listed error code
     * opens ErrorActivity and finishes, except the expired-token case, which keeps the scanner
     * open behind it.
     */
    private void handleGroupScanResponse(RpcResponse<XLGroupChatRpc.ScanGroupQrcodeNewResp> response) {
        if (response.errorCode == 0) {
            XLGroupChatRpc.ScanGroupQrcodeNewResp resp = response.response;
            if (resp.getJoinFlag()) {//已经是群成员
                Intent intent = new AppIntent("org.sydetix.dao.dialogs.SGChatActivity");
                intent.putExtra("dialogId", resp.getGroupId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                // The avatar URLs are copied into an ArrayList so the list can be passed as an
                // intent extra.
                ArrayList<String> avatarList = new ArrayList<>(resp.getGroupMemberSmallAvatarUrlList());
                Intent intent = new AppIntent("org.sydetix.dao.common.JoinGroupActivity");
                intent.putExtra("JoinGroupParams.Mode", (byte) 1);
                intent.putExtra("JoinGroupParams.Uin", resp.getGroupId());
                intent.putExtra("JoinGroupParams.Title", resp.getGroupTitle());
                intent.putExtra("JoinGroupParams.Member.Count", resp.getTotalMemberNumber());
                intent.putExtra("JoinGroupParams.Avatar.List", avatarList);
                intent.putExtra("JoinGroupParams.Invite.From.Uin", resp.getInvitedFromUid());
                intent.putExtra("JoinGroupParams.Invite.From.Nick.Name", resp.getInvitedFromNickName());
                startActivity(intent);
                finish();
            }
        } else if (AvatarLoader.isTimeoutError(ScanCodeActivity.this, response.errorCode)) {
            showErrorDialog(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_AUTH_OPEN.getErrorCode()) {//未开启"允许扫码入群"
            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
            intent.putExtra("result",
                LocaleController.getString("AdminOpenGroupAuthFlagTips", R.string.AdminOpenGroupAuthFlagTips));
            startActivity(intent);
            finish();
        } else if (response.errorCode == ErrorCode.ERR_INVITER_HAS_QUIT_GROUP.getErrorCode()) {//邀请者已不在群里
            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
            intent.putExtra("result",
                LocaleController.getString("InviterHasQuit", R.string.InviterHasQuit));
            startActivity(intent);
            finish();
        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_GROUP_FROZEN.getErrorCode()
            || response.errorCode == ErrorCode.ERR_GROUPCHAT_NOT_EXIST.getErrorCode()) { //群不存在
            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
            intent.putExtra("result",
                LocaleController.getString("GroupNotAlive", R.string.GroupNotAlive));
            startActivity(intent);
            finish();
        } else if (response.errorCode == ErrorCode.ERR_GROUPCHAT_MEMBER_FULL.getErrorCode()) {//群已满
            // This error screen is started without a result message.
            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
            startActivity(intent);
            finish();
        } else if (response.errorCode == ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode()) {
            Intent intent = new AppIntent("org.sydetix.dao.common.ErrorActivity");
            intent.putExtra("result",
                LocaleController.getString(org.sydetix.R.string.error_code_time_out));
            startActivity(intent);
        } else {
            showErrorDialog(LocaleController.getString("QrCodeError", R.string.QrCodeError));
        }
    }

    /**
     * Uses the login manager's observable, and this chain adds no schedulers of its own. On
     * success it passes the web token to the login screen, sets RESULT_OK for the caller and
     * finishes. A timeout, Integer.MIN_VALUE, an expired token and any other code each map to
     * their own error dialog.
     */
    private void handleWebQrcode(final String qrcodeString) {
        LoginManager
            .scanWebQrcode(qrcodeString)
            .compose(ScanCodeActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new Consumer<RpcResponse>() {
                @Override
                public void accept(RpcResponse response) throws Exception {
                    hideLoading();
                    if (ErrorCode.SUCCESS.getErrorCode() == response.errorCode) {
                        XLUserRpc.ScanWebQrcodeResp resp = (XLUserRpc.ScanWebQrcodeResp) response.response;
                        Intent intent = new AppIntent("org.sydetix.dao.login.WebLoginActivity");
                        intent.putExtra("data", resp.getWebTokenString());
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else if (AppConstants.REQUEST_TIMEOUT == response.errorCode) {
                        showErrorDialog(LocaleController.getString("RequestTimeout", R.string.RequestTimeout));
                    } else if (Integer.MIN_VALUE == response.errorCode) {
                        showErrorDialog(LocaleController.getString("NetworkBusy", R.string.NetworkBusy));
                    } else if (ErrorCode.ERR_QRCODE_TOKEN_EXPIRED.getErrorCode() == response.errorCode) {
                        showErrorDialog(LocaleController.getString("error_code_time_out", R.string.error_code_time_out));
                    } else {
                        showErrorDialog(LocaleController.getString("QrCodeError", R.string.QrCodeError));
                    }
                }
            });
    }

    /**
     * Both the OK button and cancelling the dialog use a FinishListener.
     */
    private void showCameraErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LocaleController.getString("QrcodeCameraError", R.string.to_reopen_phone));
        builder.setPositiveButton(R.string.OK, new FinishListener());
        builder.setOnCancelListener(new FinishListener());
        builder.show();
    }

    /**
     * The title is empty. Cancel and confirm both dismiss the dialog and restart the preview, so
     * scanning resumes however the dialog is closed.
     */
    private void showErrorDialog(String message) {
        showConfirmDialog("", message, getString(R.string.OK), new ConfirmDialog.LegacyCancelListener() {
            @Override
            public void onCancel() {
                dismissConfirmDialog();
                restartPreview();
            }
        }, new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                restartPreview();
            }
        });
    }

    /**
     * Does nothing when no capture handler exists, as after onPause or before the camera opened.
     */
    private void restartPreview() {
        if (captureHandler != null) {
            captureHandler.restartPreviewAndDecode();
        }
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Clears the viewfinder's result bitmap so the live frame shows again.
     */
    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * On each connectivity broadcast, availability is checked again, and the viewfinder's network
     * flag and the tip's visibility are set together.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (viewfinderView != null) {
                    viewfinderView.setNetWorkConnect(true);
                }
                tvNotNetWork.setVisibility(View.GONE);
            } else {
                if (viewfinderView != null) {
                    viewfinderView.setNetWorkConnect(false);
                }
                tvNotNetWork.setVisibility(View.VISIBLE);
            }
        }
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Opens the user's own QR code page with page and type 1, and finishes the scanner.
     */
    @Override
    public void onTextClicked() {
        Intent intent = new AppIntent("org.sydetix.dao.setting.QrCodeShowActivity");
        intent.putExtra("QRCodeInfoParams.Page", (byte) 1);
        intent.putExtra("type", (byte) 1);
        startActivity(intent);
        finish();
    }

    public void onCameraPermissionGranted() {
        initCamera();
    }

    /**
     * Confirming asks again for the camera through the rationale path with code 100, the same code
     * the proxy routes to onCameraPermissionGranted.
     */
    public void showCameraPermissionRationale() {
        showConfirmDialog(getString(R.string.request_per),getString(R.string.PermissionCamera),getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                Permissions4M.get(ScanCodeActivity.this).requestUnderM(true)
                    .requestOnRationale()
                    .requestPermissions(Manifest.permission.CAMERA)
                    .requestCodes(100)
                    .request();
            }
        });
    }

    /**
     * Shows the same permission dialog; confirming starts the intent handed over by the permission
     * library.
     */
    public void startIntentWithPermission(final Intent intent) {
        showConfirmDialog(getString(R.string.request_per),getString(R.string.PermissionCamera),getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                dismissConfirmDialog();
                startActivity(intent);
            }
        });
    }

    /**
     * The permission library gets the result first so it can dispatch to the proxy; the result is
     * then passed on to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
