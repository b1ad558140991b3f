package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.service.PushReviveService;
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
            try {
                long uidA = server.registerUser(PHONE_A, "86", "Alice");
                long uidB = server.registerUser("13800000202", "86", "Bob");
                uidC = server.registerUser("13800000203", "86", "Carol");
                server.makeFriends(uidA, uidB);
                server.makeFriends(uidB, uidC);
                groupId = createGroup(uidA, uidB);
                server.setGroupAuth(uidA, groupId, true);
                server.addToGroup(uidB, groupId, uidC);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void ownerAgreesToJoinRequest() throws Exception {
        assertEquals(Arrays.asList(uidC), ServerApp.server.waitingToJoin(groupId));
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        Intent service = Shadows.shadowOf(RuntimeEnvironment.application).getNextStartedService();
        Robolectric.buildService(PushReviveService.class, service).create().startCommand(0, 1);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(ServerApp.server.groupTitle(groupId)), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);
        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("Untitled"), 20000);

        ShadowActivity shadowDetail = Shadows.shadowOf(detail);
        while (shadowDetail.getNextStartedActivityForResult() != null) {
            // requests started before the manage tap are not its own
        }
        detail.findViewById(R.id.tic_chatdetail_groupmanage).performClick();
        ShadowActivity.IntentForResult request = shadowDetail.getNextStartedActivityForResult();
        assertNotNull("the manage tap opened nothing", request);
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, request.intent).setup().get();
        RecyclerView invitations = manage.findViewById(R.id.rv_groupmanage_list);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(invitations).contains("Invited by Bob"), 20000);
        assertTrue(AppDriver.visibleTexts(invitations).contains("Carol"));
        AppDriver.draw(manage);

        invitations.getChildAt(0).findViewById(R.id.btn_groupmanage_invitelist_agree).performClick();
        AppDriver.idleUntil(() -> ServerApp.server.groupMembers(groupId).contains(uidC), 20000);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(invitations).contains("Agreed"), 10000);
        AppDriver.draw(manage);
    }
}
