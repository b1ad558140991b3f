/*
 * Seeds a two-member group owned by A, turns join verification on, then has B add C, which the
 * server holds as a waiting request. The test first confirms C is waiting, then opens the group's
 * manage screen as the owner. There it finds C's invitation by its "Invited by Bob" line and taps
 * agree. It finishes once the server lists C as a member and the row reads "Agreed".
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.GroupManageActivity;

/** J34: with join verification on, Bob's adding Carol waits for an admin; the owner agrees on the group's manage screen and Carol is in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupJoinRequestTest.App.class)
public class GroupJoinRequestTest {
    static final String PHONE_A = "13800000201";
    static long uidC;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // The overridden beforeStart declares no checked exceptions, so any from these server
            // calls are rethrown unchecked and abort startup.
            try {
                long uidA = server.registerUser(PHONE_A, "86", "Alice");
                long uidB = server.registerUser("13800000202", "86", "Bob");
                uidC = server.registerUser("13800000203", "86", "Carol");
                server.makeFriends(uidA, uidB);
                // C is B's friend and not A's, which is why the add below comes from B.
                server.makeFriends(uidB, uidC);
                groupId = createGroup(uidA, uidB);
                // Verification is switched on before the add, so the add is made under it.
                server.setGroupAuth(uidA, groupId, true);
                server.addToGroup(uidB, groupId, uidC);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void ownerAgreesToJoinRequest() throws Exception {
        // Checked before sign-in, so this reflects the seeded state alone.
        assertEquals(Arrays.asList(uidC), ServerApp.server.waitingToJoin(groupId));
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);
        ChatDetailActivity detail = GroupChat.openDetail(chat, "Untitled");
        ShadowActivity.IntentForResult request = GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupmanage);
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, request.intent).setup().get();
        RecyclerView invitations = manage.findViewById(R.id.rv_groupmanage_list);
        // The inviter line appearing shows the invitation list has loaded before its texts are
        // checked and its first row is used.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(invitations).contains("Invited by Bob"), 20000);
        assertTrue(AppDriver.visibleTexts(invitations).contains("Carol"));
        AppDriver.draw(manage);

        // The only invitation is expected as child 0 of the list.
        invitations.getChildAt(0).findViewById(R.id.btn_groupmanage_invitelist_agree).performClick();
        // The server's membership is awaited first, then the row's label, which may update after
        // the server replies.
        AppDriver.idleUntil(() -> ServerApp.server.groupMembers(groupId).contains(uidC), 20000);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(invitations).contains("Agreed"), 10000);
        AppDriver.draw(manage);
    }
}
