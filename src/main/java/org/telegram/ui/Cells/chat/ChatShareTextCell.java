/*
 * Shows a shared-text message as an optional title above a linkified body, with the body limited
 * to 60% of the screen width. The base class attaches span touch handling to the view returned by
 * getSpanClickView. The long-press menu can offer forward, copy, recall, delete and multiple
 * selection. The copy action reads the shared text again from the message it is given.
 */
package org.telegram.ui.Cells.chat;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.sydetix.R;
import org.sydetix.base.core.SGApplication;
import org.sydetix.dao.common.model.BubbleStyler;
import org.sydetix.dao.common.model.TextLinkUtils;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.sydetix.foundation.utils.DensityUtils;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatShareTextCell extends ChatSpanCellBase {

    private TextView titleText;
    private TextView contentText;
    /**
     * The constructor's context, kept so that link creation and binding use it rather than the
     * view's own context.
     */
    private Context activityContext;
    private int textMaxWidth;

    public ChatShareTextCell(Context context, boolean sgChatCellTypeGroup) {
        super(context, sgChatCellTypeGroup);
        activityContext = context;
    }

    @Override
    protected TextView getSpanClickView() {
        return contentText;
    }

    @Override
    public View createView(Context context, ViewGroup parant) {
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.cell_chat_share_text, null);
        contentText = (TextView) contentView.findViewById(R.id.text_content);
        titleText = (TextView) contentView.findViewById(R.id.text_title);
        // The width cap is computed once per created view, e.g. a 1080 px wide screen gives 648
        // px.
        textMaxWidth = (int) (DensityUtils.getScreenWidth(context) * 0.6f);
        contentText.setMaxWidth(textMaxWidth);
        return contentView;
    }

    @Override
    public void bindMessage(int position, LMessage message) {
        // Only messages with the ShareText constructor are parsed; for any other message the body
        // is set to empty text and the title view is left as it is.
        String content = "";
        if (message.mediaConstructor == SGMediaObject.ShareText.constructor) {
            SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
            content = shareText.text;
            if (!TextUtils.isEmpty(shareText.title)) {
                titleText.setText(shareText.title);
                titleText.setVisibility(View.VISIBLE);
                // The direction-dependent bubble style is applied to the title only when the title
                // is shown.
                BubbleStyler.applyStyle(message.isOut, titleText);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
        // Outgoing and incoming messages get different link colors; the chosen color is used both
        // for the linkified spans and as the view's link text color.
        int linkColor;
        if (message.isOut) {
            linkColor = getContext().getResources().getColor(R.color.text_link);
        } else {
            linkColor = getContext().getResources().getColor(R.color.text_link_in);
        }
        // Passes whether the message is not burn-after-reading as the last argument to the link
        // builder.
        contentText.setText(TextLinkUtils.linkifyText(activityContext, content, linkColor, !message.burnAfterReadingFlag));

        contentText.setLinkTextColor(linkColor);
        BubbleStyler.applyStyle(message.isOut, contentText);
    }

    @Override
    public boolean buildMoreMenu(final Context context, final int position, final LMessage currentMessage, ActionMenu builder) {

        // Forward is offered only when the message is not burn-after-reading and its send or
        // receive state equals 1.
        if (!currentMessage.burnAfterReadingFlag && (currentMessage.sendState == 1 || currentMessage.receiveState == 1)) {
            builder.addForward();
        }

        if (!currentMessage.burnAfterReadingFlag) {
            builder.addCopy(new ActionMenu.ItemClickListener() {
                @Override
                public void onItemClick(Context context, int position, LMessage message) {
                    // Builds the copied text from the message passed to the listener, e.g. title
                    // "News" and text "Hi" give "News\nHi"; without a title only the text is
                    // copied.
                    SGMediaObject.ShareText shareText = (SGMediaObject.ShareText) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
                    String label = "";
                    if (!TextUtils.isEmpty(shareText.title)) {
                        label = shareText.title + "\n";
                    }
                    label += shareText.text;
                    // Below API 11 the older android.text clipboard is used; newer devices get a
                    // ClipData with the fixed label "label". Both use the application context.
                    if (Build.VERSION.SDK_INT < 11) {
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) SGApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(label);
                    } else {
                        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) SGApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = android.content.ClipData.newPlainText("label", label);
                        clipboard.setPrimaryClip(clip);
                    }
                }
            });
        }
        // Recall is offered only for the user's own messages with send state 1 while
        // canShowMoreMode allows it.
        if (currentMessage.isOut && canShowMoreMode() && currentMessage.sendState == 1) {
            builder.addRecall(null);
        }

        // Delete and multiple selection are added in every case, unlike forward and copy.
        builder.addDelete();
        builder.addMultiple();
        builder.show();
        return true;
    }
}
