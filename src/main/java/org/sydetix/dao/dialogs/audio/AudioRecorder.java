/*
 * Wraps a MediaRecorder that writes AMR-NB microphone audio to a given path. startRecording
 * configures, prepares and starts it, and notifies the listener only when that succeeds.
 * stopRecording releases the recorder, and cancelRecording also deletes the file. Any failure
 * while starting cancels the recording, so no listener call follows.
 */
package org.sydetix.dao.dialogs.audio;

import android.media.MediaRecorder;

import org.sydetix.foundation.utils.FileUtils;

public class AudioRecorder {
    private MediaRecorder mediaRecorder;
    private String filePath; // 录音保存路径
    /**
     * True only after start succeeded; it gates amplitude reads.
     */
    private boolean prepared;
    public RecordStartListener listener;

    public void setListener(RecordStartListener listener) {
        this.listener = listener;
    }

    // 准备录音
    public void startRecording(String filename) {
        try {
            this.filePath = filename;
            // Cleared before setup so that, after a failed start, volume reads return level 1.
            prepared = false;
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setOutputFile(filename);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
            } catch (Exception e) {
                e.printStackTrace();
                // On a prepare or start failure the recorder is released, the partial file is
                // removed and the listener is skipped.
                cancelRecording();
                return;
            }
            prepared = true;
            if (listener != null) {
                listener.onRecordStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
            cancelRecording();
        }
    }

    // 获取音量大小等级
    public int getVolumeLevel(int maxLevel) {
        // With maxLevel 7, amplitude 0 gives 1 and 32767 gives 7*32767/32768 + 1 = 7, so results
        // span 1 to maxLevel.
        if (prepared && mediaRecorder != null) {
            try {
                // 按最大振幅 (0-32767) 换算音量等级, 最低为 1
                return maxLevel * mediaRecorder.getMaxAmplitude() / 32768 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    // 释放资源
    public void stopRecording() {
        if (mediaRecorder != null) {
            try {
                // stop can throw, for example when almost nothing was recorded; the error is
                // logged and release still runs.
                mediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    // 取消录音
    public void cancelRecording() {
        stopRecording();
        // Deletes the path stored by the last start, even if recording never began.
        FileUtils.deleteFile(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    // 录音开始监听接口
    public interface RecordStartListener {
        void onRecordStarted();
    }
}
