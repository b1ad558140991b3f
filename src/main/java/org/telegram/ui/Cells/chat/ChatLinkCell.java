/*
 * Shows a shared link as an underlined URL with optional title and content lines. A click opens
 * the link in a web view activity, and a long press builds the menu. bindMessage stores the parsed
 * link in a field that onMessageClick reads, so a click opens whichever link was last bound to
 * this cell.
 */
package org.telegram.ui.Cells.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.sydetix.R;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.actions.ActionMenu;
import org.sydetix.foundation.db.greendao.bean.LMessage;
import org.telegram.sgnet.SGMediaObject;
import org.telegram.sgnet.SGMediaRegistry;

public class ChatLinkCell extends BaseChatMessageCell {

    private TextView urlView;
    private TextView titleView;
    private TextView contentTextView;

    private SGMediaObject.Link link;

    public ChatLinkCell(Context context, boolean isGroup) {
        super(context, isGroup);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_chat_link_text, null);
        urlView = (TextView) view.findViewById(R.id.tv_chat_link_url);
        titleView = (TextView) view.findViewById(R.id.tv_chat_link_title);
        contentTextView = (TextView) view.findViewById(R.id.tv_chat_link_content);

        // Adds the underline flag to the paint's existing flags instead of replacing them.
        urlView.getPaint().setFlags(urlView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return view;
    }

    @Override
    public void bindMessage(final int position, final LMessage message) {
        // This field is what onMessageClick later passes as key.url.
        link = (SGMediaObject.Link) SGMediaRegistry.getInstance().parseMedia(message.mediaConstructor, message.mediaAttribute, false);
        urlView.setText(link.url);

        // An empty or null title or content hides its view, and a non-empty one sets VISIBLE
        // again. That way a reused cell does not keep the previous message's visibility.
        if (TextUtils.isEmpty(link.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(link.title);
            titleView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(link.content)) {
            contentTextView.setVisibility(GONE);
        } else {
            contentTextView.setText(link.content);
            contentTextView.setVisibility(View.VISIBLE);
        }

        // The outgoing side uses the special outgoing selector, and incoming uses the plain
        // incoming one.
        if (message.isOut) {
            setContentBackgroundResource(R.drawable.selector_bg_chat_out_special);
        } else {
            setContentBackgroundResource(R.drawable.selector_bg_chat_in);
        }
    }

    @Override
    public void onMessageClick(Context context, int position, final LMessage message) {
        // The activity is named by class string through AppIntent. The title, page key and URL
        // travel as extras.
        AppIntent intent = new AppIntent("org.sydetix.dao.common.WebViewActivity");
        intent.putExtra("title", "网页");
        intent.putExtra("key.page", (byte) 3);
        intent.putExtra("key.url", link.url);
        // The web view's menu is disabled for burn-after-reading messages.
        intent.putExtra("showMenu", !message.burnAfterReadingFlag);
        context.startActivity(intent);
    }

    @Override
    public boolean buildMoreMenu(Context context, int position, final LMessage message, ActionMenu menu) {
        // Reply and forward require state 1 in either direction and no burn-after-reading flag.
        if ((message.sendState == 1 || message.receiveState == 1) && !message.burnAfterReadingFlag) {
            menu.addWithoutListener();
            menu.addForward();
        }
        if (!message.burnAfterReadingFlag) {
            // Copy parses mediaAttribute as JSON again and copies its url key, rather than reading
            // the link field. Bad JSON or a missing key throws; the exception is only printed, and
            // the clipboard stays as it was.
            menu.addCopy(new ActionMenu.ItemClickListener() {
                @Override
                public void onItemClick(Context context, int position, LMessage message) {
                    try {
                        String attribute = message.mediaAttribute;
                        JSONObject jsonObject = new JSONObject(attribute);
                        String url = jsonObject.getString("url");
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("label", url);
                        clipboard.setPrimaryClip(clip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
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
        // Delete is offered in every case; multi-select follows the same state and burn rules as
        // forward.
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
