package org.sydetix.dao.dialogs.message;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

/** The steps the message tests share: sign in by SMS, take a peer's text, open that chat from the list; the bubble menu. */
final class ChatSession {
    private ChatSession() {
    }

    static SGChatActivity signInAndOpenChat(String phone, long peerUid, String peerText) throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(phone, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, phone, "86", ServerApp.server.lastSmsCode(phone)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();
        ServerApp.server.sendText(peerUid, ServerApp.server.uidOf(phone), peerText);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(peerText), 20000);
        ((RecyclerView) main.findViewById(R.id.dialogs_list_view)).getChildAt(0).performClick();
        Intent open = AppDriver.nextStarted(main, 5000);
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains(peerText), 10000);
        return chat;
    }

    /** Long-presses the bubble that shows the text and picks the menu item. */
    static void chooseFromMenu(SGChatActivity chat, String bubbleText, int itemRes) throws Exception {
        AppDriver.idleUntil(() -> find(chat.findViewById(R.id.chat_list), bubbleText) != null, 10000);
        View view = find(chat.findViewById(R.id.chat_list), bubbleText);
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

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
