package org.sydetix.dao.dialogs.message;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.junit.Assert;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** The steps the message tests share: sign in by SMS, take a peer's text, open that chat from the list; the bubble menu. */
final class ChatSession {
    private ChatSession() {
    }

    static SGChatActivity signInAndOpenChat(String phone, long peerUid, String peerText) throws Exception {
        MainActivity main = AppDriver.signInBySms(phone);
        ServerApp.server.sendText(peerUid, ServerApp.server.uidOf(phone), peerText);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(peerText), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains(peerText), 10000);
        return chat;
    }

    /** Long-presses the bubble that shows the text and picks the menu item. */
    static void chooseFromMenu(SGChatActivity chat, String bubbleText, int itemRes) throws Exception {
        AppDriver.idleUntil(() -> AppDriver.find(chat.findViewById(R.id.chat_list), bubbleText) != null, 10000);
        View view = AppDriver.find(chat.findViewById(R.id.chat_list), bubbleText);
        Assert.assertNotNull("no bubble " + bubbleText, view);
        while (!(view.isLongClickable() && view.performLongClick())) {
            view = (View) view.getParent();
        }
        AppDriver.idle();
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        String item = chat.getString(itemRes);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                AppDriver.idle();
                return;
            }
        }
        Assert.fail("no menu item " + item);
    }

    /** Presses the confirm button of the dialog on top, if it is a confirm dialog. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.confirm);
        if (ok != null) {
            ok.performClick();
            AppDriver.idle();
        }
    }
}
