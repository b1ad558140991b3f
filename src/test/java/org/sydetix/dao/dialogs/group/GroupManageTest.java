package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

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
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);

        ChatDetailActivity detail = GroupChat.openDetail(chat, "Manage group");
        ShadowActivity.IntentForResult request = GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupmanage);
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
