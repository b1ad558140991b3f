/*
 * Plays a chat video. It reads the storage key, local path and optional decryption key from the
 * launching intent, and downloads the file to that path if it is not there yet. When a key is
 * given it decrypts the file into a sibling file on a background thread, then plays it in an
 * embedded video view. The message record comes either from the intent or from a database stream
 * looked up by local id, and the player is set up only once the record is known. While the screen
 * is open it listens on EventBus, so a matching recall event stops playback and closes the screen.
 * A long press offers forward, save and collect actions.
 */
package org.sydetix.dao.common;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.belrovo.litefiledownloader.annotation.ExecuteMode;
import com.belrovo.litefiledownloader.annotation.ThreadMode;
import com.belrovo.litefiledownloader.DownloadCall;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionEvent;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.dao.dialogs.actions.ChatModel;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.CallbackSubscriber;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.DownloaderManager;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;

import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

public class PlayVideoActivity extends BaseActivity {

    @BindView(R.id.layout_video_close)
    LinearLayout mLayoutClose;
    @BindView(R.id.video_probar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_prorate)
    TextView mTvrate;
    @BindView(R.id.videoView)
    LocalVideoView mVideoView;
    @BindView(R.id.media_controller)
    LocalMediaController mMediaController;

    /**
     * Null until the intent or the first database emission supplies it. readIntentExtras relies on
     * that null to decide whether the player still needs setting up.
     */
    private LMessage message;
    private long localId;
    private long dialogId;
    private String videoUrl = "";
    private String videoPath;
    private String videoObjectKey;
    private String videoEncryptKey;
    private String decryptedPath;
    /**
     * Cleared when the message is recalled, so a download that finishes afterwards does not start
     * playback.
     */
    private boolean autoPlayEnabled = true;
    /**
     * Set once the file is on disk, either found at start or after the download. The long-press
     * menu is offered only after that.
     */
    private boolean downloadFinished = false;
    private DownloadCall downloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        setSwipeEnabled(false);
        // Binding has to happen before readIntentExtras, which immediately touches mProgressBar
        // and mTvrate.
        ButterKnife.bind(this);
        readIntentExtras();
    }

    /**
     * Runs once per screen: either directly when the intent carried the message, or on the first
     * database emission.
     */
    private void initPlayer() {
        setupPlayer();
        // EventBus throws on a duplicate registration, so this checks first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void readIntentExtras() {
        // The indicators are shown first so they stay visible through both the message lookup and
        // the download.
        mProgressBar.setVisibility(View.VISIBLE);
        mTvrate.setVisibility(View.VISIBLE);
        videoObjectKey = getIntent().getStringExtra("videoObjectKey");
        videoPath = getIntent().getStringExtra("videoPath");
        videoEncryptKey = getIntent().getStringExtra("videoEncryptKey");
        localId = getIntent().getLongExtra("localId", 0);
        dialogId = getIntent().getLongExtra("dialogId", 0);
        message = getIntent().getParcelableExtra("extra");
        if (null == message) {
            // Without a parcelled message the record is loaded by localId. The subscription is
            // tied to DESTROY and delivers on the main thread, because initPlayer touches views.
            DbOperationCenter.getInstance().getMessageLiveData(localId).compose(this.<LMessage>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackSubscriber<>(new Consumer<LMessage>() {
                @Override
                public void accept(LMessage msg) throws Exception {
                    onMessageLoaded(msg);
                }

                public void onMessageLoaded(LMessage msg) throws Exception {
                    // The stream can emit again when the stored message changes. Later emissions
                    // only refresh the message field, so the player is never set up a second time.
                    boolean firstLoad = null == message;
                    message = msg;
                    if (firstLoad) {
                        initPlayer();
                    }
                }
            }));
        } else {
            initPlayer();
        }
    }

    private void setupPlayer() {
        // On completion the view is rewound to the first frame instead of staying on the last one.
        // It does not start again on its own.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mVideoView.seekTo(0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // A player error treats the file at videoPath as bad and removes it, so opening
                // this video again goes down the download branch.
                FileUtils.deleteFile(videoPath);
                showConfirmDialog("", getString(R.string.video_download_failed), getString(R.string.OK),
                        new ConfirmDialog.LegacyCancelListener() {
                            @Override
                            public void onCancel() {
                                dismissConfirmDialog();
                                finish();
                            }
                        },
                        new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                finish();
                            }
                        });
                // Either dialog button closes the screen; true keeps the player from showing its
                // own alert and calling the completion listener.
                return true;
            }
        });
        // Kept in a field because onDestroy cancels the HTTP download by this URL.
        videoUrl = AvatarHelper.getInstance().getAvatarUrl(false, videoObjectKey);
        // An existing file skips the download entirely. The progress text, the autoPlayEnabled
        // check and the failure toast apply only on the download branch.
        if (FileUtils.exists(videoPath)) {
            downloadFinished = true;
            playVideo();
        } else {
            downloader = DownloaderManager.getInstance().downloadToPath(videoUrl, videoPath,
                    new DownloaderManager.SampleDownLoadListener() {

                        // These callbacks are asked to run on the main thread because each one
                        // updates views.
                        @ExecuteMode(threadMode = ThreadMode.MAIN)
                        @Override
                        public void onProgress(com.belrovo.litefiledownloader.DownloadRequest downloadRequest, long progress, long total) {
                            mTvrate.setText(DensityUtils.formatProgress(progress, total));
                        }

                        @ExecuteMode(threadMode = ThreadMode.MAIN)
                        @Override
                        public void onFinished(com.belrovo.litefiledownloader.DownloadRequest downloadRequest) {
                            // downloadFinished is set regardless of autoPlayEnabled. Only playback
                            // is held back once the message has been recalled.
                            downloadFinished = true;
                            if (autoPlayEnabled) {
                                playVideo();
                            }
                        }

                        @ExecuteMode(threadMode = ThreadMode.MAIN)
                        @Override
                        public void onFailed(com.belrovo.litefiledownloader.DownloadRequest downloadRequest, Exception e) {
                            // On failure the indicators are hidden and a toast is shown. The
                            // screen stays open and downloadFinished stays false, so the
                            // long-press menu is not offered.
                            LogUtils.error("download video error ===== ", e.getMessage());
                            mProgressBar.setVisibility(View.GONE);
                            mTvrate.setText("");
                            mTvrate.setVisibility(View.GONE);
                            Toast.makeText(PlayVideoActivity.this, R.string.video_download_failed, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }

    }

    private void playVideo() {
        // Decryption runs on the io scheduler because it reads and writes the whole file. The
        // emitted value only signals that it is done, and the consumer ignores it.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                decryptVideo();
                e.onNext(true);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        mProgressBar.setVisibility(View.GONE);
                        mTvrate.setText("");
                        mTvrate.setVisibility(View.GONE);
                        // With no encryption key, decryptedPath is never set and the downloaded
                        // file plays directly. Otherwise the decrypted copy plays.
                        mVideoView.setVideoPath(TextUtils.isEmpty(decryptedPath) ? videoPath : decryptedPath);
                        mVideoView.setMediaController(mMediaController);
                        mVideoView.start();
                    }
                }, new Consumer<Throwable>() {
                    // Any exception thrown by decryptVideo arrives here and shows the same
                    // download-failed message as a failed download.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error("decrypt video error ===== ", throwable.getMessage());
                        mProgressBar.setVisibility(View.GONE);
                        mTvrate.setText("");
                        mTvrate.setVisibility(View.GONE);
                        Toast.makeText(PlayVideoActivity.this, R.string.video_download_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void decryptVideo() {
        // After the first call decryptedPath is set, so later calls return at once. For example, a
        // videoPath of /v/a.mp4 is decrypted into /v/a.mp4_dt.
        if (TextUtils.isEmpty(decryptedPath) && !TextUtils.isEmpty(videoEncryptKey)) {
            File decryptFile = new File(videoPath + "_dt");
            decryptedPath = decryptFile.getPath();
            IsaacCipher.decrypt(videoEncryptKey, new File(videoPath), decryptFile);
        }
    }

    private void deleteDecryptedFile() {
        // Only the decrypted copy is removed; the downloaded file at videoPath is kept.
        if (!TextUtils.isEmpty(decryptedPath)) {
            File file = new File(decryptedPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both steps stop a download still running when the screen closes. downloader stays null
        // when the file was already present, hence the null check.
        HttpDownloader.getInstance().cancel(videoUrl);
        if (null != downloader && downloader.isRunning()) {
            downloader.pause();
        }
        // The decrypted copy exists only for playback, so it is removed on every exit.
        deleteDecryptedFile();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @OnClick(R.id.layout_video_close)
    public void clickClose() {
        finish();
    }

    @OnLongClick(R.id.video_layout)
    public boolean longClickVideo() {
        // The menu appears only once the video file is present and never for burn-after-reading
        // messages; a null message still gets the menu.
        if (downloadFinished && (message == null
                || !message.burnAfterReadingFlag)) {
            showOptionsDialog();
        }
        // Returning true consumes the long press even when no menu is shown.
        return true;
    }

    private void showOptionsDialog() {
        ArrayList<String> mDialogItem = new ArrayList<>();
        mDialogItem.add(LocaleController.getString("Forward", R.string.Forward));
        mDialogItem.add(LocaleController.getString("Save", R.string.Save));
        mDialogItem.add(getString(R.string.collection));

        ListDialog mDialog = new ListDialog(this, mDialogItem);
        // Items are matched by their localized label rather than by position, so these comparisons
        // must use exactly the strings added above.
        mDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int position, String item) {
                if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
                    ChatModel.forwardMessage(PlayVideoActivity.this, message);
                } else if (item.equals(LocaleController.getString("Save", R.string.Save))) {
                    saveVideo();
                } else if (item.equals(getString(R.string.collection))) {
                    CollectionHelper.confirmCopyToCollection(PlayVideoActivity.this, message);
                }
            }

        });
        mDialog.show();
    }

    private void saveVideo() {
        // Each save goes to a new randomly named .mp4 file, so repeated saves never overwrite one
        // another.
        String destPath = FilePathManager.getInstance().getDirPath(7) + UUID
                .randomUUID() + ".mp4";
        // The copy is given the encryption key along with the source path. Its Boolean result is
        // observed on the main thread so the toast can be shown.
        FilePathManager.getInstance().copyFile(videoPath, destPath, videoEncryptKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        handleSaveResult(isSuccess);
                    }

                    public void handleSaveResult(Boolean isSuccess) throws Exception {
                        if (isSuccess) {
                            notifyMediaScanner(destPath);
                            Toast.makeText(PlayVideoActivity.this, LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(PlayVideoActivity.this, LocaleController.getString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Broadcasting a scan request for the saved file lets the media store index it, so it appears
     * in gallery apps.
     */
    private void notifyMediaScanner(String destPath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(destPath));
        intent.setData(uri);
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback pauses when the screen is no longer visible. Nothing here resumes it on return.
        mVideoView.pause();
        mMediaController.hide();
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public synchronized void handleEvent(DialogActionEvent event) {
        if (dialogId == event.getDialogId() && 1 == event.getActionType()) {
            LMessage msg = (LMessage) event.getObj();
            if (msg.localId == localId) {
                // 停止播放视频，并且显示消息已经撤回提醒窗口
                autoPlayEnabled = false;
                // The state checks skip pausing a player that has not been prepared yet, as while
                // the file is still downloading.
                if (mVideoView != null && mVideoView.isInPlaybackState() && mVideoView.isPlaying()) {
                    mVideoView.pause();
                }
                // Only a confirm listener is supplied, and its OK both dismisses the dialog and
                // finishes the activity.
                showConfirmDialog("", LocaleController.getString("MsgWasRecalled", R.string.MsgWasRecalled),
                        LocaleController.getString("OK", R.string.OK), new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissConfirmDialog();
                                finish();
                            }
                        }, false, false);
            }
        }
    }

}
