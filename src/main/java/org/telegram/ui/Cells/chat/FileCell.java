/*
 * Renders a file message with its title, its formatted size and an icon chosen by file extension,
 * and opens a file details screen on tap. bindMessage parses the media into the file field.
 * onMessageClick later hands that field to the details activity together with the dialog id.
 * buildMoreMenu offers forward, collect and multi-select only for delivered messages that are not
 * burn-after-reading, offers recall for the sender's own sent messages, and always offers delete.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.messenger.FilePathManager;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class FileCell extends BaseChatMessageCell {
    private ImageView iconView;
    private TextView titleView;
    private TextView sizeView;
    private View fromView;
    /**
     * Filled by bindMessage and read by onMessageClick. It is null when the last bind could not
     * parse the media.
     */
    private SGMediaObject.File file;

    public FileCell(Context context, boolean isChat) {
        super(context, isChat);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_file, null);
        iconView = view.findViewById(R.id.iv_chat_file_icon);
        titleView = view.findViewById(R.id.tv_chat_file_title);
        sizeView = view.findViewById(R.id.tv_chat_file_size);
        fromView = view.findViewById(R.id.layout_chat_file_from);
        return view;
    }

    @Override
    public void bindMessage(int position, final LMessage data) {
        file = (SGMediaObject.File) SGMediaRegistry.getInstance().parseMedia(data.mediaConstructor, data.mediaAttribute, false);
        if (file != null) {
            titleView.setText(file.title);
            // formatFileSize turns the raw size into readable text, and the icon comes from
            // BubbleStyler's extension lookup.
            sizeView.setText(FilePathManager.getInstance().formatFileSize(file.size));
            iconView.setImageResource(BubbleStyler.getFileIcon(file.extension));
        }

        // The "from" row is hidden only for files marked fromOtherApp; it stays visible when
        // parsing failed as well.
        if (file != null && file.fromOtherApp) {
            fromView.setVisibility(View.GONE);
        } else {
            fromView.setVisibility(View.VISIBLE);
        }

        if (data.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(final Context context, final int position, final LMessage currentMessage) {
        super.onMessageClick(context, position, currentMessage);

        AppIntent intent = new AppIntent("org.sydetix.dao.common.FileInfoActivity");
        intent.putExtra("dialogId", currentMessage.dialogId);
        // The parsed file object travels as the "result" extra, so its type must be one the intent
        // can carry.
        intent.putExtra("result", file);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, final LMessage currentMessage, ActionMenu builder) {
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addWithoutListener();
            builder.addForward();
        }
        if (currentMessage.isOut && canShowMoreMode()) {
            if (currentMessage.sendState == 1) {
                builder.addRecall();
            }
        }
        // Collection uses the same delivered, non-burn condition as forward, and addCollection is
        // given null here.
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addCollection(null);
        }

        // Delete is added unconditionally, so every long press offers it.
        builder.addDelete();
        if (!currentMessage.burnAfterReadingFlag
                && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addMultiple();
        }

        builder.show();
        return true;
    }
}
