/*
 * Renders a voice message bubble, fetches its audio file when it is not on disk, and starts or
 * stops playback through the shared ProximityPlayer. bindMessage parses the audio media, sizes the
 * bubble from the clip length, picks the animated icon for the message direction and records the
 * local file path. onMessageClick and buildMoreMenu both rely on that path. During playback, the
 * player calls back into this cell through startAnimation and stopAnimation, so bindMessage must
 * have set the animation drawable first. An incoming message with readState 2 is marked read when
 * playback starts, and the chat activity is told when it ends.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.event.DialogActionSignal;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.dialogs.audio2.AudioTask;
import org.sydetix.dao.dialogs.audio2.PlayError;
import org.sydetix.dao.dialogs.audio2.PlayTaskListener;
import org.sydetix.dao.dialogs.audio2.ProximityPlayer;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.net.http.HttpDownloader;
import org.sydetix.foundation.net.http.download.DownloadSubscriber;
import org.sydetix.foundation.utils.DensityUtils;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGLocalModels;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatAudioCell extends BaseChatMessageCell {

    private TextView audioLengthView;
    private ImageView audioIconView;
    private LinearLayout audioLayout;
    /**
     * Frame animation taken from the icon's background in bindMessage; it is null until then, so
     * startAnimation and stopAnimation need a prior bind.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Where the decoded audio file is expected. bindMessage sets it, and onMessageClick and
     * buildMoreMenu test it; they act only when the file exists.
     */
    private String audioFilePath;
    /**
     * Set per click: true only for an incoming message whose readState was 2, so onTaskEnd tells
     * the activity that playback finished.
     */
    private boolean playOnComplete = false;
    /**
     * Kept from createView and cast to SGChatActivity on click and at playback end, so the cell
     * must be inflated with that activity as its context.
     */
    private Context cellContext;
    /**
     * The message to mark read when playback starts, or null when no read update is wanted; it is
     * shared with the PlayTaskListener built in onMessageClick.
     */
    private LMessage pendingMessage = null;

    public ChatAudioCell(Context context, boolean isDialog) {
        super(context, isDialog);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        this.cellContext = context;
        View adapterView = LayoutInflater.from(cellContext).inflate(R.layout.cell_chat_audio, parent, false);
        audioLengthView = adapterView.findViewById(R.id.tv_chat_audio_length);
        audioIconView = adapterView.findViewById(R.id.iv_chat_audio_icon);
        audioLayout = (LinearLayout) adapterView.findViewById(R.id.layout_audio);
        return adapterView;
    }

    @Override
    public void bindMessage(final int position, final LMessage message) {
        // The whole bind is skipped when parsing gives no audio object, leaving the views with
        // whatever the recycled cell last showed.
        SGMediaObject.Audio audio = (SGMediaObject.Audio) SGMediaRegistry.getInstance().
                parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        if (audio != null) {
            // The length is in milliseconds and is rounded to whole seconds, e.g. 2600 ms gives 3
            // and shows 3"; anything under 500 ms rounds to 0 and is shown as 1".
            int seconds = Math.round(audio.length / 1000f);
            if (seconds < 1) {
                audioLengthView.setText("1\"");
            } else {
                audioLengthView.setText(String.valueOf(seconds) + "\"");
            }
            audioIconView.setBackground(null);
            // 设置文字颜色
            int audioLengthColor;
            if (message.isOut) {
                audioLengthColor = SGApplication.getInstance().getResources().getColor(R.color.chat_text_color_out);
                audioIconView.setBackground(null);
                audioIconView.setBackgroundResource(R.drawable.icon_audio_left);
            } else {
                audioLengthColor = SGApplication.getInstance().getResources().getColor(R.color.theme_color);
                audioIconView.setBackground(null);
                audioIconView.setBackgroundResource(R.drawable.icon_audio_right);
            }
            // The cast depends on both icon resources being animation drawables; it must run after
            // setBackgroundResource so it picks up the drawable for this message's direction.
            animationDrawable = (AnimationDrawable) audioIconView.getBackground();
            audioLengthView.setTextColor(audioLengthColor);
            // 宽度结束线
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) audioLayout.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            int per = 5;
            // The width starts at a fifth of the screen and adds 5 dp per second after the first,
            // e.g. 1080 px screen, 3 s, density 3: 216 + 2 × 15 = 246 px. There is no upper cap.
            int layoutWidth = (int) (DensityUtils.getScreenWidth(getContext()) * 0.2);
            for (int i = 1; i < seconds; i++) {
                layoutWidth += DensityUtils.dp2px(getContext(), per);
            }
            lp.width = layoutWidth;
            audioLayout.setLayoutParams(lp);

            // The file path is built from the dialog, a type code and the audio object key, so the
            // same key always maps to the same local file.
            audioFilePath = FilePathManager.getInstance().getFilePath(message.dialogId, 2, audio.audioObjectKey);
            // Only a missing file is fetched; the download result is written to both send and
            // receive state so either side of the conversation reads it the same way.
            if (!FileUtils.exists(audioFilePath)) {
                String ossFileUrl = AvatarHelper.getInstance().getAvatarUrl(false, audio.audioObjectKey);
                String retryFileUrl = AvatarHelper.getInstance().getAvatarUrl(false, audio.audioObjectKey);
                HttpDownloader.getInstance().download(ossFileUrl, audioFilePath, new DownloadSubscriber() {
                    @Override
                    public void onComplete() {
                        // Success stores state 1 on the in-memory message, redraws the state
                        // indicator and persists it asynchronously.
                        message.receiveState = 1;
                        message.sendState = 1;
                        ChatAudioCell.this.setState(message.receiveState);
                        DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 1);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        // The first failure triggers one more attempt to the same target path;
                        // only a second failure is treated as an error.
                        HttpDownloader.getInstance().download(retryFileUrl, audioFilePath, new DownloadSubscriber() {
                            @Override
                            public void onComplete() {
                                message.receiveState = 1;
                                message.sendState = 1;
                                ChatAudioCell.this.setState(message.receiveState);
                                DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 1);
                            }

                            @Override
                            public void onError(Throwable throwable1) {
                                // State 2 marks the download as failed, both in memory and in the
                                // database.
                                message.receiveState = 2;
                                message.sendState = 2;
                                ChatAudioCell.this.setState(message.receiveState);
                                DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 2);
                            }
                        });
                    }
                });
            }

            // A rebound cell that shows the message currently playing registers itself with the
            // player so later animation calls reach this view; any other message has its animation
            // reset to the first frame.
            boolean playing = ProximityPlayer.getInstance().isPlayingMessage(message.dialogId, message.localId);
            if(playing) {
                ProximityPlayer.getInstance().setChatAudioCell(this);
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        // Tapping does nothing until the file is on disk.
        if(FileUtils.exists(audioFilePath)) {

            // If anything in this dialog is playing, the tap stops it instead of starting this
            // clip, even when another message's audio is the one playing.
            if(ProximityPlayer.getInstance().isPlayingDialog(message.dialogId)) {
                ProximityPlayer.getInstance().stopPlaybackAndReset();
            } else {
                // The "audio_mode" preference routes output to the earpiece and flags the
                // activity; otherwise the speaker is restored. The mode is switched only when the
                // player's current mode differs.
                boolean audioMode = SharedPrefs.getBoolean(cellContext, "audio_mode", false);
                if(audioMode) {
                    ((SGChatActivity)cellContext).setAudioMode(true);
                    if(ProximityPlayer.getInstance().mode != AudioManager.MODE_IN_COMMUNICATION) {
                        ProximityPlayer.getInstance().forceEarpiece();
                    }
                } else {
                    if(ProximityPlayer.getInstance().mode != AudioManager.MODE_NORMAL) {
                        ProximityPlayer.getInstance().switchToSpeaker();
                    }
                }
                // buildAudioInfo returns null for messages without the media flag, and then no
                // playback is started.
                final SGLocalModels.AudioRef audioInfo = buildAudioInfo(message);
                if(null != audioInfo) {
                    // Only incoming messages whose readState is 2 are remembered for the read
                    // update; all other messages clear any value left from an earlier tap.
                    if (!message.isOut && message.readState == 2) {
                        playOnComplete = true;
                        pendingMessage = message;
                    } else {
                        playOnComplete = false;
                        pendingMessage = null;
                    }

                    // The task holds the dialog and message ids, the file path, the decryption key
                    // from the parsed media, and the adapter position that is passed back at the
                    // end.
                    AudioTask task = new AudioTask();
                    task.setId(message.dialogId);
                    task.setLocalMsgId(message.localId);
                    task.setUrl(audioFilePath);
                    task.setEncryptKey(audioInfo.audio.encryptKey);
                    task.setPosition(position);
                    task.setListener(new PlayTaskListener() {
                        @Override
                        public void onTaskStart(AudioTask task) {
                            // Marks the message read (readState 1), saves it, and posts a
                            // DialogActionSignal with action 2 so other parts of the app see the
                            // change.
                            if(pendingMessage != null) {
                                // 消息标示已读而且消息状态是非发送消息，修改成已读状态
                                pendingMessage.readState = 1;
                                DbOperationCenter.getInstance().setMessageReadState(pendingMessage.localId, 1);
                                EventBus.getDefault().post(new DialogActionSignal(pendingMessage.dialogId, 2, pendingMessage));
                            }
                        }

                        @Override
                        public void onTaskEnd(AudioTask task) {
                            ProximityPlayer.getInstance().stopAnimation();
                            // Stopping the animation happens on every end; telling the activity,
                            // with the finished item's position, only when playOnComplete was set
                            // for this tap.
                            if(playOnComplete) {
                                SGChatActivity activity = (SGChatActivity) cellContext;
                                activity.onAudioPlayFinished(task.getPosition());
                            }
                        }

                        @Override
                        public void onTaskError(AudioTask task, PlayError error) {
                            ProximityPlayer.getInstance().stopAnimation();
                        }
                    });

                    // The player receives this cell, which it then drives with startAnimation and
                    // stopAnimation.
                    ProximityPlayer.getInstance().startPlayback(task, this);
                }

            }

        }

    }

    @Override
    public boolean buildMoreMenu(final Context context, final int position, final LMessage message, ActionMenu builder) {
        // With no local file, no menu is built or shown, but the method still returns true.
        if(FileUtils.exists(audioFilePath)) {

            // The play-mode entry shows variant B when earpiece mode is on and variant A
            // otherwise.
            boolean audioMode = SharedPrefs.getBoolean(cellContext, "audio_mode", false);
            if(audioMode) {
                builder.addPlayModeB();
            } else {
                builder.addPlayModeA();
            }

            // Forwarding-like entries, collection and multi-select are offered only for messages
            // that are not burn-after-reading and whose transfer finished (state 1).
            if(!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
                builder.addWithoutListener();
            }

            // Recall is limited to own messages that were sent successfully, and only when
            // canShowMoreMode allows it.
            if(message.isOut && canShowMoreMode() && message.sendState == 1) {
                builder.addRecall();
            }

            if(!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
                builder.addCollection(null);
            }

            builder.addDelete();

            if(!message.burnAfterReadingFlag && (message.sendState == 1 || message.receiveState == 1)) {
                builder.addMultiple();
            }

            builder.show();
        }

        return true;
    }

    public void startAnimation() {
        animationDrawable.start();
    }

    public void stopAnimation() {
        animationDrawable.stop();
        // Going back to frame 0 makes a stopped icon look idle instead of frozen mid-animation.
        animationDrawable.selectDrawable(0);
    }
    /**
     * Wraps the parsed audio with the message's local and dialog ids. The result is null when
     * mediaFlag is false, so callers must check it.
     */
    private SGLocalModels.AudioRef buildAudioInfo(LMessage message) {
        SGLocalModels.AudioRef audioRef = null;
        if(message.mediaFlag) {
            SGMediaObject.Audio audio= (SGMediaObject.Audio) SGMediaRegistry.getInstance().
                    parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            audioRef = new SGLocalModels.AudioRef();
            audioRef.localId = message.localId;
            audioRef.audio = audio;
            audioRef.dialogId = message.dialogId;
        }

        return audioRef;
    }
}
