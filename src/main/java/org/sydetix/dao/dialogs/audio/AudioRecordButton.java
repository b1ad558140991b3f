/*
 * Implements a hold-to-record voice button: a long press starts the microphone recorder, and
 * releasing the touch either delivers the file, cancels it, or rejects it as too short. Once the
 * recorder reports it has started, a Handler on the view's thread shows the dialog and launches a
 * timer thread. That thread adds 100 ms per tick and posts messages back for the volume, the
 * countdown and a forced release at 60 seconds. Dragging switches the dialog between the send hint
 * and the release-to-cancel hint. recording, recordDuration and timerThread are shared between the
 * timer thread and the UI thread.
 */
package org.sydetix.dao.dialogs.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.UUID;

import org.sydetix.dao.dialogs.audio2.ProximityPlayer;
import org.telegram.sgnet.SGMediaObject;

public class AudioRecordButton extends AppCompatTextView implements AudioRecorder.RecordStartListener {
    private AudioRecordDialog dialog;
    private AudioRecorder recorder;
    /**
     * Touch state: 1 is idle, 2 means the finger is held inside the allowed area (release sends),
     * and 3 means the finger was dragged out (release cancels).
     */
    private int recordState = 1;
    /**
     * Set on the UI thread and read by the timer loop to decide when to stop ticking.
     */
    private volatile boolean recording = false;
    /**
     * Milliseconds recorded, advanced only by the timer thread in 100 ms steps; a release needs at
     * least 1000 to send.
     */
    private volatile long recordDuration = 0;
    /**
     * The timer loop runs only while it is the thread stored here, so replacing this field ends an
     * older loop.
     */
    private volatile Thread timerThread;
    private boolean longPressed;
    // 录音监听
    private AudioFinishListener audioFinishListener;
    private SGMediaObject.Audio audioObject = null;

    private long dialogId;
    private boolean groupFlag;
    /**
     * Seconds left, shown during the last three seconds; reset to 3 on each long press.
     */
    private int countdown;
    private Runnable recordTimer = new Runnable() {

        @Override
        public void run() {
            while (recording && Thread.currentThread() == timerThread) {
                try {
                    // At exactly 60000 the duration stops advancing and message 275 (0x113) forces
                    // a release; the loop then sleeps 2 s before rechecking recording, which that
                    // release clears.
                    if (recordDuration == 60000) {
                        uiHandler.sendEmptyMessage(275);
                        Thread.sleep(2000);
                    } else if (recordDuration == 57000 || recordDuration == 58000 || recordDuration == 59000) {
                        recordDuration += 100;
                        uiHandler.sendEmptyMessage(276);
                        Thread.sleep(100);
                    } else {
                        recordDuration += 100;
                        // 273 equals 0x111, so the volume image refreshes every 100 ms.
                        uiHandler.sendEmptyMessage(273);
                        Thread.sleep(100);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    };

    /**
     * Created without a Looper, so handleMessage runs on the thread that built the view, where
     * dialog and touch calls belong.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0x110:
                dialog.show();
                // recording must be true before the thread starts, or its loop condition would end
                // it at once.
                recording = true;
                timerThread = new Thread(recordTimer);
                timerThread.start();
                break;

            case 0x111:
                dialog.setVolumeLevel(recorder.getVolumeLevel(7));
                break;

            case 0x112:
                dialog.dismiss();
                break;

            case 0x113:
                // Synthesizes an ACTION_UP so the 60 s limit goes through the same release
                // handling in onTouchEvent.
                MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, getX(), getY(), 0);
                dispatchTouchEvent(event);
                break;

            case 0x114:
                dialog.updateTime(countdown);
                countdown--;
                break;
            }
        };
    };

    public AudioRecordButton(final Context context) {
        this(context, null);
    }

    /**
     * Each button owns one dialog and one recorder and registers itself for the recorder's start
     * callback.
     */
    public AudioRecordButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        dialog = new AudioRecordDialog(context);
        recorder = new AudioRecorder();
        recorder.setListener(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Stops any audio the proximity player is playing before the microphone opens.
                if (ProximityPlayer.getInstance().isPlayingAudio()) {
                    ProximityPlayer.getInstance().stopPlaybackAndReset();
                }

                // A vibration failure is only logged and does not stop recording from starting.
                try {
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                longPressed = true;
                countdown = 3;
                audioObject = new SGMediaObject.Audio();
                audioObject.extension = ".ogg";
                // Current time plus a random UUID gives each recording a distinct key, which is
                // then passed to FilePathManager to build the output path.
                audioObject.audioObjectKey = String.valueOf(System.currentTimeMillis()) + "_" + UUID.randomUUID().toString();
                audioObject.length = 0;
                // Uses the dialog id from setDialogInfo, so that call is expected before a long
                // press.
                String audioPath = org.telegram.messenger.FilePathManager.getInstance().getFilePath(dialogId, 2, audioObject.audioObjectKey);
                recorder.startRecording(audioPath);
                // Returns false, so the long click is not reported as consumed.
                return false;
            }
        });
    }

    public void setDialogInfo(long dialogId, boolean groupFlag) {
        this.dialogId = dialogId;
        this.groupFlag = groupFlag;
    }

    public void setAudioFinishRecorderListener(AudioFinishListener listener) {
        audioFinishListener = listener;
    }

    /**
     * Posts instead of acting directly, so dialog and timer setup run on the handler's thread.
     */
    @Override
    public void onRecordStarted() {
        uiHandler.sendEmptyMessage(0x110);
    }

    /**
     * Every branch still passes the event to the superclass, so the view's own press and
     * long-click handling keeps running.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The state becomes 2 before recording starts; setRecordState shows the cancel
                // hint only once recording is true.
                setRecordState(2);
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording) {
                    if (isOutOfBounds(x, y)) {
                        setRecordState(3);
                    } else {
                        setRecordState(2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap without a long press never started recording, so it only resets state.
                if (!longPressed) {
                    resetRecordState();
                    return super.onTouchEvent(event);
                }
                // recordDuration grows in 100 ms ticks, so ten ticks are needed; releasing at 900
                // ms takes the too-short branch.
                if (recording && recordDuration >= 1000) {
                    if (recordState == 2) {
                        dialog.dismiss();
                        recorder.stopRecording();
                        if (audioFinishListener != null) {
                            File tempAudioFile = new File(recorder.getFilePath());
                            // The file is delivered only if it exists and is non-empty; otherwise
                            // it is deleted and the listener is not called.
                            if (tempAudioFile.exists() && tempAudioFile.length() > 0) {
                                audioFinishListener.onAudioFinished(recordDuration, recorder.getFilePath(), audioObject);
                            } else {
                                tempAudioFile.delete();
                            }
                        }
                    } else if (recordState == 3) {
                        recorder.cancelRecording();
                        dialog.dismiss();
                        audioObject = null;
                    }
                } else {
                    dialog.showTooShort();
                    recorder.cancelRecording();
                    audioObject = null;
                    // The too-short hint stays for one second before message 0x112 dismisses the
                    // dialog.
                    uiHandler.sendEmptyMessageDelayed(0x112, 1000);
                }
                // Clearing recording also ends the timer loop, and the duration is zeroed for the
                // next press.
                resetRecordState();
                break;
        }
        return super.onTouchEvent(event);

    }

    private boolean isOutOfBounds(int x, int y) {
        // The finger must stay within the width, but there is 50 px of vertical slack: with height
        // 100, y = 140 still counts as inside and y = -60 as outside.
        return x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50;
    }

    private void resetRecordState() {
        recording = false;
        setRecordState(1);
        longPressed = false;
        recordDuration = 0;
    }

    // 设置录音对话框状态
    private void setRecordState(int state) {
        // Returns early when the state is unchanged, so a hint is applied only when the state
        // moves between 2 and 3.
        if (recordState == state) {
            return;
        }
        recordState = state;
        switch (recordState) {
            case 2:
                if (recording) {
                    dialog.showCancelHint();
                }
                break;
            case 3:
                dialog.showLoosenToCancel();
                break;
        }
    }

    @Override
    public boolean onPreDraw() {
        return super.onPreDraw();
    }

    /**
     * 主动取消正在进行的录音
     */
    public void cancelRecord() {
        // Acts only while recording with the finger in the send area; in state 3, or before
        // recording starts, it does nothing.
        if (recordState == 2 && recording) {
            recorder.cancelRecording();
            dialog.dismiss();
            audioObject = null;
            resetRecordState();
        }
    }

    // 录音监听接口
    public interface AudioFinishListener {
        /**
         * Receives the duration in milliseconds, the recorded file path and the media object
         * created at the long press.
         */
        void onAudioFinished(long time, String path, SGMediaObject.Audio audioObject);
    }
}
