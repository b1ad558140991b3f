package org.sydetix.dao.contacts;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;

/** Bob renames himself while Alice's chat list shows their chat: the chat takes his new name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FriendRenameTest.App.class)
public class FriendRenameTest {
    static final String PHONE_A = "13800000181";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000182", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void friendsNewNameSeen() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        ServerApp.server.sendText(uidB, uidA, "I'm changing my name");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Bob"), 20000);

        ServerApp.server.rename(uidB, "Robert");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Robert"), 20000);
        assertFalse(AppDriver.visibleTexts(main).contains("Bob"));
        AppDriver.draw(main);
    }
}
