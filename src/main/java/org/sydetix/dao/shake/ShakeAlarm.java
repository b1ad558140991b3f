/*
 * Process-wide singleton that produces the shake alert: a repeating vibration pattern plus a
 * looping sound from the app's assets. It also holds a running flag that ShakeActivity keeps set
 * while it is shown. startAlerting and startVibrating first silence any current vibration and
 * release the current player, so a new alert replaces the old one. finishShake stops the alert and
 * posts action event 5, which ShakeActivity handles by closing.
 */
package org.sydetix.dao.shake;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Vibrator;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.event.ActionPayloadEvent;

public class ShakeAlarm {
    private MediaPlayer mediaPlayer;
    private volatile boolean running = false;

    private static final AtomicReference<ShakeAlarm> INSTANCE = new AtomicReference<>();

    /**
     * Returns the stored instance, or creates one and publishes it with compareAndSet; the class
     * lock means only one instance is ever stored.
     */
    public static ShakeAlarm getInstance() {
        synchronized (ShakeAlarm.class) {
            ShakeAlarm alarm;
            do {
                ShakeAlarm current = INSTANCE.get();
                if (current != null) {
                    return current;
                }
                alarm = new ShakeAlarm();
            } while (!INSTANCE.compareAndSet(null, alarm));
            return alarm;
        }
    }

    private ShakeAlarm() {
    }

    public void startAlarm(boolean looping, AssetFileDescriptor alarmFile) {
        // Each call builds a new player and overwrites the field, so stopAlarm must run first (as
        // silence does) for the old player to be released. On any failure, the stack trace is
        // printed and nothing plays.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(alarmFile.getFileDescriptor(), alarmFile.getStartOffset(), alarmFile.getLength());
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAlarm() {
        try {
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // Released and set to null so later calls skip it.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void vibrate(long[] pattern, int repeatIndex) {
        Vibrator vib = (Vibrator) SGApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on durations in ms; a repeatIndex of 0 repeats from the
        // start until cancelled, and -1 plays the pattern once.
        vib.vibrate(pattern, repeatIndex);
    }

    public void cancelVibration() {
        try {
            Vibrator vib = (Vibrator) SGApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            vib.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAlerting() {
        silence();

        // Repeats 500 ms off and 500 ms on until cancelled, alongside the looping asset sound.
        vibrate(new long[]{500, 500, 500, 500}, 0);
        try {
            AssetFileDescriptor fd = SGApplication.appContext.getAssets().openFd("shake_sound.mp3");
            startAlarm(true, fd);
            // The descriptor is closed only after prepare has read it; an exception while opening
            // or playing skips the sound, but the vibration continues.
            fd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startVibrating() {
        silence();
        // Plays the same pattern once, with no sound.
        vibrate(new long[]{500, 500, 500, 500}, -1);
    }

    public void stopAlerts() {
        silence();
    }

    public void finishShake() {
        stopAlerts();
        EventBus.getDefault().post(new ActionPayloadEvent(5));
    }

    private void silence() {
        cancelVibration();
        stopAlarm();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }
}
