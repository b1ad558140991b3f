/*
 * Checks a server's new-version response against a locally kept APK, downloads the APK when no
 * kept file matches, and shows the update or install dialog. checkNewVersion reuses a remembered
 * path or starts a download, and it posts an UpdateEvent on the default EventBus once a verified
 * file exists. showUpdateDialog builds a dialog from the same response, and UpdateDialogListener
 * then installs the file, opens the new-version URL, or downloads with progress. The singleton's
 * downloader handle and isDownloading flag are shared by these paths and by the network callback,
 * which pauses or resumes the transfer. The verified APK path is kept in shared preferences so a
 * later check can skip the download.
 */
package org.sydetix.dao.common.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belrovo.litefiledownloader.annotation.ExecuteMode;
import com.belrovo.litefiledownloader.annotation.ThreadMode;
import com.belrovo.litefiledownloader.DownloadRequest;
import com.belrovo.litefiledownloader.DownloadCall;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.foundation.net.NetworkUtils;
import org.sydetix.foundation.net.socket.SysNotificationEventCenter;
import org.sydetix.foundation.net.socket.interfaces.Connectivity;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.DownloadDialog;
import org.sydetix.foundation.utils.ApkInstallUtils;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.DownloaderManager;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.xlnet.XLLoginRpc;

public class UpdateManager implements SysNotificationEventCenter.SysNotificationEventChangedListener {
    private static final String TAG = UpdateManager.class.getSimpleName();
    /**
     * Handle of the current transfer. It is set by startDownload and cleared only when a download
     * started from checkNewVersion fails; while it is non-null, checkNewVersion returns at once.
     */
    DownloadCall downloader;
    /**
     * Marks a background check or download. The network callback pauses or resumes only while it
     * is set, and showUpdateDialog clears it, so reconnects no longer resume a paused transfer.
     */
    boolean isDownloading;

    /**
     * Registering here ties network callbacks to the single instance, which is created on the
     * first getInstance call.
     */
    private UpdateManager() {
        SysNotificationEventCenter.getInstance().setSysNotificationEventChangedListener(this);
    }

    /**
     * The nested holder class defers building the instance until getInstance first reads it, and
     * class initialization runs that construction only once.
     */
    private static class SingletonHolder {
        static final UpdateManager instance = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return SingletonHolder.instance;
    }

    public static void setAutoDownloadWifi(Context c, boolean enabled) {
        SharedPrefs.putBoolean(c, "AutoDownloadWifi", enabled);
    }

    public static boolean isAutoDownloadWifi(Context c) {
        // Defaults to true when the preference was never written.
        return SharedPrefs.getBoolean(c, "AutoDownloadWifi", true);
    }

    public static void setUpgradeApkPath(Context c, String localApkPath) {
        SharedPrefs.putString(c, "UpgradeApkPath", localApkPath);
    }

    public static String getUpgradeApkPath(Context c) {
        // An empty string means no remembered APK; callers test the result with TextUtils.isEmpty.
        return SharedPrefs.getString(c, "UpgradeApkPath", "");
    }

    /**
     * Returns without work if a download handle already exists. Otherwise the remembered path is
     * kept only if verifyApkMd5 still accepts it. An accepted path is posted as an UpdateEvent at
     * once; otherwise a fresh download starts and an event is posted only after the downloaded
     * file passes the MD5 check.
     */
    public void checkNewVersion(final XLLoginRpc.CheckForNewVersionResp resp) {
        if (downloader != null) {
            return;
        }
        isDownloading = true;
        // The map step runs on the subscribing thread, because observeOn moves only the later
        // consumer to an io thread. It turns the stored path into an empty string when the path is
        // absent or fails verification.
        Flowable.just("").map(new Function<String, String>() {
            @Override
            public String apply(String str) throws Exception {
                String localApkPath = getUpgradeApkPath(SGApplication.appContext);
                if (TextUtils.isEmpty(localApkPath) || !verifyApkMd5(localApkPath, resp.getNewVersionFileMd5())) {
                    localApkPath = "";
                }
                return localApkPath;
            }
        }).observeOn(Schedulers.io()).subscribe(new CallbackSubscriber(new Consumer<String>() {
            @Override
            public void accept(String localApkPath) throws Exception {
                if (!TextUtils.isEmpty(localApkPath)) {
                    isDownloading = false;
                    EventBus.getDefault().post(new UpdateEvent(resp, localApkPath));
                } else {
                    startDownload(resp, new DownloaderManager.SampleDownLoadListener() {
                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long l, long l1) {

                        }

                        @Override
                        public void onFinished(DownloadRequest downloadRequest) {
                            isDownloading = false;
                            // The file path is the save path joined directly to the file name,
                            // with no separator added between them.
                            String localApkFile = downloadRequest.getSavePath() + downloadRequest.getFileName();
                            // On a mismatch, verifyApkMd5 deletes the file and nothing is posted,
                            // so this download leads to no event.
                            if (verifyApkMd5(localApkFile, resp.getNewVersionFileMd5())) {
                                UpdateEvent event = new UpdateEvent(resp, localApkFile);
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailed(DownloadRequest downloadRequest, Exception e) {
                            // Clearing the handle lets the next checkNewVersion call start over
                            // instead of returning early.
                            downloader.cancel();
                            downloader = null;
                            isDownloading = false;
                        }
                    });
                }
            }
        }));
    }

    // The file must exist; when a server MD5 is given, a matching file is remembered
    // as the upgrade APK and a mismatching one is deleted.
    private boolean verifyApkMd5(String localApkFile, String newVersionFileMd5) {
        // res starts false, so a missing file fails. It becomes true as soon as the file exists,
        // so an empty server MD5 accepts any existing file without hashing it and without storing
        // its path.
        boolean res = false;
        if (FileUtils.exists(localApkFile)) {
            res = true;
            if (!TextUtils.isEmpty(newVersionFileMd5))
                try (InputStream input = new FileInputStream(localApkFile)) {
                    String fileMd5 = com.belrovo.litefiledownloader.util.Md5Util.md5Hex(input);
                    // The comparison ignores case, so hex digests that differ only in letter case
                    // count as equal.
                    if (!fileMd5.equalsIgnoreCase(newVersionFileMd5)) {
                        LogUtils.log(TAG, " 下载文件MD5校验不通过: file md5: " + fileMd5 + " server md5: " + newVersionFileMd5);
                        FileUtils.deleteFile(localApkFile);
                        res = false;
                    } else {
                        UpdateManager.setUpgradeApkPath(SGApplication.appContext, localApkFile);
                    }
                } catch (IOException e) {
                    LogUtils.log(TAG, " 下载文件MD5校验不通过", e);
                }

        }
        return res;
    }

    /**
     * Returns without showing anything when the activity is null or finishing. A running download
     * is paused and isDownloading is cleared before the dialog appears. With no path passed in,
     * the remembered path is used if it still verifies. A usable path switches the confirm text
     * from UpdateNow to Install, and UpdateDialogListener reads that text to choose between
     * installing and downloading.
     */
    public void showUpdateDialog(BaseActivity activity, final XLLoginRpc.CheckForNewVersionResp resp,
                                 String localApkPath) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (downloader != null) {
            downloader.pause();
        }
        isDownloading = false;
        String okButtonTxt = LocaleController.getString(R.string.UpdateNow);
        File file = null;

        if (TextUtils.isEmpty(localApkPath)) {
            String apkPath = getUpgradeApkPath(SGApplication.appContext);
            if (!TextUtils.isEmpty(apkPath) && verifyApkMd5(apkPath, resp.getNewVersionFileMd5()))
                localApkPath = apkPath;
        }
        if (!TextUtils.isEmpty(localApkPath)) {
            file = new File(localApkPath);
            okButtonTxt = LocaleController.getString(R.string.Install);
        }

        List<String> newVersionFeatureList = resp.getNewVersionFeatureList();
        // The update type is narrowed to a byte. Only 9 (a dialog with no cancel button) and 3 (a
        // dialog with an UpdateLater button) show anything; any other value shows no dialog.
        byte updateType = (byte) resp.getUpdateType();
        String newVersionName = resp.getNewVersionName();
        StringBuilder updateMessage = new StringBuilder();
        // A null or empty feature list falls back to the NewVersion string. Otherwise each feature
        // becomes a line starting with "-"; for example, ["A","B"] gives "-A\n-B" with no trailing
        // newline.
        if (newVersionFeatureList == null || newVersionFeatureList.isEmpty()) {
            updateMessage.append(LocaleController.getString("NewVersion", R.string.NewVersion));
        } else {
            final int size = newVersionFeatureList.size();
            for (int i = 0; i < size; i++) {
                updateMessage.append("-").append(newVersionFeatureList.get(i));
                if (i != size - 1) {
                    updateMessage.append("\n");
                }
            }
        }
        // The version name is appended directly to the NewVersion string, with no separator.
        String title = LocaleController.getString("NewVersion", R.string.NewVersion) + newVersionName;
        if (updateType == 9) {
            DownloadDialog hintDialog = new DownloadDialog(activity, title,
                    updateMessage.toString(), okButtonTxt, null, false, false, null,
                    new UpdateDialogListener(activity, resp, file));
            hintDialog.showWithoutCancel();
        } else if (updateType == 3) {
            DownloadDialog hintDialog =
                    new DownloadDialog(activity, title, updateMessage.toString(), okButtonTxt,
                            LocaleController.getString(R.string.UpdateLater),
                            false, false,
                            new ConfirmDialog.OnCancelClickListener() {
                                @Override
                                public void onCancel(ConfirmDialog dialog) {
                                    // Cancelling only pauses the transfer and dismisses the
                                    // dialog. downloader stays set, so later checkNewVersion calls
                                    // still return early.
                                    if (downloader != null) {
                                        downloader.pause();
                                    }
                                    dialog.dismiss();
                                }
                            }, new UpdateDialogListener(activity, resp, file));
            hintDialog.show();
        }
    }

    /**
     * Does nothing when the response has no inner download URL, which leaves downloader unchanged.
     * Files are saved into the directory FilePathManager returns for 8. The transfer is paused at
     * once when isDownloading is set and no network is available, so the network callback can
     * resume it later. When called from the dialog, isDownloading is already false and this pause
     * is skipped.
     */
    private void startDownload(XLLoginRpc.CheckForNewVersionResp resp, DownloaderManager.SampleDownLoadListener listener) {
        String innerDownloadUrl = resp.getInnerDownloadUrl();
        if (!TextUtils.isEmpty(innerDownloadUrl)) {
            String localPath = FilePathManager.getInstance().getDirPath(8);
            downloader = DownloaderManager.getInstance().download(innerDownloadUrl, localPath, null, listener);
            if (isDownloading && !NetworkUtils.isNetworkAvailable(SGApplication.appContext)) {
                downloader.pause();
            }
        }
    }

    @Override
    public void onSysNotificationEventChanged(SysNotificationEventCenter.EventType type, Object o) {
        // Only Network events are handled. A disconnect pauses the transfer, and a connect resumes
        // it only if NetworkUtils also reports the network available. Both need isDownloading, so
        // downloads started from the dialog are neither paused nor resumed here.
        switch (type) {
            case Network:
                if (o == Connectivity.State.DISCONNECTED) {
                    if (isDownloading && downloader != null) {
                        downloader.pause();
                    }
                } else if (o == Connectivity.State.CONNECTED && isDownloading && downloader != null
                        && NetworkUtils.isNetworkAvailable(SGApplication.appContext)) {
                    downloader.resume();
                }
                break;
        }
    }

    /**
     * Carries the response and a local APK path; every path posted from checkNewVersion has passed
     * verifyApkMd5.
     */
    public static class UpdateEvent {
        public final String apkFilePath;
        public XLLoginRpc.CheckForNewVersionResp newVersionResp;

        UpdateEvent(XLLoginRpc.CheckForNewVersionResp newVersionResp, String apkFilePath) {
            this.newVersionResp = newVersionResp;
            this.apkFilePath = apkFilePath;
        }
    }

    /**
     * Handles the confirm button. apkFile may start null, and it is replaced once a download
     * started here finishes.
     */
    private class UpdateDialogListener implements ConfirmDialog.OnConfirmListener {
        DownloadDialog dialog;
        Activity activity;
        File apkFile;
        XLLoginRpc.CheckForNewVersionResp resp;
        String innerDownloadUrl;
        String newVersionUrl;

        UpdateDialogListener(Activity activity, XLLoginRpc.CheckForNewVersionResp resp, File file) {
            this.activity = activity;
            this.resp = resp;
            this.innerDownloadUrl = resp.getInnerDownloadUrl();
            this.newVersionUrl = resp.getNewVersionUrl();
            this.apkFile = file;
        }

        @Override
        public void onConfirm(ConfirmDialog confirmDialog) {
            dialog = (DownloadDialog) confirmDialog;
            // Install is chosen only when a file is known and the button text equals the localized
            // Install string; that text is set by showUpdateDialog or by a verified download.
            // Otherwise, an empty inner URL opens newVersionUrl through an ACTION_VIEW intent, and
            // a non-empty one downloads inside the dialog.
            if (apkFile != null && this.dialog.getConfirmText().equals(LocaleController.getString(R.string.Install))) {
                ApkInstallUtils.installApk(activity, apkFile);
            } else if (TextUtils.isEmpty(this.innerDownloadUrl)) {
                Uri uri = Uri.parse(newVersionUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
            } else {
                // The progress bar is shown in the same dialog. The callbacks below are annotated
                // with the MAIN thread mode, since they update dialog views.
                DownloadDialog hintDialog = (DownloadDialog) confirmDialog;
                hintDialog.showProgressBar();
                startDownload(resp, new DownloaderManager.SampleDownLoadListener() {
                    @Override
                    @ExecuteMode(threadMode = ThreadMode.MAIN)
                    public void onProgress(DownloadRequest request, long finished, long total) {
                        hintDialog.updateProgress(finished, total);
                    }

                    @Override
                    @ExecuteMode(threadMode = ThreadMode.MAIN)
                    public void onFinished(DownloadRequest downloadRequest) {
                        // apkFile is replaced so that a later confirm can install it. On a
                        // verified file the button switches to Install and installation starts at
                        // once; a mismatch leaves the dialog open without installing.
                        apkFile = new File(downloadRequest.getSavePath() + downloadRequest.getFileName());
                        if (verifyApkMd5(apkFile.getAbsolutePath(), resp.getNewVersionFileMd5())) {
                            dialog.setConfirmText(LocaleController.getString(R.string.Install));
                            ApkInstallUtils.installApk(activity, apkFile);
                        }
                    }

                    @Override
                    @ExecuteMode(threadMode = ThreadMode.MAIN)
                    public void onFailed(DownloadRequest downloadRequest, Exception e) {
                        // A failed download only closes the dialog; the downloader field is left
                        // as it was.
                        hintDialog.dismiss();
                    }
                });
            }

        }

    }

}
