/*
 * Has Bob send A three media messages through the server and checks that A's chat draws a bubble
 * for each: a voice clip, a group invitation and a robot share card. Each message is built as an
 * SGMediaObject, turned into JSON with toJSONString and passed to sendMedia together with its
 * type's constructor value. The voice clip's file is stored on the server before its message is
 * sent. The invitation is filled from the server's own data for the group. The test then redraws
 * the list until all three bubbles are shown, and only then checks their texts.
 */
package org.sydetix.dao.dialogs.message;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.telegram.sgnet.SGMediaObject;

/** A's chat with Bob draws the voice message, the group invitation and the robot's card Bob shared: the voice bubble with its length, the invitation card with its words, the robot card with its items. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiveVoiceAndInvitationTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ReceiveVoiceAndInvitationTest {
    static final String PHONE_A = "13800000151";
    static long uidA;
    static long uidB;
    /**
     * Set in beforeStart from createGroup with Bob and Carol; the invitation below points at this
     * group.
     */
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000152", "86", "Bob");
            long uidC = server.registerUser("13800000153", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidB, uidC);
            groupId = createGroup(uidB, uidC);
        }
    }

    @Test
    public void voiceAndInvitationBubblesAreDrawn() throws Exception {
        SGChatActivity chat = ChatSession.signInAndOpenChat(PHONE_A, uidB, "Listen to this");
        SGMediaObject.Audio audio = new SGMediaObject.Audio();
        // The same key stores the file below and travels inside the message, which links the
        // message to its stored bytes.
        audio.audioObjectKey = uidB + "_" + uidA + "_voice";
        audio.extension = "amr";
        // A length of 3200 is expected to read 3" in the bubble, which the first assertion checks.
        audio.length = 3200;
        // The file is stored before the message that names it is sent.
        ServerApp.server.storeFile(audio.audioObjectKey, "#!AMR\n".getBytes("UTF-8"));
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.Audio.constructor, audio.toJSONString());
        SGMediaObject.GroupInvitation invitation = new SGMediaObject.GroupInvitation();
        invitation.groupUin = groupId;
        // Title and member count come from the server's record of the group, so the card agrees
        // with what the server holds.
        invitation.groupTitle = ServerApp.server.groupTitle(groupId);
        invitation.inviteFromUin = uidB;
        invitation.inviteFromNickName = "Bob";
        invitation.totalMemberCount = ServerApp.server.groupMembers(groupId).size();
        // Whole seconds, from the millisecond clock divided by 1000.
        invitation.createTime = System.currentTimeMillis() / 1000;
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.GroupInvitation.constructor, invitation.toJSONString());
        SGMediaObject.RobotShareCard robot = new SGMediaObject.RobotShareCard();
        robot.title = "Weekly quiz";
        // Content is a JSON array, and each imageDesc is expected to show as its own item: Round
        // one and Round two are checked below.
        robot.content = "[{\"imageDesc\":\"Round one\"},{\"imageDesc\":\"Round two\"}]";
        robot.appName = "Quiz robot";
        ServerApp.server.sendMedia(uidB, uidA, SGMediaObject.RobotShareCard.constructor, robot.toJSONString());

        View list = chat.findViewById(R.id.chat_list);
        // Each pass redraws the activity so the list lays out its rows, then looks for one view of
        // each bubble kind; all three must be shown before the loop ends.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.shown(list, R.id.layout_audio) != null && AppDriver.shown(list, R.id.tv_cell_chat_group_invitation_text) != null
                    && AppDriver.shown(list, R.id.tv_robot_invitation_title) != null;
        }, 20000);
        // Only the voice bubble's own texts are searched, so the 3" must come from that bubble.
        assertTrue(AppDriver.visibleTexts(AppDriver.shown(list, R.id.layout_audio)).contains("3\""));
        TextView card = (TextView) AppDriver.shown(list, R.id.tv_cell_chat_group_invitation_text);
        // The card's text is passed as the failure message, so a mismatch prints what was actually
        // drawn.
        assertTrue(card.getText().toString(), card.getText().toString().startsWith("Bob invites you to join the group"));
        assertTrue(card.getText().toString().endsWith(" Tap to join"));
        assertNotNull(AppDriver.shown(list, R.id.iv_cell_chat_group_invitation_avatar));
        // Taking the title's parent widens the search to the whole robot card, so its items and
        // app name are found alongside the title.
        List<String> robotCard = AppDriver.visibleTexts((View) AppDriver.shown(list, R.id.tv_robot_invitation_title).getParent());
        assertTrue(robotCard.toString(), robotCard.containsAll(Arrays.asList("Weekly quiz", "Round one", "Round two", "Quiz robot")));
    }
}
