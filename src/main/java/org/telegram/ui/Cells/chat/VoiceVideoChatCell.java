package org.telegram.ui.Cells.chat;

import android.content.Context;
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

    public VoiceVideoChatCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View contentView = (LayoutInflater.from(context).inflate(R.layout.cell_chat_voice_video_chat, null));
        iconView = (ImageView) contentView.findViewById(R.id.iv_chat_voice_video_icon);
        contentText = (TextView) contentView.findViewById(R.id.tv_chat_voice_video_content);
        return contentView;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        SGMediaObject mediaObject = SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

        // Only the voice branch sets the icon. For video calls the icon stays as the layout or an
        // earlier bind left it, and other media types change neither view.
        if (mediaObject instanceof SGMediaObject.VoiceChat) {
            contentText.setText(((SGMediaObject.VoiceChat) mediaObject).text);
            iconView.setImageResource(R.drawable.icon_voice_chat);
        }
        else if (mediaObject instanceof SGMediaObject.VideoChat) {
            contentText.setText(((SGMediaObject.VideoChat) mediaObject).text);
        }
    }
}
