package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Cell for a voice or video call record, showing the text from the parsed media.
 */
public class VoiceVideoChatCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView contentText;
    private Drawable videoIcon;

    public VoiceVideoChatCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View contentView = (LayoutInflater.from(context).inflate(R.layout.cell_chat_voice_video_chat, null));
        iconView = (ImageView) contentView.findViewById(R.id.iv_chat_voice_video_icon);
        contentText = (TextView) contentView.findViewById(R.id.tv_chat_voice_video_content);
        videoIcon = iconView.getDrawable();
        return contentView;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        SGMediaObject mediaObject = SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

        // The voice branch sets the voice icon. For video calls the icon from the layout is
        // restored, and other media types change neither view.
        if (mediaObject instanceof SGMediaObject.VoiceChat) {
            contentText.setText(((SGMediaObject.VoiceChat) mediaObject).text);
            iconView.setImageResource(R.drawable.icon_voice_chat);
        }
        else if (mediaObject instanceof SGMediaObject.VideoChat) {
            contentText.setText(((SGMediaObject.VideoChat) mediaObject).text);
            iconView.setImageDrawable(videoIcon);
        }
    }
}
