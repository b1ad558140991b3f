package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;

/** The chat list shows a chat's unread number until the chat is opened and read; then the number is gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnreadNumberTest.App.class)
public class UnreadNumberTest {
    static final String PHONE_A = "13800000161";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000162", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void readingTheChatClearsItsUnreadNumber() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, uidA, "Are you there?");
        ServerApp.server.sendText(uidB, uidA, "Call me");
        RecyclerView list = main.findViewById(R.id.dialogs_list_view);
        AppDriver.idleUntil(() -> {
            AppDriver.draw(main);
            return AppDriver.shown(list, R.id.tv_dialog_cell_number) != null
                    && "2".equals(((TextView) AppDriver.shown(list, R.id.tv_dialog_cell_number)).getText().toString());
        }, 20000);

        SGChatActivity chat = AppDriver.openFirstChat(main);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Call me"), 10000);
        chat.finish();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(main);
            return AppDriver.shown(list, R.id.tv_dialog_cell_number) == null;
        }, 10000);
        assertNotNull(AppDriver.shown(list, R.id.tv_dialog_cell_title));
        assertEquals("Bob", ((TextView) AppDriver.shown(list, R.id.tv_dialog_cell_title)).getText().toString());
    }
}
