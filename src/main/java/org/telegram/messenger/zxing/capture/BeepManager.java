/*
 * Gives a short beep and a vibration after a code is read. prepare first calls close, so a second
 * prepare does not leak the old ToneGenerator. It then builds a new one at half volume on the
 * music stream, but only when the ringer is in normal mode or there is no audio service.
 * playBeepSoundAndVibrate beeps only when a generator exists, but it tries to vibrate every time.
 */
package org.telegram.messenger.zxing.capture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * The short beep and vibration after a code was read. The beep is left out while the phone's
 * ringer is not in normal mode.
 */
public final class BeepManager {

    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void prepare() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        boolean playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        close();
        if (playBeep) {
            // Points the activity's volume keys at the music stream, which is the stream the beep
            // plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            } catch (RuntimeException e) {
                // If the tone generator cannot be created, scans still vibrate and only the beep
                // is dropped.
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (toneGenerator != null) {
            // A 150 ms tone, a little shorter than the 200 ms vibration.
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
