/*
 * Renders an image or GIF chat message. bindMessage parses the message's media, sizes the
 * ImageView from the media's width and height, and chooses a local path, a decryption key and two
 * remote URLs. It passes them to ImageLoader in one ImageRequest. Load results write the message's
 * send and receive state into the message object, the view and DbOperationCenter. onMessageClick
 * and buildMoreMenu read the filePath and encryptKey left by the last bind, so they rely on
 * bindMessage having run for the same message.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;

import org.sydetix.R;
import org.sydetix.business.account.DbOperationCenter;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.browsepic.ImageActivity;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.common.browsepic.ImageInfo;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.expression.ExpressionManager;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.image.module.ImageRequest;
import org.sydetix.foundation.image.module.ImageRequestFactory;
import org.sydetix.foundation.utils.FileUtils;
import org.sydetix.foundation.utils.LogUtils;
import org.telegram.messenger.AvatarHelper;
import org.telegram.messenger.AvatarLoader;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatImageCell2 extends BaseChatMessageCell {
    private ImageView contentImage;
    /**
     * A new request is created on every bind. Its callback reads this cell's mediaImage and
     * filePath fields as they are when it fires, not as they were when it was built.
     */
    private ImageRequest imageRequest;
    /**
     * Passed both to the loader and to the GIF viewer. It is emptied whenever the message's own
     * filePath is shown instead of a downloaded copy.
     */
    private String encryptKey = "";
    /**
     * Holds the local file chosen by the last bind. The click and menu handlers first check that
     * this file exists; until it does, they offer only delete and open nothing.
     */
    private String filePath;
    private SGMediaObject.Image mediaImage;
    /**
     * imageUrl and cacheUrl are always built by the same getAvatarUrl call on the same key, so
     * they hold equal strings. One goes to setCdnPath and the other to setOssPath.
     */
    private String imageUrl = "";
    private String cacheUrl = "";

    public ChatImageCell2(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated with no parent, so the root view's layout_ attributes are not resolved against
        // the list.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_image, null);
        contentImage = (ImageView) view.findViewById(R.id.iv_chat_image_image);
        return view;
    }

    @Override
    public void bindMessage(final int position, final LMessage message) {
        // The picture is drawn without a coloured bubble behind it.
        setContentBackgroundColor(getResources().getColor(R.color.transparent));
        mediaImage = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        // Returning here leaves the layout, fields and request from any earlier bind in place.
        if (null == mediaImage) {
            return;
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
        // The size is computed from the media's own pixel dimensions, so the cell takes its final
        // size before the bitmap arrives.
        AvatarLoader.ImageSize size = AvatarLoader.computeImageSize(mediaImage.width, mediaImage.height);
        lp.width = size.width;
        lp.height = size.height;

        contentImage.setLayoutParams(lp);

        // Outgoing messages show their send state and incoming ones their receive state. The
        // callbacks below use 1 for loaded and 2 for failed.
        if (message.isOut) {
            setState(message.sendState);
        } else {
            setState(message.receiveState);
        }

        imageRequest = ImageRequestFactory.createEmpty();
        imageRequest.setCallback(new ImageRequest.NoOpCallback() {

            @Override
            public void onSuccess() {
                // A downloaded GIF stands for its thumbnail too, where a forward copies it from.
                if (mediaImage instanceof SGMediaObject.GifImage && !TextUtils.isEmpty(mediaImage.thumbnailObjectKey)) {
                    FileUtils.copy(new File(filePath), new File(FilePathManager.getInstance().getFilePath(message.dialogId, 1, mediaImage.thumbnailObjectKey)));
                }
                // Both states are set, and setState always receives receiveState, so the view
                // matches regardless of direction. The database write is asynchronous.
                message.receiveState = 1;
                message.sendState = 1;
                setState(message.receiveState);
                DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 1);
            }

            @Override
            public void onFailure(Exception ex) {
                // An InterruptedIOException is not counted as a failure, so an interrupted load
                // leaves the stored state unchanged.
                if (!(ex instanceof InterruptedIOException)) {
                    LogUtils.e("ChatImageCell", ex.getMessage(), ex);
                    message.receiveState = 2;
                    message.sendState = 2;
                    setState(message.receiveState);
                    DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 2);
                }
            }
        });

        if (message.isOut) {
            encryptKey = mediaImage.encryptKey;
            if (mediaImage instanceof SGMediaObject.GifImage) {
                // An outgoing GIF without a stored filePath is loaded from the original object key
                // at path type 0, using the media key. With a stored filePath, that path is used
                // as is, with no key or URLs and no existence check.
                if (TextUtils.isEmpty(message.filePath)) {
                    filePath = FilePathManager.getInstance().getFilePath(message.dialogId, 0, mediaImage.originalObjectKey);
                    imageUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.originalObjectKey);
                    cacheUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.originalObjectKey);
                } else {
                    this.filePath = message.filePath;
                    encryptKey = "";
                    imageUrl = "";
                    cacheUrl = "";
                }
                imageRequest.localPath = filePath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.setCdnPath(imageUrl);
                imageRequest.setOssPath(cacheUrl);
                // No load listener is passed for outgoing GIFs.
                ImageLoader.getInstance().displayModelWithListener(contentImage.getContext(), imageRequest, contentImage, R.drawable.icon_default_gif, null);
            } else {
                // A still image uses the sender's file only if it is non-empty and still on disk.
                // Otherwise it falls back to the thumbnail object key at path type 1, not the
                // original.
                if (!TextUtils.isEmpty(message.filePath) && FileUtils.exists(message.filePath)) {
                    filePath = message.filePath;
                    encryptKey = "";
                    imageUrl = "";
                    cacheUrl = "";
                } else {
                    filePath = FilePathManager.getInstance().getFilePath(message.dialogId, 1, mediaImage.thumbnailObjectKey);
                    imageUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.thumbnailObjectKey);
                    cacheUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.thumbnailObjectKey);
                }

                imageRequest.localPath = filePath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.setCdnPath(imageUrl);
                imageRequest.setOssPath(cacheUrl);
                ImageLoader.getInstance().displayModelRoundedWithStroke(contentImage.getContext(), imageRequest, contentImage, R.drawable.icon_default_image_out, 4, true, null);
            }
        } else {
            // Incoming media always comes from the dialog's cache path, the remote URLs and the
            // media key. GIFs use the original key and stills use the thumbnail key.
            if (mediaImage instanceof SGMediaObject.GifImage) {
                filePath = FilePathManager.getInstance().getFilePath(message.dialogId, 0, mediaImage.originalObjectKey);
                // This final copy is captured by the listener, so a failure deletes the path of
                // this bind even if filePath has since changed.
                final String gifPath = filePath;
                encryptKey = mediaImage.encryptKey;
                imageUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.originalObjectKey);
                cacheUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.originalObjectKey);

                imageRequest.localPath = filePath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.setCdnPath(imageUrl);
                imageRequest.setOssPath(cacheUrl);
                ImageLoader.getInstance().displayModelWithListener(contentImage.getContext(), imageRequest, contentImage, R.drawable.icon_default_gif,
                        new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadSucceeded(String imageUri, ImageView imageView, Bitmap bitmap) {
                        setMsgReceiveSuccess(message);
                    }

                    @Override
                    public void onLoadFailed(String imageUri, ImageView imageView) {
                        // The failed file is deleted so that the exists checks in onMessageClick
                        // and buildMoreMenu no longer see it. The state 2 write here is
                        // synchronous, unlike the request callback's.
                        FileUtils.deleteFile(gifPath);
                        message.receiveState = 2;
                        setState(message.receiveState);
                        DbOperationCenter.getInstance().setMessageState(message.localId, 2);
                    }
                });
            } else {
                filePath = FilePathManager.getInstance().getFilePath(message.dialogId, 1, mediaImage.thumbnailObjectKey);
                // Same role as gifPath: the listener deletes this path, not whatever filePath
                // holds later.
                final String thumbPath = filePath;
                encryptKey = mediaImage.encryptKey;
                imageUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.thumbnailObjectKey);
                cacheUrl = AvatarHelper.getInstance().getAvatarUrl(false, mediaImage.thumbnailObjectKey);

                imageRequest.localPath = filePath;
                imageRequest.cryptoKey = encryptKey;
                imageRequest.setCdnPath(imageUrl);
                imageRequest.setOssPath(cacheUrl);
                ImageLoader.getInstance().displayModelRoundedWithStroke(contentImage.getContext(), imageRequest, contentImage, R.drawable.icon_default_image_in, 4, true,
                        new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onLoadSucceeded(String imageUri, ImageView imageView, Bitmap bitmap) {
                        setMsgReceiveSuccess(message);
                    }

                    @Override
                    public void onLoadFailed(String imageUri, ImageView imageView) {
                        FileUtils.deleteFile(thumbPath);
                        message.receiveState = 2;
                        setState(message.receiveState);
                        DbOperationCenter.getInstance().setMessageState(message.localId, 2);
                    }
                });
            }
        }
    }

    /**
     * Marks the message received in memory and in the view on every successful load. The database
     * is written only when the old state was not 1, so rebinding an already received message
     * writes nothing.
     */
    private void setMsgReceiveSuccess(LMessage message) {
        int oldReceiveState = message.receiveState;
        message.receiveState = 1;
        setState(message.receiveState);
        if (oldReceiveState != 1) {
            DbOperationCenter.getInstance().setMessageStateAsync(message.localId, 1);
        }
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage message) {
        if (!FileUtils.exists(filePath)) {
            return;
        }

        // GIFs open alone in ImageGifActivity, along with the key needed to read the file. Other
        // images open in a gallery built from the chat's image list.
        if (message.mediaConstructor == SGMediaObject.GifImage.constructor) {
            Intent gifIntent = new Intent(context, ImageGifActivity.class);
            gifIntent.putExtra("path", filePath);
            gifIntent.putExtra("encryptKey", encryptKey);
            gifIntent.putExtra("localId", message.localId);
            gifIntent.putExtra("dialogId", message.dialogId);
            gifIntent.putExtra("burnAfterReadingFlag", message.burnAfterReadingFlag);
            context.startActivity(gifIntent);
        } else {
            // The context is cast to SGChatActivity, so this branch requires the cell to be hosted
            // directly by that activity.
            final ArrayList<ImageInfo> imageList = ((SGChatActivity) context).getImageInfoList(message);
            // Finds this message in the list by localId; for a list [a, this, b], selectedIndex
            // becomes 1. If the message is absent, the index stays -1 and nothing opens.
            int selectedIndex = -1;
            for (int i = 0; i < imageList.size(); ++i) {
                if (message.localId == imageList.get(i).getLocalMsgId()) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex != -1) {
                ((SGChatActivity) context).setImageInfoList(imageList);
                Intent i = new Intent(context, ImageActivity.class);
                i.putExtra("dialogId", message.dialogId);
                i.putExtra("currentIndex", selectedIndex);
                i.putParcelableArrayListExtra("imageInfo", imageList);
                context.startActivity(i);
            }
        }
    }

    @Override
    public boolean buildMoreMenu(Context context, final int position, final LMessage message, ActionMenu menu) {
        // Without the local file, only delete is offered.
        if (!FileUtils.exists(filePath)) {
            menu.addDelete();
            menu.show();
            return true;
        }

        // Reply, forward, collection and multi-select require state 1 in either direction and a
        // message not marked burn-after-reading.
        if (!message.burnAfterReadingFlag) {
            if (message.sendState == 1 || message.receiveState == 1) {
                menu.addWithoutListener();
                menu.addForward();
            }
        }

        // Recall is offered only for own messages with send state 1, and only when canShowMoreMode
        // allows it.
        if (message.isOut && canShowMoreMode()) {
            if (message.sendState == 1) {
                menu.addRecall();
            }
        }

        if (!message.burnAfterReadingFlag) {
            if (message.sendState == 1 || message.receiveState == 1) {
                menu.addCollection(null);
            }
        }

        if (message.mediaConstructor == SGMediaObject.GifImage.constructor) {

            // The media is parsed again from the message passed in rather than taken from
            // mediaImage. The path checked is the original-key file at type 0, where incoming GIFs
            // are stored.
            SGMediaObject.Image image = (SGMediaObject.Image) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            String path = image == null ? null : FilePathManager.getInstance().getFilePath(message.dialogId, 0, image.originalObjectKey);

            if (image != null && !message.burnAfterReadingFlag) {
                // Save-as-expression is offered only if that file is not already in the current
                // user's gif_category.
                if (!ExpressionManager.getInstance().containsFile(path, UserManager.getInstance().getCurrentUin(), "gif_category")) {
                    menu.addSaveExpression();
                }
            }
        }

        // Delete is always offered, and the method returns true after showing the menu in both
        // paths.
        menu.addDelete();
        if (!message.burnAfterReadingFlag) {
            if (message.sendState == 1 || message.receiveState == 1) {
                menu.addMultiple();
            }
        }
        menu.show();
        return true;
    }
}
