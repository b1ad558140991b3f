package org.sydetix.dao.dialogs;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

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
import org.sydetix.base.service.PushReviveService;

/** Alice's account already has two groups (one with a message) and a private chat: signing in on this phone lists them all with their last messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SignInChatListTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class SignInChatListTest {
    static final String PHONE_A = "13800000911";
    static long groupOne;
    static long groupTwo;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            long uidB = server.registerUser("13800000912", "86", "Bob");
            long uidC = server.registerUser("13800000913", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidB, uidC);
            groupOne = createGroup(uidB, uidA, uidC);
            groupTwo = createGroup(uidC, uidA, uidB);
            try {
                server.sendText(uidB, groupOne, "Lunch at noon");
                server.sendText(uidB, uidA, "See you there");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void signInListsGroupsAndChats() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // the phone runs the service that the main screen starts; its start pulls the account's messages
        Intent service;
        do {
            service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the main screen started no PushReviveService", service);
        } while (!PushReviveService.class.getName().equals(service.getComponent().getClassName()));
        Robolectric.buildService(PushReviveService.class, service).create().startCommand(0, 1);
        View list = main.findViewById(R.id.dialogs_list_view);
        List<String> expected = Arrays.asList(ServerApp.server.groupTitle(groupOne), ServerApp.server.groupTitle(groupTwo), "Bob",
                "Lunch at noon", "See you there");
        AppDriver.idleUntil(() -> {
            AppDriver.draw(main);
            return AppDriver.visibleTexts(list).containsAll(expected);
        }, 20000);
    }
}
