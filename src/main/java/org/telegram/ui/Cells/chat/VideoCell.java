package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

/**
 * Shows a video thumbnail with its duration. A tap opens PlayVideoActivity.
 */
public class VideoCell extends BaseChatMessageCell {
    private ImageView thumbView;
    private TextView durationView;

    private SGMediaObject.Video video;
    private String videoPath;

    public VideoCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    /**
     * Uses video and videoPath from the last bindMessage, so bindMessage must have run first.
     */
    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        if (video == null)
            return;
        Intent intent = new AppIntent("org.sydetix.dao.common.PlayVideoActivity");
        intent.putExtra("videoObjectKey", video.videoObjectKey);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("videoEncryptKey", video.encryptKey);
        intent.putExtra("localId", message.localId);
        intent.putExtra("dialogId", message.dialogId);
        intent.putExtra("extra", message);
        context.startActivity(intent);
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        View ret = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_video, null);

        thumbView = (ImageView) ret.findViewById(R.id.iv_chat_video_image);
        durationView = (TextView) ret.findViewById(R.id.tv_chat_video_duing);

        // Caps the thumbnail at 36% of the window width, for example 1080 px gives 388 px after
        // truncation.
        thumbView.setMaxWidth((int) (DensityUtils.getScreenWidth(getContext()) * 0.360D));

        return ret;
    }

    @Override
    public void bindMessage(int position, final LMessage message) {
        setContentBackgroundColor(getResources().getColor(R.color.transparent));
        // When the media does not parse to a Video, the cell shows the placeholder and nothing else.
        video = (SGMediaObject.Video) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        if (video == null) {
            durationView.setText("");
            thumbView.setImageResource(R.drawable.nophotos);
            videoPath = null;
            return;
        }
        durationView.setText(video.during);

        // Outgoing messages show the send state and incoming ones show the receive state.
        if (message.isOut)
            setState(message.sendState);
        else
            setState(message.receiveState);
        // The thumbnail path uses file kind 1, while the video path below uses kind 3.
        String path = FilePathManager.getInstance().getFilePath(message.dialogId, 1, video.thumbnailObjectKey);
        String remoteUrl = AvatarHelper.getInstance().getAvatarUrl(false, video.thumbnailObjectKey);

        ImageRequest imageRequest = ImageRequestFactory.createWithOss(path, video.encryptKey,remoteUrl);

        // For incoming messages the thumbnail result sets the state: 1 on success, 2 on failure.
        // It writes both receiveState and sendState and persists the value.
        imageRequest.setCallback(new ImageRequest.NoOpCallback() {
            @Override
            public void onSuccess() {
                if (!message.isOut) {
                    message.receiveState = 1;
                    message.sendState = 1;
                    setState(message.receiveState);
                    DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 1);
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (!message.isOut) {
                    message.receiveState = 2;
                    message.sendState= 2;
                    setState(message.receiveState);
                    DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 2);
                }
            }
        });

        // Uses corner radius 4 with a stroke. A successful display also marks an incoming message
        // as received.
        ImageLoader.getInstance().displayModelRoundedWithStroke(thumbView.getContext(), imageRequest, thumbView, R.drawable.nophotos,
                4, true, new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadSucceeded(String imageUri, ImageView view, Bitmap loadedBitmap) {
                        if (!message.isOut)
                            setMsgReceiveSuccess(message);
                    }

                    @Override
                    public void onLoadFailed(String imageUri, ImageView view) {

                    }
                });

        // Passed to the player when the cell is clicked.
        videoPath = FilePathManager.getInstance().getFilePath(message.dialogId, 3, video.videoObjectKey);
    }

    /**
     * Writes to the database only when receiveState was not already 1, so repeated binds skip the
     * write.
     */
    private void setMsgReceiveSuccess(LMessage message) {
        int oldReceiveState = message.receiveState;
        message.receiveState = 1;
        setState(message.receiveState);
        if (oldReceiveState != 1)
            DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 1);
    }

    /**
     * Forward, favourite and multi-select require a non-burn-after-reading message with sendState
     * or receiveState 1. Recall also needs an outgoing, sent message and canShowMoreMode. Delete
     * is always offered.
     */
    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage message, ActionMenu menu) {
        if (!message.burnAfterReadingFlag &&
                (message.sendState == 1 || message.receiveState == 1)) {
            menu.addWithoutListener();
            menu.addForward();
        }
        if (message.isOut && canShowMoreMode() && message.sendState == 1) {
            menu.addRecall();
        }
        if (!message.burnAfterReadingFlag &&
                (message.sendState == 1 || message.receiveState == 1)) {
            menu.addCollection(null);
        }
        menu.addDelete();
        if (!message.burnAfterReadingFlag &&
                (message.sendState == 1 || message.receiveState == 1))
            menu.addMultiple();
        menu.show();

        return true;
    }

}
