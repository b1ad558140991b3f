/*
 * Plays a video saved in a collection entry, which arrives as the "data" Parcelable extra and is
 * parsed into a video object. The video is played from a cache path derived from its object key,
 * and is downloaded there first if the file is missing. Before playback, a video that carries an
 * encryption key is decrypted on the IO thread into a separate file, and the view plays that copy.
 * A long press offers forwarding the entry or saving a copy to the gallery. onDestroy cancels any
 * download it started and removes the decrypted copy.
 */
package org.sydetix.dao.collection;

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

import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.helper.CollectionHelper;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.db.greendao.bean.Collection;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadInfo;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.ui.widget.ListDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.messenger.LocaleController;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

import videoPlayer.LocalMediaController;
import videoPlayer.LocalVideoView;

/**
 * 收藏的视频播放
 */

public class CollectionVideoPlayActivity extends BaseActivity {


    @BindView(R.id.layout_video_close)
    LinearLayout mLayoutClose;
    @BindView(R.id.media_controller)
    LocalMediaController mMediaController;
    @BindView(R.id.videoView)
    LocalVideoView mVideoView;
    @BindView(R.id.video_probar)
    ProgressBar mProgressBar;
    @BindView(R.id.tv_prorate)
    TextView mTvrate;

    /**
     * Cache location derived from the video's object key. Download, decryption, playback, saving
     * and the error handler all use it.
     */
    private String localPath;
    /**
     * Empty until decryption has been started, and while empty localPath is played directly.
     * onDestroy also reads it to delete the decrypted copy.
     */
    private String decryptedPath;
    /**
     * Set only when a download is started, so onDestroy cancels a transfer only if this screen
     * requested one.
     */
    private String downloadUrl;
    private Collection collection;
    private SGMediaObject.Video video;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        // The flag is added before the layout is inflated by setContentView.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_playvideo);
        setSwipeEnabled(false);// 关闭滑动退出
        // Binding must follow setContentView because the bound views are looked up in the inflated
        // layout, and startPlayback uses them right after.
        ButterKnife.bind(this);
        readCollection();
        startPlayback();
    }

    private void readCollection() {
        // A missing extra leaves both collection and video null, and the screen then starts no
        // playback.
        collection = getIntent().getParcelableExtra("data");
        // The cast assumes the registry returns a video for this constructor. Any other media type
        // would throw ClassCastException here.
        if (collection != null)
            video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
    }

    private void startPlayback() {
        if (video != null) {
            setupPlayer();
        }
    }

    private void setupPlayer() {
        // The rate text stays visible through the download and is hidden again once playback
        // starts or fails.
        mTvrate.setVisibility(View.VISIBLE);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding on completion keeps the screen open with the player back at the start.
                mVideoView.seekTo(0);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A playback error is treated as a bad file, so the cached copy is removed and the
                // next visit downloads it again. Both dialog buttons close the screen.
                FileUtils.deleteFile(localPath);
                showConfirmDialog("", getString(R.string.video_download_failed), getString(R.string.OK), new ConfirmDialog.LegacyCancelListener() {
                    @Override
                    public void onCancel() {
                        dismissConfirmDialog();
                        onBackPressed();
                    }
                }, new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dismissConfirmDialog();
                        onBackPressed();
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        // The path depends only on the object key, so reopening the same video reuses the earlier
        // download.
        localPath = FilePathManager.getInstance().getFilePath(3, video.videoObjectKey);
        if (!FileUtils.exists(localPath)) {
            downloadVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Decryption runs on the IO thread and the views are touched on the main thread. Binding to
     * DESTROY drops the callback once the screen is gone. A failed decryption hides the progress
     * and shows the failure toast, as a failed download does.
     */
    private void playVideo() {
        Observable
                .create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        decryptVideo();
                        // The emitted value carries no data and only triggers the main-thread
                        // consumer. An exception from decryptVideo reaches the error consumer
                        // instead.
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
                        //开始播放视频
                        mVideoView.setVideoPath(TextUtils.isEmpty(decryptedPath) ? localPath : decryptedPath);
                        mVideoView.setMediaController(mMediaController);
                        mVideoView.play();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mProgressBar.setVisibility(View.GONE);
                        mTvrate.setText("");
                        mTvrate.setVisibility(View.GONE);
                        Toast.makeText(SGApplication.getInstance(), R.string.video_download_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private void decryptVideo() {
        // Runs at most once per screen because a set decryptedPath skips it. Videos without a key
        // are played from the cache as is.
        if (TextUtils.isEmpty(decryptedPath) && !TextUtils.isEmpty(video.encryptKey)) {
            // Example: a cached file named abc is decrypted to abc_dt in the same directory.
            File dec = new File(localPath + "_dt");
            // The path is recorded before the write, so onDestroy can find and delete the file.
            decryptedPath = dec.getPath();
            IsaacCipher.decrypt(video.encryptKey, new File(localPath), dec);
        }
    }

    private void deleteDecryptedFile() {
        if (!TextUtils.isEmpty(decryptedPath)) {
            File file = new File(decryptedPath);
            if (file.exists()) file.delete();
        }
    }

    private void downloadVideo() {
        mProgressBar.setVisibility(View.VISIBLE);
        // The URL is built from the same object key as the cache path. Keeping it lets onDestroy
        // cancel this transfer.
        downloadUrl = AvatarHelper.getInstance().getAvatarUrl(false, video.videoObjectKey);
        //先去下载视频
        HttpDownloader.getInstance().download(downloadUrl, localPath,
                new DownloadSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Each progress event is cast to DownloadInfo and shown in the rate text
                        // as formatted received/total progress.
                        setDownloadInfo((DownloadInfo) o);
                    }

                    @Override
                    public void onComplete() {
                        // Decryption and playback begin only after the download reports
                        // completion.
                        playVideo();
                    }

                    @Override
                    public void setDownloadInfo(DownloadInfo downloadInfo) {
                        super.setDownloadInfo(downloadInfo);
                        mTvrate.setText(DensityUtils.formatProgress(downloadInfo.getProgress(), downloadInfo.getTotalLength()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed download only hides the progress and shows a toast, and the
                        // screen stays open.
                        super.onError(e);
                        mProgressBar.setVisibility(View.GONE);
                        mTvrate.setText("");
                        mTvrate.setVisibility(View.GONE);
                        Toast.makeText(SGApplication.getInstance(), R.string.video_download_failed, Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    @OnClick(R.id.layout_video_close)
    public void clickClose() {
        finish();
    }

    @OnLongClick(R.id.video_layout)
    public boolean longClickVideo() {
        // The menu is offered only once the cached file exists. A long press during the download
        // still returns true, so it is consumed.
        if (FileUtils.exists(localPath))
            showActionDialog();
        return true;
    }

    private void showActionDialog() {
        final ArrayList<String> mDialogItem = new ArrayList<>();
        mDialogItem.add(LocaleController.getString("Forward", R.string.Forward));
        mDialogItem.add(LocaleController.getString("Save", R.string.Save));
        ListDialog mDialog = new ListDialog(this, mDialogItem);
        mDialog.setItemClickListener(new ListDialog.OnItemClickListener() {
            @Override
            public void onItemSelected(int pos, String item) {
                // The choice is matched by its localized label, so these lookups must use the same
                // keys as the items added above.
                if (item.equals(LocaleController.getString("Forward", R.string.Forward))) {
                    CollectionHelper.forwardCollection(CollectionVideoPlayActivity.this, collection);
                } else if (item.equals(LocaleController.getString("Save", R.string.Save))) {
                    saveVideoCopy();
                }
            }
        });
        mDialog.show();
    }

    private void saveVideoCopy() {
        // Each save gets a random file name, so repeated saves create separate files.
        String destPath = FilePathManager.getInstance().getDirPath(7) + UUID.randomUUID() + ".mp4";
        // Copies from the cache path and passes along the video's key.
        FilePathManager.getInstance().copyFile(localPath, destPath, video.encryptKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            // The scan broadcast makes the new file visible to media apps such as
                            // the gallery.
                            notifyMediaScanner(destPath);
                            Toast.makeText(SGApplication.getInstance(), LocaleController.getString("SaveSuccess", R.string.SaveSuccess), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(SGApplication.getInstance(), LocaleController.getString("SaveFail", R.string.SaveFail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void notifyMediaScanner(String filepath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filepath));
        scanIntent.setData(uri);
        sendBroadcast(scanIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused and the controller hidden whenever the screen is no longer visible.
        mVideoView.pause();
        mMediaController.hide();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadUrl is set only by downloadVideo, so videos that were already cached skip the
        // cancel.
        if (!TextUtils.isEmpty(downloadUrl)) {
            HttpDownloader.getInstance().cancel(downloadUrl);
        }
        // Removes the decrypted copy so that it does not stay on disk after the screen is gone.
        deleteDecryptedFile();
    }

}
