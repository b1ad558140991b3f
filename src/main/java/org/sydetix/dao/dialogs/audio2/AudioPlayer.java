/*
 * Manages a single MediaPlayer for an AudioTask's clip and reports progress through the task's
 * listener. play() stops any current clip, builds a fresh player and prepares it asynchronously,
 * after which the prepared, completion and error callbacks start, release or report it. The
 * mediaPlayer field is the only shared state and is guarded by the instance lock. release() clears
 * that field only while it still refers to the player being freed.
 */
package org.sydetix.dao.dialogs.audio2;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

/**
 * Plays one voice clip at a time with MediaPlayer. An encrypted clip is decrypted while it is read.
 * The clip plays on the voice-call stream while ProximityPlayer routes sound to the earpiece,
 * otherwise on the music stream. The task's listener hears start, end and errors.
 */
public class AudioPlayer {
    private MediaPlayer mediaPlayer;

    public synchronized void play(final AudioTask task) {
        // Releases any earlier player first, without calling back its task's listener, so at most
        // one clip plays.
        stop();
        if (TextUtils.isEmpty(task.getUrl())) {
            notifyError(task, PlayError.NullUrl);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        // Set before setup so a concurrent stop() can release this player even while it is still
        // preparing.
        mediaPlayer = player;
        try {
            player.setAudioStreamType(ProximityPlayer.getInstance().mode >= 2
                    ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            // MediaDataSource exists only from API 23, hence the version check.
            if (!TextUtils.isEmpty(task.getEncryptKey()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                player.setDataSource(new EncryptedMediaDataSource(task.getUrl(), task.getEncryptKey()));
            } else {
                player.setDataSource(task.getUrl());
            }
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    if (task.getListener() != null) {
                        task.getListener().onTaskStart(task);
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The identity check in release() keeps a stale player's callback from
                    // clearing a newer player.
                    release(mp);
                    if (task.getListener() != null) {
                        task.getListener().onTaskEnd(task);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release(mp);
                    notifyError(task, PlayError.MediaError.withMessage("what=" + what + " extra=" + extra));
                    // Returning true marks the error handled, so MediaPlayer does not also call
                    // onCompletion.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            release(player);
            notifyError(task, PlayError.MediaError.withMessage(e.getMessage()));
        }
    }

    /**
     * Plays the task again from the start, on the output route chosen since.
     */
    public synchronized void restart(AudioTask task) {
        if (task != null) {
            play(task);
        }
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            try {
                // stop() throws IllegalStateException while the player is idle or still preparing.
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            release(player);
        }
    }

    public synchronized boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Synchronized because completion and error callbacks arrive on the player's looper thread,
     * not the caller's.
     */
    private synchronized void release(MediaPlayer player) {
        player.release();
        if (mediaPlayer == player) {
            mediaPlayer = null;
        }
    }

    private static void notifyError(AudioTask task, PlayError error) {
        if (task.getListener() != null) {
            task.getListener().onTaskError(task, error);
        }
    }
}
