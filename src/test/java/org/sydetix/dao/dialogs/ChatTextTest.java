package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

/** Issue 11's done criterion: a text from B reaches A's chat list, and A's reply from the chat screen reaches B. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTextTest.App.class)
public class ChatTextTest {
    static final String PHONE_A = "13800000021";
    static final String PHONE_B = "13800000022";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser(PHONE_B, "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void textToAndFromAFriend() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(PHONE_A, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, PHONE_A, "86", ServerApp.server.lastSmsCode(PHONE_A)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();

        ServerApp.server.sendText(uidB, uidA, "Hello from Bob");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hello from Bob"), 20000);
        assertTrue(AppDriver.visibleTexts(main).contains("Bob"));

        RecyclerView list = main.findViewById(R.id.dialogs_list_view);
        list.getChildAt(0).performClick();
        Intent open = AppDriver.nextStarted(main, 5000);
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Hello from Bob"), 10000);

        ((EditText) chat.findViewById(R.id.send_edt)).setText("Hi Bob");
        chat.findViewById(R.id.send_btn).performClick();
        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidB).contains("Hi Bob"), 20000);
    }
}
