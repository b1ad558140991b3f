/*
 * Shows a chat message whose media parses as a third-party image, which is drawn as a circle and
 * opened in a GIF viewer. bindMessage parses the message media once and keeps the result in
 * thirdImage. The long-press menu and the tap handler later read that same field, so they act on
 * the media of the last bound message. When parsing yields null, sizing and loading are skipped,
 * the save-expression item is not offered, and a tap does nothing beyond the base class handling.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.sydetix.R;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.common.browsepic.ImageGifActivity;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.dao.expression.ExpressionManager;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.telegram.messenger.AvatarLoader;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ChatImageCell extends BaseChatMessageCell {

    private ImageView imageView;
    /**
     * Set on every bind and read by buildMoreMenu and onMessageClick; stays null when the message
     * media does not parse.
     */
    private SGMediaObject.ThirdImg thirdImage;

    public ChatImageCell(Context context, boolean sgChatCellTypeGroup) {
        super(context, sgChatCellTypeGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parant) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.cell_chat_image, null);
        imageView = (ImageView) v.findViewById(R.id.iv_chat_image_image);
        // The third-party label is made visible once, when the view is created, so every bound
        // message shows it.
        v.findViewById(R.id.tv_third_label).setVisibility(VISIBLE);
        return v;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        setContentBackgroundColor(getResources().getColor(R.color.transparent));
        // Parses the stored constructor and attribute into the media object and casts it to
        // ThirdImg before anything below reads it.
        thirdImage = (SGMediaObject.ThirdImg) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);

        if (thirdImage != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The stored dimensions are multiplied by 8 before computing the display size, e.g.
            // 30x20 is passed as 240x160; the resulting width and height replace the current
            // layout params.
            AvatarLoader.ImageSize size = AvatarLoader.computeImageSize(thirdImage.width * 8, thirdImage.height * 8);
            lp.width = size.width;
            lp.height = size.height;
            imageView.setLayoutParams(lp);
            // Loads the url into the resized view, passing the default GIF drawable resource along
            // with it.
            ImageLoader.getInstance().displayCircle(getContext(), thirdImage.url, imageView, R.drawable.icon_default_gif);
        }
    }

    @Override
    public boolean buildMoreMenu(final Context context, final int position, final LMessage currentMessage, ActionMenu builder) {
        // Both entries are offered only for messages that are not burn-after-reading and whose
        // send or receive state equals 1.
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }
        // Recall is offered only for the user's own outgoing messages with send state 1, and only
        // while canShowMoreMode allows it.
        if (currentMessage.isOut && canShowMoreMode() && currentMessage.sendState == 1) {
            builder.addRecall();
        }
        // The save item appears only when this url is not yet stored under "gif_category" for the
        // current user, so the menu does not offer to add the same image twice.
        if (!currentMessage.burnAfterReadingFlag && thirdImage != null && !ExpressionManager.getInstance().containsUrl(thirdImage.url, UserManager.getInstance().getCurrentUin(), "gif_category")) {
            builder.addSaveExpression(new ActionMenu.ItemClickListener() {
                @Override
                public void onItemClick(Context context, int position, LMessage message) {
                    // Uses the thirdImage field at click time rather than the message passed to
                    // the listener. The returned expression list is delivered on the main thread
                    // and posted to EventBus for any subscribers.
                    ExpressionManager.getInstance().addThirdImg(thirdImage, UserManager.getInstance().getCurrentUin(), "gif_category")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<Expression>>() {
                                @Override
                                public void accept(List<Expression> returnExpressions) throws Exception {

                                    EventBus.getDefault().post(returnExpressions);
                                }
                            });
                }
            });
        }
        // Delete is always added, whatever the message state.
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }

    @Override
    public void onMessageClick(Context context, int position, LMessage currentMessage) {
        // The base click handling runs first, even when no image was parsed.
        super.onMessageClick(context, position, currentMessage);
        if (thirdImage == null) {
            return;
        }
        // The viewer gets the url as "path", the message ids, the burn flag and the unscaled width
        // and height, not the values multiplied by 8 that were used for the cell.
        Intent intent = new Intent(context, ImageGifActivity.class);
        intent.putExtra("path", thirdImage.url);
        intent.putExtra("localId", currentMessage.localId);
        intent.putExtra("dialogId", currentMessage.dialogId);
        intent.putExtra("burnAfterReadingFlag", currentMessage.burnAfterReadingFlag);
        intent.putExtra("isThirdImg", true);
        intent.putExtra("width", thirdImage.width);
        intent.putExtra("height", thirdImage.height);
        context.startActivity(intent);
    }
}
