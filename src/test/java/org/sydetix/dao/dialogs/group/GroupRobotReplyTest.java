/*
 * Checks the keyword robot in a group chat end to end. The server is seeded with Alice, Bob, their
 * group and a robot added to it. Alice signs in and opens the group once Bob's message appears.
 * She waits for the robot entry flag, opens the robot panel from the attach menu and taps the
 * first keyword. The test then waits until the server reports the reply card delivered to Bob.
 * Finally it closes the panel with back and checks that the card's texts are in the chat list.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.sgnet.SGMediaObject;

/** J20: the group has a keyword robot; Alice opens its panel from the attach menu and taps a keyword, and the robot's reply card shows in the group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupRobotReplyTest.App.class)
public class GroupRobotReplyTest {
    /**
     * Alice's phone, used both to register her on the server and to sign in by SMS.
     */
    static final String PHONE_A = "13800000211";
    /**
     * Static because beforeStart sets these before the test runs and the test reads them
     * afterwards.
     */
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            try {
                long uidA = server.registerUser(PHONE_A, "86", "Alice");
                uidB = server.registerUser("13800000212", "86", "Bob");
                server.makeFriends(uidA, uidB);
                groupId = createGroup(uidA, uidB);
                // The robot's name, keyword and reply; the test later expects all three on screen.
                String robotId = server.addRobot("Weather", "Beijing", "Sunny, 25°C");
                server.addGroupRobot(uidA, groupId, robotId);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void robotRepliesToKeyword() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // Bob's message makes the group the first row of the chat list, which openFirstChat then
        // opens.
        ServerApp.server.sendText(uidB, groupId, "What's the weather?");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("What's the weather?"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        // the robot entry is switched on by the config the app fetches after login
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(RuntimeEnvironment.application, "GoldBeanConfig.KEY_ROBOT_NEW_ENTRY", false), 20000);

        AppDriver.attach(chat, chat.getString(R.string.robot));
        View panel = chat.findViewById(R.id.layout_chat_panel);
        // The panel loads the robot's keywords; waiting for "Beijing" ensures the keyword views
        // exist before one is clicked.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(panel).contains("Beijing"), 20000);
        AppDriver.draw(chat);
        chat.findViewById(R.id.tv_robot_keyword_0).performClick();

        // Success is judged on the server side, by a robot reply card among the media kinds
        // delivered to Bob.
        AppDriver.idleUntil(() -> ServerApp.server.receivedMediaKinds(uidB).contains(SGMediaObject.RobotReplyCard.constructor), 20000);
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // back closes the panel
        chat.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.idle();
        // The back press must only close the panel; if it finished the chat, the list checks below
        // would have no screen to read.
        assertFalse(chat.isFinishing());
        View list = chat.findViewById(R.id.chat_list);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(list).contains("Sunny, 25°C"), 20000);
        // The card shows the keyword and the robot's name as well as the reply text.
        assertTrue(AppDriver.visibleTexts(list).contains("Beijing"));
        assertTrue(AppDriver.visibleTexts(list).contains("Weather"));
        AppDriver.draw(chat);
    }
}
