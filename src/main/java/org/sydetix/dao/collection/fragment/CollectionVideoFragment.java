/*
 * initData parses the item's media as a Video and, when that succeeds, shows the thumbnail and
 * prepares the VideoView. setupVideoView either plays the file already at the local path or
 * downloads it first; the download's completion leads to the same playVideo call. playVideo runs
 * decryptVideo on an io thread and starts playback back on the main thread. decryptedPath and
 * destroyed are shared between that thread and onDestroy, which also cancels a running download.
 */
package org.sydetix.dao.collection.fragment;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.collection.CollectionVideoPlayActivity;
import org.sydetix.foundation.cryptography.IsaacCipher;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadInfo;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Detail screen for a collected video. It shows the video's thumbnail, downloads the file if it is
 * not cached, decrypts it off the main thread when it has a key, plays it in place in a loop, and
 * deletes the decrypted copy on destroy. Tapping the content opens the full-screen player.
 */
public class CollectionVideoFragment extends CollectionBaseFragment {
    @BindView(R.id.videoView)
    VideoView videoView;
    @BindView(R.id.lv_progress)
    LinearLayout lvProgress;
    @BindView(R.id.tv_prorate)
    TextView tvProgress;

    private View rootView;
    private ImageView coverImage;

    private SGMediaObject.Video video;
    /**
     * Set only when a download starts, so onDestroy cancels nothing for a file that was already on
     * disk.
     */
    private String downloadTaskId;
    /**
     * Path of the downloaded file, which is played as is when the video has no key.
     */
    private String localPath;
    /**
     * Written on the io thread by decryptVideo and read on the main thread, hence volatile; it
     * stays empty until a decryption finishes.
     */
    private volatile String decryptedPath;
    /**
     * Set by onDestroy and read by decryptVideo after it finishes, so a decryption that outlives
     * the screen deletes its own output.
     */
    private volatile boolean destroyed;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.fragment_collection_video, container, false);
        ButterKnife.bind(this, rootView);
        coverImage = (ImageView) rootView.findViewById(R.id.img);
        return rootView;
    }

    @Override
    public void initData() {
        super.initData();

        if (collection != null) {
            // When parsing returns null, no cover, click action or playback is set up.
            video = (SGMediaObject.Video) SGMediaRegistry.getInstance()
                    .parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
            if (video != null) {
                showCover();
                setupVideoView();
            }
        }
    }

    private void showCover() {
        String filePath = FilePathManager.getInstance().getFilePath(1, video.thumbnailObjectKey);

        ImageRequest image = ImageRequestFactory.createLocal(filePath, video.encryptKey);

        ImageLoader.getInstance().displayModelRoundedWithListener(coverImage.getContext(),
                image, coverImage, R.drawable.nophotos, 0, null);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CollectionVideoPlayActivity.class);
                // The whole item is passed under "data", the same key that this screen's base
                // class reads its item from.
                intent.putExtra("data", collection);
                startActivity(intent);
            }
        });
    }

    private void setupVideoView() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion keeps the inline video looping.
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Deleting the local file makes the next visit download it again, since
                // setupVideoView checks for it. Returning true marks the error as handled, so
                // VideoView shows no dialog of its own and does not call the completion listener.
                FileUtils.deleteFile(localPath);
                ((BaseActivity) getActivity()).showConfirmDialog("", getString(R.string.video_download_failed), getString(R.string.OK),
                        new ConfirmDialog.LegacyCancelListener() {
                            @Override
                            public void onCancel() {
                                dismissDialog();
                                onBackPressed();
                            }
                        }, new ConfirmDialog.LegacyConfirmListener() {
                            @Override
                            public void onConfirm() {
                                dismissDialog();
                                onBackPressed();
                            }
                        });
                return true;
            }
        });
        // An existing file is played at once; otherwise downloadVideo fetches it to this path and
        // calls playVideo when done.
        localPath = FilePathManager.getInstance().getFilePath(3, video.videoObjectKey);
        if (!FileUtils.exists(localPath)) {
            downloadVideo();
        } else {
            playVideo();
        }
    }

    private void playVideo() {
        // Decryption runs on an io thread and the views are updated on the main thread; the
        // lifecycle binding disposes the chain on DESTROY.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                decryptVideo();
                // One item is emitted after decryption. A failure in decryptVideo goes to the
                // error consumer, which hides the progress and shows a toast.
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY)).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                lvProgress.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                // With no key, decryptVideo leaves decryptedPath empty, so the downloaded file is
                // played directly.
                videoView.setVideoPath(TextUtils.isEmpty(decryptedPath) ? localPath : decryptedPath);
                videoView.start();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                lvProgress.setVisibility(View.GONE);
                Toast.makeText(SGApplication.getInstance(), R.string.video_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Decrypts the downloaded file once into a sibling "_dt" file
    private void decryptVideo() {
        // Returns early when an earlier call already produced a decrypted copy or when the video
        // has no key.
        if (!TextUtils.isEmpty(decryptedPath) || TextUtils.isEmpty(video.encryptKey)) {
            return;
        }
        File encrypted = new File(localPath);
        // The copy sits next to the source with "_dt" appended, e.g. a/b/key becomes a/b/key_dt.
        File decrypted = new File(localPath + "_dt");
        IsaacCipher.decrypt(video.encryptKey, encrypted, decrypted);
        decryptedPath = decrypted.getPath();
        // onDestroy may have run during decryption, while decryptedPath was still empty and it had
        // nothing to delete; this check removes the file in that case.
        if (destroyed) {
            deleteDecryptedFile();
        }
    }

    private void deleteDecryptedFile() {
        if (!TextUtils.isEmpty(decryptedPath)) {
            File file = new File(decryptedPath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void downloadVideo() {
        lvProgress.setVisibility(View.VISIBLE);
        // This URL also serves as the task id that onDestroy passes to cancel.
        downloadTaskId = AvatarHelper.getInstance().getAvatarUrl(false, video.videoObjectKey);

        HttpDownloader.getInstance().download(downloadTaskId, localPath, new DownloadSubscriber() {
            @Override
            public void onNext(Object o) {
                setDownloadInfo((DownloadInfo) o);
            }

            @Override
            public void onComplete() {
                playVideo();
            }

            @Override
            public void setDownloadInfo(DownloadInfo downloadInfo) {
                super.setDownloadInfo(downloadInfo);
                // The text is built from the download's current progress and total length.
                tvProgress.setText(DensityUtils.formatProgress(downloadInfo.getProgress(), downloadInfo.getTotalLength()));
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                lvProgress.setVisibility(View.GONE);
                Toast.makeText(SGApplication.getInstance(), R.string.video_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(downloadTaskId)) {
            HttpDownloader.getInstance().cancel(downloadTaskId);
        }
        // destroyed is set before the delete, and decryptVideo sets its path before reading
        // destroyed. With both fields volatile, at least one side sees the other's write, so the
        // copy is deleted either way.
        destroyed = true;
        deleteDecryptedFile();
    }
}
