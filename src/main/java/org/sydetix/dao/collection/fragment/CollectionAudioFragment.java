/*
 * Plays a saved voice message from a local file inside the shared detail layout. initData parses
 * the item's media as an Audio object and installs a completion listener. Taps go through
 * clickIvBtn, which pauses, resumes or calls startPlayback depending on the player state and the
 * paused flag. startPlayback starts a Handler message loop that updates the progress bar and
 * remaining time, and onDestroy stops that loop before releasing the player.
 */
package org.sydetix.dao.collection.fragment;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.IOException;

import org.sydetix.R;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.foundation.ui.widget.ConfirmDialog;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class CollectionAudioFragment extends CollectionBaseFragment {
    @BindView(R.id.iv_btn)
    ImageView ivBtn;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;

    private SGMediaObject.Audio audio;
    private MediaPlayer mediaPlayer;
    /**
     * True only between a pause and the next completion; it makes clickIvBtn call start() on the
     * already prepared player instead of reloading the file.
     */
    boolean paused;
    // Message 1 refreshes the progress bar and remaining time every 200 ms while playing
    Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Remaining time is duration minus position; for example, 8000 − 3000 shows the text
            // for 5000 ms. The loop stops rescheduling once the position reaches the duration. It
            // is not stopped on pause, because the frozen position stays below the duration, so
            // resuming needs no new message.
            switch (msg.what) {
                case 1:
                    progressBar.setProgress(mediaPlayer.getCurrentPosition());
                    long millis = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                    tvTime.setText(DensityUtils.formatDuration(millis));
                    if (mediaPlayer.getDuration() > mediaPlayer.getCurrentPosition()) {
                        progressHandler.sendEmptyMessageDelayed(1, 200);
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.fragment_collection_audio, parent, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void initData() {
        super.initData();
        // The player is created before the null check, so onDestroy has a player to stop and
        // release even when no item arrived.
        mediaPlayer = new MediaPlayer();

        if (collection == null) {
            showErrorDialog("没有获得数据，请退出重试！");
            return;
        }

        audio = (SGMediaObject.Audio) SGMediaRegistry.getInstance().parseMedia(collection.mediaConstructor, collection.mediaAttribute, false);
        // When parsing returns null, no completion listener is set; a later tap reaches
        // startPlayback, which shows the error dialog.
        if (audio != null) {
            tvTime.setText(DensityUtils.formatDuration(audio.length));
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clearing paused makes the next tap reload the file through startPlayback,
                    // and removing the pending tick lets the label and bar return to full length
                    // and zero.
                    paused = false;
                    progressHandler.removeMessages(1);
                    tvTime.setText(DensityUtils.formatDuration(audio.length));
                    progressBar.setProgress(0);
                    ivBtn.setImageResource(R.drawable.collect_ic_play);
                }
            });
        }
    }

    @OnClick(R.id.iv_btn)
    public void clickIvBtn() {
        if (mediaPlayer.isPlaying()) {
            paused = true;
            mediaPlayer.pause();
            ivBtn.setImageResource(R.drawable.collect_ic_play);
        } else {
            ivBtn.setImageResource(R.drawable.collect_ic_stop);
            if (paused) {
                mediaPlayer.start();
            } else {
                startPlayback();
            }
        }
    }

    private void startPlayback() {
        if (audio == null) {
            showErrorDialog("没有获得数据，请退出重试！");
            return;
        }
        // The file must already be on disk at the path FilePathManager gives for the object key;
        // nothing is downloaded here.
        String path = FilePathManager.getInstance().getFilePath(2, audio.audioObjectKey);
        if (!FileUtils.exists(path)) {
            showErrorDialog("抱歉，语音文件已丢失！");
            return;
        }

        // reset() returns the player to the idle state that setDataSource requires after an
        // earlier playback; prepare() then loads the file synchronously.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("CollectionAudioFragment", "MediaPlayer 准备播放失败", e);
            return;
        }

        mediaPlayer.start();
        // The max is the duration rounded down to a multiple of the 200 ms tick, e.g. 5300 − 5300
        // % 200 = 5200.
        progressBar.setMax(mediaPlayer.getDuration() - mediaPlayer.getDuration() % 200);
        progressHandler.sendEmptyMessage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed first, so no queued message reads the player after release().
        progressHandler.removeMessages(1);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Confirming the dialog leaves the screen through onBackPressed.
     */
    private void showErrorDialog(String content) {
        ((BaseActivity) getActivity()).showConfirmDialog("", content, getString(R.string.OK),
                new ConfirmDialog.LegacyConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onBackPressed();
                    }
                }, false, false);
    }
}
