package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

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
import org.telegram.ui.Cells.TextCheckCell;

/** The owner, who never posted a notice, opens the group's management screen and sees the owner's rows and settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupManageTest.App.class)
public class GroupManageTest {
    static final String PHONE_A = "13800000871";
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            long uidB = server.registerUser("13800000872", "86", "Bob");
            long uidC = server.registerUser("13800000873", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
            groupId = createGroup(uidA, uidB, uidC);
        }
    }

    @Test
    public void ownerSeesOwnerRows() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        Intent service = Shadows.shadowOf(RuntimeEnvironment.application).getNextStartedService();
        Robolectric.buildService(PushReviveService.class, service).create().startCommand(0, 1);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(ServerApp.server.groupTitle(groupId)), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("Manage group"), 20000);
        ShadowActivity shadowDetail = Shadows.shadowOf(detail);
        while (shadowDetail.getNextStartedActivityForResult() != null) {
            // requests started before the manage tap are not its own
        }
        detail.findViewById(R.id.tic_chatdetail_groupmanage).performClick();
        ShadowActivity.IntentForResult request = shadowDetail.getNextStartedActivityForResult();
        assertNotNull("the manage tap opened nothing", request);
        assertEquals(GroupManageActivity.class.getName(), request.intent.getComponent().getClassName());
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, request.intent).setup().get();
        AppDriver.idle();

        List<String> texts = AppDriver.visibleTexts(manage);
        assertTrue(texts.toString(), texts.contains("Group administrators"));
        assertTrue(texts.toString(), texts.contains("Transfer ownership"));
        assertTrue(texts.toString(), texts.contains("Copy to new group"));
        // owner only: the switch shows the group's setting (members may not add each other: the server's flag is off)
        assertTrue(((TextCheckCell) manage.findViewById(R.id.tcc_groupmanage_forbid_addfriend)).isChecked());
    }
}
