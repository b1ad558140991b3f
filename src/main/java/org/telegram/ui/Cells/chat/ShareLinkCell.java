/*
 * Shows a shared link as an optional title, optional content text and an image. bindMessage parses
 * the message media into shareLink, which onMessageClick reads to open a web view on the link's
 * targetUrl, so a bind must come before any click. createView caps both texts at 60% of the screen
 * width. Long press offers recall, delete and multi-select according to the message state.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.image.ImageLoader;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ShareLinkCell extends BaseChatMessageCell {
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    private SGMediaObject.ShareLink shareLink;

    public ShareLinkCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_chat_share, null);
        titleView = view.findViewById(R.id.tv_share_title);
        contentView = view.findViewById(R.id.tv_share_content);
        imageView = view.findViewById(R.id.iv_share_img);

        // For example, a screen width of 1080 px gives a maximum width of 648 px for both the
        // title and the content.
        int maxW = (int) (DensityUtils.getScreenWidth(context) * 0.6f);
        titleView.setMaxWidth(maxW);
        contentView.setMaxWidth(maxW);

        return view;
    }

    @Override
    public void bindMessage(int position, LMessage currentMessage) {
        shareLink = (SGMediaObject.ShareLink) SGMediaRegistry.getInstance().parseMedia(currentMessage.mediaConstructor, currentMessage.mediaAttribute, false);

        // An empty title or empty content hides its view, so a link with neither shows only the
        // image.
        if (TextUtils.isEmpty(shareLink.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(shareLink.title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(shareLink.content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(shareLink.content);
            contentView.setVisibility(View.VISIBLE);
        }

        // Without an image key the image view shows the share link placeholder.
        if (shareLink.imageKey != null) {
            // The local path is resolved from the dialog id, the argument 1 and imageKey, and the
            // share-link drawable is passed to the loader as the default.
            String path = FilePathManager.getInstance().getFilePath(currentMessage.dialogId, 1, shareLink.imageKey);
            ImageLoader.getInstance().display(imageView.getContext(), path, imageView, R.drawable.icon_bg_sharelink);
        } else {
            imageView.setImageResource(R.drawable.icon_bg_sharelink);
        }
    }

    @Override
    public void onMessageClick(final Context activity, int position, LMessage currentMessage) {
        // The web view is opened by class name with an empty title, page value 3 and the target
        // URL; its menu is shown only when the message is not burn-after-reading.
        Intent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "");
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", shareLink.targetUrl);
        intent.putExtra("showMenu", !currentMessage.burnAfterReadingFlag);
        activity.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, LMessage currentMessage, ActionMenu builder) {
        // Recall needs an outgoing message, canShowMoreMode and sendState 1. Delete is always
        // added. Multi-select requires a message that is not burn-after-reading and has a send or
        // receive state of 1.
        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }
        builder.show();
        return true;
    }
}
