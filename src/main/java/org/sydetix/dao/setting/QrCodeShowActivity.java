/*
 * Shows a QR code for either the current user (page 1) or a group (page 2), read from intent
 * extras, and lets the user save, share, forward or scan. onCreate binds views and reads the
 * extras into page, qrType and args, then refreshView fills the header, avatar, name and tips and
 * renders the code with ZXing into a 600x600 bitmap. That render turns on the root view's drawing
 * cache. captureQrCodeFile later copies it and writes it as a JPEG on an io thread, at most once
 * successfully per activity, and keeps the path in qrcodeFilePath for the save, share and forward
 * actions. The camera option goes through Permissions4M, whose generated proxy calls back into
 * startScanCode, requestCameraPermission and isShowCameraRationale.
 */
package org.sydetix.dao.setting;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.joker.api.Permissions4M;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.sydetix.R;
import org.sydetix.base.ShareHandler;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.ConfigRefresher;
import org.sydetix.dao.calc.SecurityHelper;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.DialogActions;
import org.sydetix.dao.setting.util.QRImgShareDialog;
import org.sydetix.foundation.db.greendao.bean.User;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.image.ImageFileHelper;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.ConsumerObserver;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppConstants;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.net.RpcResponse;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.ProtoCallback;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.xlnet.XLBaseRpc;

public class QrCodeShowActivity extends BaseActivity {
    /**
     * Intent extras. refreshView and sendInviteMessage dereference it directly, so both need the
     * activity to have been started with extras.
     */
    private Bundle args;
    /**
     * 1 selects the user's own code and 2 a group's. It stays 0 when there are no extras, which
     * gives the group title with empty content.
     */
    private byte page;
    /**
     * When 2, the options list also offers the scan entry; any other value leaves only save and
     * share.
     */
    private byte qrType = 1;
    /**
     * Set once captureQrCodeFile has written a snapshot. Later captures then skip the snapshot and
     * reuse qrcodeFilePath.
     */
    private boolean qrcodeSaved = false;
    /**
     * Prefix of the saved snapshot's file name. For groups it is also the key for the dialog
     * detail lookup and the invitation.
     */
    private long dialogId;
    /**
     * Written on the io thread in captureQrCodeFile and read by the save, share and forward paths;
     * null until a capture succeeds.
     */
    private String qrcodeFilePath;
    /**
     * Taken from the group detail's groupAuthFlag. It puts the admin-approval tip ahead of the
     * full-group tip.
     */
    private boolean needAdminAuth = false;
    /**
     * Cleared when a group's code string is empty or expired. It disables the invite button, and
     * onCreateOptionsMenu then adds no settings icon.
     */
    private boolean qrcodeAvailable = true;
    @BindView(R.id.iv_qrcode_info_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_qrcode_info_name)
    TextView tvName;
    @BindView(R.id.iv_qrcode_info_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.tv_qrcode_info_tips)
    TextView tvTips;
    @BindView(R.id.btn_qrcode_info_invite)
    Button tvInvite;
    /**
     * Root view whose drawing cache is copied to make the saved and shared image, so the file
     * holds whatever this view draws, not only the QR bitmap.
     */
    @BindView(R.id.root_qrcode_show)
    View mQrCodeRoot;
    @BindView(R.id.tv_qrcode_info_disabletips)
    TextView tvDisableTips;
    @BindView(R.id.layout_qrcode_info_disable)
    View mLayoutDisable;
    @BindView(R.id.tv_qrcode_info_disable_title)
    TextView tvDisableTitle;
    @BindView(R.id.tv_qrcode_info_disable_tips)
    TextView tvDisableContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Views must be bound before refreshView writes to them.
        ButterKnife.bind(this);
        // page and qrType must be set before refreshView chooses its branch.
        loadArguments();
        refreshView();
    }

    private void loadArguments() {
        if (getIntent() != null) {
            args = getIntent().getExtras();
            if (args != null) {
                page = args.getByte("QRCodeInfoParams.Page", (byte) 1);
                qrType = args.getByte("type", (byte) 1);
            }
        }
    }

    /**
     * Picks the header title by page, gathers avatar, name, code string and tips for the chosen
     * page, then applies them to the shared views at the end.
     */
    private void refreshView() {
        String title;
        if (page == 1) {
            title = LocaleController.getString("MyQrCode", R.string.MyQrCode);
        } else {
            title = LocaleController.getString("GroupQRCode", R.string.GroupQRCode);
        }
        initHeader(title, true);
        String avatarUrl = "";
        int defaultAvatarResId = 0;
        String name = "";
        String qrcodeStr = "";
        String tips = "";
        if (page == 1) {
            User user = UserManager.getInstance().toUser();
            avatarUrl = user.smallAvatarUrl;
            defaultAvatarResId = R.drawable.default_user_icon;
            name = user.nickName;
            qrcodeStr = user.qrcodeString;
            tips = LocaleController.getString("MyQrCodeTips", R.string.MyQrCodeTips);

            // Falls back to the current user's uin when no dialogId extra was passed.
            dialogId = args.getLong("dialogId", UserManager.getInstance().getCurrentUin());

            // Refreshes the find-me config. Only when the result code is 0 and the stored config
            // has adding by QR code turned off is the disable banner shown. Results are handled on
            // the main thread because they touch views, and the subscription ends on DESTROY.
            ConfigRefresher.getFindMeByPhoneNumberConfig().compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ConsumerObserver() {
                        @Override
                        public void onNext(Object o) {
                            onConfigResult((Integer) o);
                        }

                        public void onConfigResult(Integer errorCode) {
                            if (errorCode.intValue() == 0) {
                                UserConfig config = UserManager.getInstance().getUserConfig();
                                if (config != null && !config.addMeByQrcodeFlag) {
                                    showDisableBanner(getString(R.string.unopen_qrcode_title), getString(R.string.unopen_qrcode_tip));
                                }
                            }
                        }
                    });
        } else if (page == 2) {
            avatarUrl = args.getString("QRCodeInfoParams.Avatar.Url");
            defaultAvatarResId = R.drawable.default_group_icon;
            name = args.getString("QRCodeInfoParams.Name");
            qrcodeStr = args.getString("QRCodeInfoParams.Qrcode.Str");
            long expiredTime = args.getLong("QRCodeInfoParams.EXPIRE_TIME", 0);
            dialogId = args.getLong("dialogId");
            // expiredTime 0 means no expiry. With expiredTime 1000 and server time 1001 the code
            // counts as expired. An empty or expired code asks for a fresh detail fetch, marks the
            // code unavailable and blanks the string so nothing is drawn.
            if (TextUtils.isEmpty(qrcodeStr) || (expiredTime != 0 && SocketManager.getInstance().getServerTime() > expiredTime)) {
                DialogManager.getInstance().fetchDialogDetail(DialogManager.getInstance().getDialog(dialogId));
                qrcodeAvailable = false;

                qrcodeStr = "";
                tips = LocaleController.getString(R.string.GroupQRCodeTips);
            } else {
                // Without an expiry the plain tip is used; otherwise the tip carries the formatted
                // expiry time.
                if (expiredTime == 0)
                    tips = LocaleController.getString(R.string.GroupQRCodeTips);
                else {
                    tips = String.format(LocaleController.getString(R.string.GroupQRCodeValidTips), LocaleController.formatDateTime(expiredTime));
                }
            }

            // The detail may be missing from the cache, in which case neither the approval flag
            // nor the full check applies.
            SGLocalModels.GroupChatDialogDetail detail = (SGLocalModels.GroupChatDialogDetail) DialogManager.getInstance().getDialogDetail(dialogId);
            needAdminAuth = false;
            boolean isFull = false;
            if (detail != null) {
                needAdminAuth = detail.groupAuthFlag;
                // a member limit of 0 means the default limit of 200
                int level = detail.groupMemberLimit == 0 ? 200 : detail.groupMemberLimit;
                // With level 0 the threshold becomes 200, and 200 members already count as full.
                isFull = detail.totalMemberNumber >= level;
            }
            // Admin approval wins the tip line; a full group shows its tip only when no approval
            // is needed.
            if (needAdminAuth) {
                tvDisableTips.setVisibility(View.VISIBLE);
                tvDisableTips.setText(R.string.AdminOpenGroupAuthFlagTips);
            } else if (isFull) {
                tvDisableTips.setVisibility(View.VISIBLE);
                tvDisableTips.setText(R.string.GroupMemberFull);
            }
            tvInvite.setVisibility(View.VISIBLE);
            // The invite button is always visible on page 2. It is disabled when the group is full
            // or the code is unavailable, but needing admin approval does not disable it.
            if (isFull || !qrcodeAvailable) {
                tvInvite.setEnabled(false);
            } else {
                tvInvite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showShareDialog(true);
                    }
                });
            }

            if (!qrcodeAvailable) {
                Toast.makeText(this, R.string.NetworkBusy, Toast.LENGTH_SHORT).show();
            }
        }
        AvatarLoader.loadAvatar(ivAvatar, avatarUrl, defaultAvatarResId);
        tvName.setText(name);
        // drawQrCode returns at once on an empty string, so an unavailable code leaves the image
        // untouched and builds no drawing cache.
        drawQrCode(ivQrcode, qrcodeStr);
        tvTips.setText(tips);
    }

    /**
     * Each of title and tip is shown only when non-empty, and the banner itself is visible as long
     * as either one is.
     */
    private void showDisableBanner(String title, String tip) {
        // 隐藏整个禁用提示
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(tip)) {
            mLayoutDisable.setVisibility(View.GONE);
            return;
        }

        mLayoutDisable.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tvDisableTitle.setVisibility(View.VISIBLE);
            tvDisableTitle.setText(title);
        } else {
            tvDisableTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tip)) {
            tvDisableContent.setVisibility(View.VISIBLE);
            tvDisableContent.setText(tip);
        } else {
            tvDisableContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the screenshot block that share choice 2 turns on, then frees the root view's
        // cached drawing.
        SecurityHelper.blockScreenshots = false;
        releaseDrawingCache();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings icon is added only for an available code; returning true still displays the
        // menu.
        if (qrcodeAvailable) {
            getMenuInflater().inflate(R.menu.header_right_btn, menu);
            menu.findItem(R.id.toolbar_right_icon).setIcon(R.drawable.icon_settings_spot);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.toolbar_right_icon:
                createOptionsDialog(this).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * isLinkMode true comes from the group invite button and shares the group link. False comes
     * from the options Share entry and shares the saved image file. Choice 3 opens a web view on
     * the matching share URL. Choice 1 builds an invitation or forwards the image. Choice 2 first
     * sets the screenshot block, then sends the invite link or shares the local image.
     */
    private void showShareDialog(final boolean isLinkMode) {
        QRImgShareDialog dialog = new QRImgShareDialog(QrCodeShowActivity.this);
        dialog.setCallBack(new QRImgShareDialog.OnShareTypeListener() {
            @Override
            public void onShareTypeSelected(int type) {
                if (type == 3) {
                    Intent intent = new AppIntent(".dao.common.WebViewActivity");
                    intent.putExtra("key.page", (byte) 3);
                    intent.putExtra("key.url", getShareUrl(isLinkMode));
                    startActivity(intent);

                } else if (type == 1) {
                    if (isLinkMode) {
                        createInviteLink();
                    } else {
                        shareImageToForward();
                    }
                } else if (type == 2) {
                    SecurityHelper.blockScreenshots = true;
                    if (isLinkMode) {
                        sendInviteMessage();
                    } else {
                        ShareHandler.shareLocalImage(QrCodeShowActivity.this, qrcodeFilePath);
                    }
                }
            }
        });
        // The prompt text depends on page and, for groups, on the mode; other pages leave the
        // dialog's default text.
        if (page == 1) {
            dialog.setText(getString(R.string.share_qrcode_add_friend));
        } else if (page == 2) {
            if (isLinkMode) {
                dialog.setText(getString(R.string.share_link_join_group));
            } else {
                dialog.setText(getString(R.string.share_qrcode_join_group));
            }
        }

        dialog.show();
    }

    private String getShareUrl(boolean isLinkMode) {
        // Page 1 maps to the user share URL. Page 2 maps to the group link URL in link mode and to
        // the group share URL otherwise. Any other page gives an empty string.
        return page == 1 ? AppConstants.USER_SHARE_URL : page == 2 ? (isLinkMode ? AppConstants.GROUP_LINK_URL : AppConstants.GROUP_SHARE_URL) : "";
    }

    private void shareImageToForward() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 5);
        SGMediaObject.ShareImage shareImage = new SGMediaObject.ShareImage();
        // Falls back to an empty path when no capture has succeeded yet.
        shareImage.imageUrl = qrcodeFilePath == null ? "" : qrcodeFilePath;
        bundle.putSerializable("data", shareImage);

        Intent intent = new AppIntent("org.sydetix.dao.common.ForwardActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only reached from the enabled invite button, so the extras' code string was non-empty and
     * unexpired when the screen was built. The message text combines the user's nickname with the
     * group name shown on screen.
     */
    private void sendInviteMessage() {
        String content = getString(R.string.invite_join_group, UserManager.getInstance().getUserConfig().nickName, tvName.getText());
        String qrCodeStr = args.getString("QRCodeInfoParams.Qrcode.Str");

        ShareHandler.shareEncodedLink(this, getString(R.string.invite_join), content, qrCodeStr);
    }

    /**
     * Returns null without a context. Entries are matched back by their text rather than by
     * position, because the scan entry exists only for qrType 2; without it, position 1 is Share.
     */
    private Dialog createOptionsDialog(final Context context) {
        if (context == null) {
            return null;
        }
        ArrayList<String> optionsArray = new ArrayList<>();
        optionsArray.add(LocaleController.getString("SavePhoto", R.string.SavePhoto));
        if (qrType == 2) {
            optionsArray.add(LocaleController.getString("ScanQrCodeTips", R.string.ScanQrCodeTips));
        }
        optionsArray.add(LocaleController.getString("Share", R.string.Share));

        ListDialog dialog = new ListDialog(context, optionsArray);
        dialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, final String item) {
                if (getString(R.string.SavePhoto).equals(item)) {
                    // Save: captureQrCodeFile subscribes on io with no observeOn before map, so
                    // the copy also runs on io. The copy goes to a random-UUID .jpg under
                    // getDirPath(7), and the gallery is notified only when the copy succeeds. The
                    // result is false if either the capture or the copy fails.
                    captureQrCodeFile().compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .map(new Function() {
                                @Override
                                public Object apply(Object o) throws Exception {
                                    Boolean isSuccess = (Boolean) o;
                                    Boolean result = false;
                                    if (isSuccess) {
                                        String srcPath = qrcodeFilePath;
                                        String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID() + ".jpg";
                                        result = FileUtils.copy(new File(srcPath), new File(destPath));
                                        if (result) {
                                            DensityUtils.notifyGallery(QrCodeShowActivity.this, destPath);
                                        }
                                    }
                                    return result;
                                }
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    showSaveResult((Boolean) o);
                                }

                                public void showSaveResult(Boolean isSuccess) throws Exception {
                                    if (isSuccess) {
                                        Toast.makeText(QrCodeShowActivity.this, LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                                    } else {
                                        showConfirmDialog("", LocaleController.getString("SaveFailTryLater", R.string.SaveFailTryLater), LocaleController.getString("Confirm", R.string.Confirm), null);
                                    }
                                }
                            });
                } else if (getString(R.string.ScanQrCodeTips).equals(item)) {
                    // Scan: requests CAMERA under code 100. The generated proxy turns the outcome
                    // into startScanCode or one of the rationale dialogs.
                    Permissions4M.get(QrCodeShowActivity.this)
                            .requestUnderM(true)
                            .requestPermissions(Manifest.permission.CAMERA)
                            .requestCodes(100)
                            .requestPageType(0)
                            .request();
                } else if (getString(R.string.Share).equals(item)) {
                    // Share: makes sure the snapshot file exists, then opens the share dialog in
                    // image mode, or shows a failure notice.
                    captureQrCodeFile().compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    handleShareResult((Boolean) o);
                                }

                                public void handleShareResult(Boolean isSuccess) throws Exception {
                                    if (isSuccess) {
                                        showShareDialog(false);
                                    } else {
                                        showConfirmDialog("", LocaleController.getString("CreateQrCodeFail", R.string.CreateQrCodeFail), LocaleController.getString("Confirm", R.string.Confirm), null);
                                    }
                                }
                            });
                }
            }
        });
        return dialog;
    }

    /**
     * Asks the server for its current time and builds the group invitation with that time rather
     * than the device clock. The loading indicator is hidden on every response. On failure the
     * error code goes to AvatarLoader.handleErrorCode.
     */
    private void createInviteLink() {
        showLoading(LocaleController.getString("GroupInvitationCreating", R.string.GroupInvitationCreating));
        XLBaseRpc.SystemCurrentTimeMillisReq.Builder req = XLBaseRpc.SystemCurrentTimeMillisReq.newBuilder();
        SocketManager.getInstance().sendRequestMessage(req.build(), new ProtoCallback() {
            @Override
            public void onResult(RpcResponse response) {
                hideLoading();
                if (response.errorCode == 0 && response.response != null && ((XLBaseRpc.SystemCurrentTimeMillisResp) response.response).getErrorCode() == 0) {
                    final long serverTime = ((XLBaseRpc.SystemCurrentTimeMillisResp) response.response).getCurrentTimeMillis();
                    // Starting the forward screen is posted to the UI thread instead of running
                    // inside the socket callback.
                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new AppIntent("org.sydetix.dao.common.ForwardActivity");
                            Bundle bundle = new Bundle();
                            bundle.putInt("mode", 2);
                            bundle.putSerializable("data", DialogActions.buildGroupInvitation(dialogId, serverTime));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else if (AvatarLoader.handleErrorCode(QrCodeShowActivity.this, response.errorCode)) {
                }
            }
        });
    }

    /**
     * Encodes content as UTF-8 into a QR matrix with a margin of 1 at 600x600. Set cells become
     * opaque black and the others opaque white. Pixel (x, y) goes to index y*600+x, so (2, 1)
     * lands at 602. An exception during encoding leaves the image view unchanged and builds no
     * cache.
     */
    private void drawQrCode(final ImageView imageView, final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        int widthAndHeight = 600;
        HashMap<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            int width = widthAndHeight;
            int height = widthAndHeight;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
            // The drawing cache is built only after a successful draw, so a snapshot can exist
            // only when a code was rendered.
            enableDrawingCache();
        } catch (Exception e) {
        }
    }

    private void enableDrawingCache() {
        if (mQrCodeRoot != null) {
            mQrCodeRoot.setDrawingCacheEnabled(true);
            mQrCodeRoot.buildDrawingCache();
        }
    }

    private void releaseDrawingCache() {
        if (mQrCodeRoot != null) {
            mQrCodeRoot.destroyDrawingCache();
        }
    }

    private Bitmap copyDrawingCache() {
        Bitmap cache = mQrCodeRoot.getDrawingCache();
        // Returns an immutable ARGB_8888 copy, so the io-thread save works on its own bitmap
        // instead of the view's cache, which onDestroy frees. Returns null when there is no cache
        // or it has been recycled.
        return cache != null && !cache.isRecycled() ? cache.copy(Bitmap.Config.ARGB_8888, false) : null;
    }

    private Observable<Boolean> captureQrCodeFile() {
        // The snapshot is copied on the calling thread at call time, before the io subscription,
        // and is skipped once a file has already been saved.
        final Bitmap snapshot = qrcodeSaved ? null : copyDrawingCache();
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if (!qrcodeSaved) {
                    if (snapshot != null && !snapshot.isRecycled()) {
                        try {
                            // The name joins dialogId and the current millis, e.g. dialogId 42 at
                            // millis 5000 gives 42_5000 under getDirPath(10).
                            qrcodeFilePath = FilePathManager.getInstance().getDirPath(10) + dialogId + "_" + System.currentTimeMillis();
                            ImageFileHelper.saveBitmap(QrCodeShowActivity.this, snapshot, Uri.fromFile(new File(qrcodeFilePath)), Bitmap.CompressFormat.JPEG, 100);
                            qrcodeSaved = true;
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Emits the saved state once. A failed write leaves it false, so the next capture
                // takes a new snapshot and tries again.
                emitter.onNext(qrcodeSaved);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Called by the permission proxy on grant. It opens the scanner and finishes this screen.
     */
    public void startScanCode() {
        Intent intent = new AppIntent("org.sydetix.dao.common.ScanCodeActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to Permissions4M, which dispatches it through the generated proxy.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Used as the custom rationale for code 100. On confirm it opens the app settings and requests
     * CAMERA again on the rationale path.
     */
    public void requestCameraPermission() {
        showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
                Permissions4M.get(QrCodeShowActivity.this)
                        .requestUnderM(true)
                        .requestOnRationale()
                        .requestPermissions(Manifest.permission.CAMERA)
                        .requestCodes(100)
                        .request();
            }
        });
    }

    /**
     * Receives the intent from the proxy's intent callback for code 100, and on confirm starts it
     * after opening the app settings.
     */
    public void isShowCameraRationale(final Intent intent) {
        showConfirmDialog(getString(R.string.request_per), getString(R.string.PermissionCamera), getString(R.string.GoSetting), new ConfirmDialog.LegacyConfirmListener() {
            @Override
            public void onConfirm() {
                openAppSettings();
                startActivity(intent);
            }
        });
    }
}
