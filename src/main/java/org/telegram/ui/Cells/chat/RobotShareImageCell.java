/*
 * Shows an image shared by a robot. bindMessage parses the message media into imageData, sizes the
 * image view with AvatarLoader.computeImageSize from the image's width and height, and loads its
 * URL. onMessageClick opens ImageGifActivity with that URL and dimensions and does nothing when
 * imageData is null. buildMoreMenu adds actions according to the message's burn and delivery
 * state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.sydetix.R;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class RobotShareImageCell extends BaseChatMessageCell {
    private ImageView imageView;
    private SGMediaObject.RobotShareImage imageData;



    public RobotShareImageCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_image, null);
        imageView = view.findViewById(R.id.iv_chat_image_image);
        return view;
    }

    @Override
    public void bindMessage(int position, LMessage currentMessage) {
        // The bubble background is made transparent so only the image itself is visible.
        setContentBackgroundColor(getResources().getColor(R.color.transparent));
        imageData = (SGMediaObject.RobotShareImage) SGMediaRegistry.getInstance().parseMedia(currentMessage.mediaConstructor, currentMessage.mediaAttribute, false);
        if (imageData != null) {
            // The cast assumes the image view's parent in cell_chat_image is a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The source dimensions are mapped to a display size, which replaces the view's width
            // and height before loading so the bubble takes that size.
            AvatarLoader.ImageSize size = AvatarLoader.computeImageSize(imageData.width, imageData.height);
            params.width = size.width;
            params.height = size.height;
            imageView.setLayoutParams(params);

            ImageLoader.getInstance().display(getContext(), imageData.imageUrl, imageView, R.drawable.icon_default_gif);
        }
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // addWithoutListener, forward, collection and multi-select all need the same condition:
        // not burn-after-reading, and a sendState or receiveState of 1. Recall also needs an
        // outgoing message, canShowMoreMode and sendState 1. Delete is always added, and the call
        // order sets the menu order.
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }

        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }

        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addCollection(null);
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);
        if (imageData == null) {
            return;
        }
        // The extras pass the viewer the image URL, the message's local id, dialog id and
        // burn-after-reading flag, and the image's width and height.
        Intent intent = new Intent(context, ImageGifActivity.class);
        intent.putExtra("path", imageData.imageUrl);
        intent.putExtra("localId", currentMessage.localId);
        intent.putExtra("dialogId", currentMessage.dialogId);
        intent.putExtra("burnAfterReadingFlag", currentMessage.burnAfterReadingFlag);
        intent.putExtra("isThirdImg", true);
        intent.putExtra("width", imageData.width);
        intent.putExtra("height", imageData.height);
        context.startActivity(intent);
    }

}
