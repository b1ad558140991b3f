/*
 * Wraps a non-cancelable recording dialog whose icon, volume image and hint text the button
 * switches as recording goes on. show inflates a fresh Dialog each time and dismiss drops it. Each
 * update method does nothing unless that dialog is showing, so calls made before show or after
 * dismiss are ignored.
 */
package org.sydetix.dao.dialogs.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.telegram.messenger.LocaleController;

public class AudioRecordDialog {

    private Context context;
    private ImageView iconView; // 录音图标
    private ImageView voiceView; // 音量图片
    private TextView textView; // 录音文字提示
    private Dialog dialog; // 录音对话框

    public AudioRecordDialog(Context context) {
        this.context = context;
    }

    // 显示对话框
    public void show() {
        // A new Dialog and a new view lookup happen on each show, so the view references always
        // belong to the current dialog.
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audiorecord, null);
        dialog.setContentView(view);

        iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
        voiceView = (ImageView) dialog.findViewById(R.id.dialog_voice);
        textView = (TextView) dialog.findViewById(R.id.recorder_dialogtext);
        // Not cancelable, so the back key cannot close it; only dismiss removes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 更改对话框状态
    public void showCancelHint() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.diglog_audio_icon);
        textView.setText(R.string.UpglideCancelSend);
    }

    // 更新录音时长显示
    public void updateTime(int time){
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Fills the localized YouCanTalk template with the countdown converted to text.
        textView.setText(String.format(LocaleController.getString("YouCanTalk", R.string.YouCanTalk), time + ""));
    }

    public void showLoosenToCancel() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        // The volume image is hidden while the cancel or too-short hint shows, and showCancelHint
        // makes it visible again.
        voiceView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.dialog_audio_cancel);
        textView.setText(R.string.LoosenCancelSend);
    }

    // 录音时间太短
    public void showTooShort() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        iconView.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        iconView.setImageResource(R.drawable.dialog_audio_short);
        textView.setText(R.string.record_too_short);
    }

    // 删除录音对话框
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the reference turns later updates into no-ops until the next show.
            dialog = null;
        }
    }

    // 更新音量图标
    public void setVolumeLevel(int volumeLevel) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Resolves the drawable by name, so level 3 selects dialog_audio_v3; the button requests
        // levels 1 to 7.
        int resId = context.getResources().getIdentifier("dialog_audio_v" + volumeLevel, "drawable", context.getPackageName());
        voiceView.setImageResource(resId);
    }
}
