/*
 * A vertical banner that inflates a tips cell and shows one of two play-mode messages with a
 * matching icon. It also has a close button that forwards to a callback registered by the owner.
 * Callers choose the message with setData. They must register the close callback before the close
 * button can be tapped, since the handler calls it without a null check.
 */
package org.sydetix.dao.dialogs.view.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.sydetix.R;
import org.telegram.messenger.LocaleController;
import org.telegram.ui.Components.LayoutParamsHelper;

public class AudioTipsView extends LinearLayout {

    private TextView tipsText;
    private ImageView iconView;
    private OnCloseCallback closeCallback;

    public AudioTipsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The cell is inflated without a parent, so its root layout params are not applied; the
        // row is then added through LayoutParamsHelper.
        View v = LayoutInflater.from(context).inflate(R.layout.cell_audio_tips, null);
        addView(v, LayoutParamsHelper.createLinear(-1, -2.0f));
        tipsText = v.findViewById(R.id.tv_audio_tips);
        iconView = v.findViewById(R.id.img_audio_tips_icon);
        ImageView mClose = v.findViewById(R.id.img_audio_tips_close);
        mClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCallback.onClose();
            }
        });
    }

    /**
     * true selects the audioPlaymodeTipsA text with the ic_audio_erduo icon, false the
     * audioPlaymodeTipsB text with ic_audio_speak; each key names the localized string
     * LocaleController returns.
     */
    public void setData(boolean type) {
        if (type) {
            tipsText.setText(LocaleController.getString("audioPlaymodeTipsA", R.string.audioPlaymodeTipsA));
            iconView.setImageResource(R.drawable.ic_audio_erduo);
        } else {
            tipsText.setText(LocaleController.getString("audioPlaymodeTipsB", R.string.audioPlaymodeTipsB));
            iconView.setImageResource(R.drawable.ic_audio_speak);
        }
    }

    public void setOnCloseCallBack(OnCloseCallback callback) {
        closeCallback = callback;
    }

    public interface OnCloseCallback {
        void onClose();
    }
}
