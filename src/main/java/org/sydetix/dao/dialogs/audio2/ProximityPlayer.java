/*
 * Singleton that plays AudioTasks and uses the proximity sensor to move output between speaker and
 * earpiece while audio is playing. startPlayback records the task and chat cell, starts the cell's
 * animation and passes the task to AudioPlayer. Sensor events arrive only after startListening has
 * been called. On each event the mode field picks the action: in force-earpiece mode only the
 * screen-off wake lock follows the sensor. Otherwise, moving away switches to the speaker and
 * posts a DialogActionSignal, and coming near routes to the earpiece and restarts the task.
 * dispose unregisters the sensor and clears the task and cell.
 */
package org.sydetix.dao.dialogs.audio2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.PowerManager;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.event.DialogActionSignal;
import org.telegram.ui.Cells.chat.ChatAudioCell;

public class ProximityPlayer implements SensorEventListener {
    private AudioPlayer player;

    private static volatile ProximityPlayer instance;

    public int mode = 0; //0:speaker 2:earpiece 3:force earpiece
    /**
     * Uses SGApplication.appContext, which must already be set when getInstance first runs.
     */
    private AudioManager audioManager = (AudioManager) SGApplication.appContext.getSystemService(Context.AUDIO_SERVICE);
    private SensorManager sensorManager;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    private Sensor proximitySensor;

    private AudioTask currentTask;
    private ChatAudioCell currentCell;

    private ProximityPlayer() {
        // Output starts on the speakerphone.
        audioManager.setSpeakerphoneOn(true);
        sensorManager = (SensorManager) SGApplication.appContext.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        powerManager = (PowerManager) SGApplication.appContext.getSystemService(Context.POWER_SERVICE);
        player = new AudioPlayer();
    }

    /**
     * Double-checked locking; the volatile instance field keeps another thread from seeing a
     * partly built object.
     */
    public static ProximityPlayer getInstance() {
        if (instance == null) {
            synchronized (ProximityPlayer.class) {
                if (instance == null) {
                    instance = new ProximityPlayer();
                }
            }
        }
        return instance;
    }

    public void startListening() {
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Mode 1 makes this handler ignore every sensor event.
        if (mode == 1) {
            return;
        }

        // Sensor readings are acted on only while the player reports that it is playing.
        float distance = event.values[0];
        if (player.isPlaying()) {
            if (mode == 3) {
                // A reading equal to the sensor's maximum range means nothing is near, and any
                // smaller value counts as near.
                if (distance == proximitySensor.getMaximumRange()) {
                    releaseWakeLock();
                } else {
                    acquireWakeLock();
                }
            } else {
                if (distance == proximitySensor.getMaximumRange()) {
                    switchToSpeaker();
                    releaseWakeLock();
                    // Sends the current task id with action code 6, so currentTask must be set
                    // while playing.
                    EventBus.getDefault().post(new DialogActionSignal(currentTask.getId(), 6));
                } else {
                    routeToEarpiece();
                    acquireWakeLock();
                    // After rerouting, the current task is handed to player.restart.
                    player.restart(currentTask);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    /**
     * The lock is created on first use. PROXIMITY_SCREEN_OFF_WAKE_LOCK turns the screen off while
     * something is near.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "VoiceManager");
        }
        wakeLock.acquire();
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // Wake locks are reference counted by default, so repeated acquires on near events
            // stack up. Switching counting off first lets this single release free the lock.
            wakeLock.setReferenceCounted(false);
            wakeLock.release();
            wakeLock = null;
        }
    }


    public void switchToSpeaker() {
        mode = 0;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        // Raises the music stream to its maximum. Flags 0 shows no volume UI.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }

    /**
     * Mode 2 leaves the sensor free to switch back to the speaker. forceEarpiece sets the same
     * routing but uses mode 3, which keeps the earpiece.
     */
    private void routeToEarpiece() {
        mode = 2;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
    }

    public void forceEarpiece() {
        mode = 3;
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
    }

    /*sync*/
    public synchronized void startPlayback(AudioTask task, ChatAudioCell audioCell) {
        // audioCell must not be null, because startAnimation is called on it directly.
        this.currentTask = task;
        this.currentCell = audioCell;
        currentCell.startAnimation();
        player.play(task);
    }

    public synchronized void dispose() {
        sensorManager.unregisterListener(this);
        currentTask = null;
        currentCell = null;
        player.stop();
        // Neither mode nor audio routing is reset here.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public synchronized boolean isPlayingDialog(long dialogId) {
        return currentTask != null && dialogId == currentTask.getId() && player.isPlaying();
    }

    public synchronized boolean isPlayingMessage(long dialogId, long localMsgId) {
        return currentTask != null && dialogId == currentTask.getId() && localMsgId == currentTask.getLocalMsgId() && player.isPlaying();
    }

    public synchronized boolean isPlayingAudio() {
        return player.isPlaying();
    }

    /**
     * Unlike dispose, this keeps currentTask and the sensor registration.
     */
    public synchronized void stopPlaybackAndReset() {
        player.stop();
        if (currentCell != null) {
            currentCell.stopAnimation();
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Stops the cell's animation without touching playback.
     */
    public void stopAnimation() {
        if (currentCell != null) {
            currentCell.stopAnimation();
        }
    }

    /**
     * Later stop calls act on this cell instead of the one given to startPlayback.
     */
    public void setChatAudioCell(ChatAudioCell audioCell) {
        currentCell = audioCell;
    }

}
