/*
 * Checks that a text from Bob, arriving while Alice is signed in, raises one system notification
 * whose content intent opens the chat showing that text. Robolectric records service starts
 * instead of running them, so the test first finds the PushService start request made while the
 * app was created and runs it itself. It then signs in, has the server send the text, waits on the
 * shadow NotificationManager, checks the notification's content text, sends its content intent and
 * builds the chat from the activity that intent started.
 */
package org.sydetix.base.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.service.PushService;
import org.sydetix.dao.dialogs.SGChatActivity;

/** J26: Bob's text raises a system notification through the app's push service; its tap opens the chat with Bob. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MessageNotificationTest.App.class)
public class MessageNotificationTest {
    static final String PHONE_A = "13800000111";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000112", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void notificationOfANewMessageOpensTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        // getNextStartedService returns null once none remain, so this loop depends on PushService
        // having been started during app creation; other service starts are skipped.
        Intent start = shadowApp.getNextStartedService();
        while (!start.getComponent().getClassName().equals(PushService.class.getName())) {
            start = shadowApp.getNextStartedService();
        }
        // Creates the service and delivers one start command with flags 0 and start id 1, as the
        // system would after startService.
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        AppDriver.signInBySms(PHONE_A);

        ServerApp.server.sendText(uidB, uidA, "Are you there?");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until any notification is posted; the exact count is checked next, so a second one
        // would fail the test.
        AppDriver.idleUntil(() -> !Shadows.shadowOf(manager).getAllNotifications().isEmpty(), 20000);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The content text is the sender's nickname, a space, then the SendNewMessage string.
        assertEquals("Bob " + app.getString(R.string.SendNewMessage),
                Shadows.shadowOf(shown.get(0)).getContentText().toString());

        AppDriver.drain();
        shown.get(0).contentIntent.send();
        AppDriver.idle();
        // One started activity is taken off the queue as what the tap opened; null means the
        // content intent started nothing.
        Intent opened = shadowApp.getNextStartedActivity();
        assertNotNull("the tap opened nothing", opened);
        // The chat is built from the intent the notification carried and must show Bob's text once
        // loaded.
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, opened).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Are you there?"), 10000);
    }
}
