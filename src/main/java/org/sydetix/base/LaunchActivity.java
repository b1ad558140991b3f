/*
 * Decides where the app goes on launch. A logged-in user must first grant storage permission; then
 * the launch intent is checked for shared content, and the user lands on the main screen, or on
 * the login screen if not logged in. onStart runs the permission check on each start. The grant,
 * denial, rationale and settings callbacks arrive both directly from onRequestPermissionsResult
 * and through the permissions proxy, all under request code 103. Shared content is held in
 * mediaObject until startMainActivity passes it on as a serializable extra. The flow ends by
 * starting the next screen and finishing this activity, or by finishing it after a refusal.
 */
package org.sydetix.base;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.joker.api.Permissions4M;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.calc.AppDataInitializer;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.DialogSync;
import org.sydetix.dao.login.model.LoginSession;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.db.greendao.bean.UserConfig;
import org.sydetix.foundation.monitor.LogManager;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.share.api.ShareManager;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FilePathManager;
import org.telegram.net.SocketManager;
import org.telegram.sgnet.SGMediaObject;

public class LaunchActivity extends Activity {

    /**
     * Share payload built from the launch intent by handleShareEvent. resolveContentFile may swap
     * its content key for a local copy or drop it, and startMainActivity forwards whatever
     * remains.
     */
    private SGMediaObject mediaObject;
    /**
     * The one permission dialog on screen. Each show method dismisses the previous one before
     * replacing it, and the listeners set it to null after dismissing.
     */
    private ConfirmDialog permissionDialog;
    /**
     * Deferred finish used after a denial. It is kept in a field so onPermissionIntent can cancel
     * the same instance before it runs.
     */
    private Runnable finishRunnable;
    /**
     * Time of the last onRequestPermissionsResult, in milliseconds. It is zero until the first
     * result, so the first grant or denial always passes the 500 ms check.
     */
    private long lastPermissionTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("LaunchActivity", " ---------------> onCreate " + getClass().getSimpleName() + hashCode());
        // A launcher MAIN intent reaching an activity that is not the task root means other
        // activities already sit below it in this task. This copy then finishes at once instead of
        // running a second launch flow on top.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    LogUtils.log("LaunchActivity", " LaunchActivity不是从桌面启动，关闭");
                    finish();
                    return;
                }
            }
        }
        DensityUtils.setStatusBarColor(this, R.color.transparent);
    }

    /********** 权限请求 ***********/
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back after the settings intent repeats the check and can
        // go on once permission is granted.
        checkPermissionsAndProceed();
    }

    /**
     * 检查权限并处理后续流程
     */
    private void checkPermissionsAndProceed() {
        try {
            // Only logged-in users are asked for storage permission, and the answer returns under
            // code 103. Logged-out users go straight on.
            if (UserManager.isLogin()) {
                Permissions4M.get(this).requestUnderM(true)
                        .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).requestCodes(PERMISSION_REQUEST_CODE).requestPageType(0).request();
            } else {
                proceedToNextScreen();
            }
        } catch (Exception e) {
            // Failures are only logged, so no next screen is opened from here.
            LogManager.getInstance().logError("LaunchException", e);
        }
    }

    /**
     * 权限检查通过后，处理登录状态并跳转到主页或登录页
     */
    private void proceedToNextScreen() {
        // initUserData can clear the login state when no user config exists, so isLogin is asked
        // again afterwards rather than reusing the earlier answer. handleShareEvent must run
        // before loadDialogsAndOpenMain so mediaObject is set when the main screen starts; its
        // return value is not used here.
        initUserData();
        handleShareEvent();
        if (UserManager.isLogin()) {
            loadDialogsAndOpenMain();
        } else {
            // The logged-out path clears the socket's auth before showing login.
            SocketManager.getInstance().clearAuth();
            waitAndOpenLogin();
        }
    }

    /**
     * 处理分享事件
     *
     * @return 是否已经响应了分享的事件
     */
    private boolean handleShareEvent() {
        boolean handle = false;
        try {
            Intent intent = getIntent();
            String type = intent.getType();
            Uri data = intent.getData();
            LogUtils.debug("LaunchActivity", " handleShareEvent: " + intent.toString());
            // ShareManager's own share and auth intents come first. If it claims neither, handle
            // becomes true whatever follows, so false comes back only when an exception is thrown
            // before that assignment.
            handle = ShareManager.getInstance().handleShareIntent(intent) || ShareManager.getInstance().handleAuthIntent(intent);
            if (!handle) {
                handle = true;
                // Worked cases for ACTION_SEND. Type text/plain with non-empty EXTRA_TEXT gives a
                // link share; with empty text it gives a file share. image/png with no EXTRA_TEXT
                // gives an image share, and with any text, even empty, a link share. Any other
                // type, such as application/pdf, gives a file share.
                if (Intent.ACTION_SEND.equals(intent.getAction()) && !TextUtils.isEmpty(type)) {
                    if (type.startsWith("text/")) {
                        String text = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (TextUtils.isEmpty(text)) {
                            mediaObject = ShareHandler.buildFileShare(intent.getExtras(), this);
                        } else {
                            mediaObject = ShareHandler.buildLinkShare(intent);
                        }
                    } else if (type.startsWith("image/")) {
                        String link = intent.getStringExtra(Intent.EXTRA_TEXT);
                        if (link == null) {
                            mediaObject = ShareHandler.buildImageShare(intent, this);
                        } else {
                            mediaObject = ShareHandler.buildLinkShare(intent);
                        }
                    } else {
                        mediaObject = ShareHandler.buildFileShare(intent.getExtras(), this);
                    }
                } else if (Intent.ACTION_VIEW.equals(intent.getAction()) && data != null) {
                    if (data.getScheme().equals("xianliaoqrlink") && data.getHost().equals("xianliao")) {
                        mediaObject = ShareHandler.buildGroupInviteLink(intent);
                    } else if (data.getScheme().equals("xianliaologin") && data.getHost().equals("login.app.example")) {
                        ShareManager.getInstance().setUri(data);
                    }
                }
            }
        } catch (Exception ex) {
            // Any parsing failure drops the share rather than passing a partial payload to the
            // main screen.
            mediaObject = null;
        }
        return handle;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Without setIntent, later getIntent calls in handleShareEvent and resolveContentFile
        // would still read the first launch intent.
        super.onNewIntent(intent);
        //把新的intent设置为getIntent方法返回的值
        setIntent(intent);
        LogUtils.log("LaunchActivity", "LaunchActivity onNewIntent: " + intent.toString());
    }

    /**
     * Acts only for a logged-in user. It binds the database layer to the current uin, then reads
     * the user config. A missing config clears login and VIP state, so the second isLogin check in
     * proceedToNextScreen sends the user to login; otherwise the data managers are initialised.
     */
    private void initUserData() {
        if (UserManager.isLogin()) {
            //初始化数据操作
            DbOperationCenter.getInstance().init(getApplication(), UserManager.getInstance().getCurrentUin());
            //开始初始化数据
            UserConfig userConfig = UserManager.getInstance().getUserConfig();
            if (userConfig == null) {
                //用户为空 判断为未登录，清空登录信息
                UserManager.getInstance().clearLoginState();
                UserManager.getInstance().clearVipInfo();
            } else {
                AppDataInitializer.initDataManagers();
            }
        }
    }

    /**
     * Loads the dialog list and copies a shared content file to local storage in the map step. It
     * then starts the main screen on the main thread whether loading succeeds or fails; the dialog
     * list itself is only passed through.
     */
    private void loadDialogsAndOpenMain() {
        DialogSync.loadDialogs()
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return resolveContentFile((List<LDialog>) o);
                    }

                    public List<LDialog> resolveContentFile(List<LDialog> lDialogs) throws Exception {
                        // Only file shares whose key starts with "content" are copied; other
                        // shares pass through unchanged.
                        if (mediaObject != null && mediaObject instanceof SGMediaObject.File) {
                            SGMediaObject.File fileOject = (SGMediaObject.File) mediaObject;
                            if (!TextUtils.isEmpty(fileOject.fileKey) && fileOject.fileKey.startsWith("content")) {
                                // Files whose size is above 26214400 (25 × 1024 × 1024) are not
                                // copied and keep their content key.
                                if (fileOject.size > 26214400L) {
                                    return lDialogs;
                                }
                                try {
                                    // The stream Uri is read again from the current intent's
                                    // extras. A missing extras bundle or a non-Uri value throws
                                    // into the catch, which drops the share.
                                    Uri stream = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                                    if (TextUtils.isEmpty(fileOject.title)) {
                                        fileOject.title = "unknown";
                                    }
                                    // fileNameOnly keeps only the last element of the title, so a
                                    // title like "../a/b.txt" is stored under that directory with
                                    // the name "b.txt".
                                    String tempPath = FilePathManager.getInstance().getDirPath(5) + fileNameOnly(fileOject.title);
                                    boolean result = FileUtils.copyUriToFile(SGApplication.appContext, stream, tempPath);
                                    // A failed copy drops the share entirely. A successful one
                                    // replaces the content key with the local path, so the main
                                    // screen receives a plain file path.
                                    if (!result) {
                                        mediaObject = null;
                                    } else {
                                        fileOject.fileKey = tempPath;
                                    }
                                } catch (Exception ex) {
                                    mediaObject = null;
                                }
                            }
                        }
                        return lDialogs;
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                               @Override
                               public void accept(Object o) throws Exception {
                                   onDialogsLoaded((List<LDialog>) o);
                               }

                               public void onDialogsLoaded(List<LDialog> dialogs) throws Exception {
                                   startMainActivity();
                               }
                           },
                        new Consumer() {
                            @Override
                            public void accept(Object o) throws Exception {
                                onLoadError((Throwable) o);
                            }

                            public void onLoadError(Throwable throwable) throws Exception {
                                // The error path also opens the main screen. mediaObject keeps
                                // whatever the map step left in it, or its value from
                                // handleShareEvent if the error came before the map.
                                startMainActivity();
                            }
                        });
    }

    /**
     * Keeps only the last path element of a title: "dir/sub/report.pdf" gives "report.pdf", while
     * empty, "." and ".." become "unknown".
     */
    private static String fileNameOnly(String title) {
        String name = new File(title).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            return "unknown";
        }
        return name;
    }

    /**
     * The share payload goes under the "data" key only when present. CLEAR_TOP clears whatever
     * sits above an existing main screen in the task. The fade transition is set right after
     * startActivity and finish, as Android needs for it to apply.
     */
    private void startMainActivity() {
        Intent intent = new AppIntent(".base.MainActivity");
        if (mediaObject != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", mediaObject);
            intent.putExtras(bundle);
        }
        intent.putExtra("key.lockScreen", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Loads country data, then waits 1200 ms before opening login on the main thread. RxJava's
     * delay does not hold back errors by default, so a loading failure opens login at once.
     */
    private void waitAndOpenLogin() {
        LoginSession.getInstance().loadCountries().delay(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoginDelayDone((Byte) o);
                    }

                    public void onLoginDelayDone(Byte aByte) throws Exception {
                        openLoginActivity();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        openLoginActivity();
                    }
                });
    }

    private void openLoginActivity() {
        Intent intent = new AppIntent(".dao.login.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The "result" extra tells the login screen whether a stored user was found.
        if (UserManager.loadUser() == null) {
            intent.putExtra("result", false);
        } else {
            intent.putExtra("result", true);
        }
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Must match the code handled in LaunchActivity$$PermissionsProxy.
     */
    private static final int PERMISSION_REQUEST_CODE = 103;

    /**
     * Reached both from onRequestPermissionsResult and from the proxy. lastPermissionTime is
     * stamped just before Permissions4M dispatches the same result, so a repeat call within 500 ms
     * is skipped and the next screen opens once. Example: a result stamped at 10000 that reaches
     * the proxy at 10020 gives 20, not above 500, so it is ignored.
     */
    public void onPermissionGranted() {
        if (System.currentTimeMillis() - lastPermissionTime > 500) {
            proceedToNextScreen();
        }
    }

    /**
     * A denial finishes the activity after 500 ms rather than at once, which leaves room for
     * onPermissionIntent to cancel the finish and show the settings dialog instead. The same 500
     * ms guard as in onPermissionGranted applies.
     */
    public void onPermissionDenied() {
        if (System.currentTimeMillis() - lastPermissionTime > 500) {
            if (finishRunnable == null) {
                finishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        LaunchActivity.this.finish();
                    }
                };
            }
            AndroidUtilities.runOnUIThread(finishRunnable, 500);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. Cancel closes the launch
     * screen; confirm asks for the permission again through requestOnRationale with the same code.
     */
    public void showPermissionRationale() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog = new ConfirmDialog(this,
                getString(R.string.request_per),
                getString(R.string.PermissionStorage),
                getString(R.string.GoSetting),
                getString(R.string.Cancel),
                new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                        finish();
                    }
                },
                new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                        Permissions4M.get(LaunchActivity.this).requestOnRationale()
                                .requestUnderM(true)
                                .requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .requestCodes(PERMISSION_REQUEST_CODE)
                                .request();
                    }
                });
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    /**
     * Cancels any pending finish from a denial first, or the activity would close under the
     * dialog. Confirm starts the intent supplied by the permission library, and when the user
     * returns, onStart checks permission again.
     */
    public void onPermissionIntent(final Intent intent) {
        if (finishRunnable != null) {
            AndroidUtilities.cancelRunOnUIThread(finishRunnable);
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        permissionDialog = new ConfirmDialog(this,
                getString(R.string.request_per),
                getString(R.string.PermissionStorage),
                getString(R.string.GoSetting),
                getString(R.string.Cancel),
                new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                        finish();
                    }
                },
                new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        permissionDialog.dismiss();
                        permissionDialog = null;
                        startActivity(intent);
                    }
                });
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setCancelable(false);
        permissionDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, since a single permission is requested. An empty result
        // array skips the local handling, but the timestamp and the library dispatch still happen.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                onPermissionDenied();
            }
        }
        // Stamped before the library dispatch so the proxy's repeat callbacks fall inside the 500
        // ms window.
        lastPermissionTime = System.currentTimeMillis();
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
