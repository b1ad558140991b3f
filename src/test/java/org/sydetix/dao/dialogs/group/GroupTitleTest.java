package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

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
import org.sydetix.dao.dialogs.view.GroupNameActivity;
import org.telegram.ui.Cells.InputCell;

/** The owner opens the group from the chat list and renames it on the chat's detail screen: the server stores the title, detail and chat screens show it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupTitleTest.App.class)
public class GroupTitleTest {
    static final String PHONE_A = "13800000061";
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            long uidB = server.registerUser("13800000062", "86", "Bob");
            long uidC = server.registerUser("13800000063", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
            groupId = createGroup(uidA, uidB, uidC);
        }
    }

    @Test
    public void renameGroup() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // The group was made before this login: the pull that MainActivity's PushReviveService runs brings it in.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.application).getNextStartedService();
        Robolectric.buildService(PushReviveService.class, service).create().startCommand(0, 1);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(ServerApp.server.groupTitle(groupId)), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        chat.findViewById(R.id.tv_header_title).performClick();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, AppDriver.nextStarted(chat, 5000)).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(detail).contains("Untitled"), 20000); // detail loaded, no title set yet
        ShadowActivity shadowDetail = Shadows.shadowOf(detail);
        while (shadowDetail.getNextStartedActivityForResult() != null) {
            // requests started before the rename tap are not its own
        }
        detail.findViewById(R.id.tic_chatdetail_groupname).performClick();
        ShadowActivity.IntentForResult request = shadowDetail.getNextStartedActivityForResult();
        assertNotNull("the rename tap opened nothing", request);
        assertEquals(GroupNameActivity.class.getName(), request.intent.getComponent().getClassName());
        GroupNameActivity nameScreen = Robolectric.buildActivity(GroupNameActivity.class, request.intent).setup().get();
        ((InputCell) nameScreen.findViewById(R.id.ic_simple_edittext)).setText("Book club");
        Shadows.shadowOf(nameScreen).clickMenuItem(R.id.toolbar_right_icon);
        AppDriver.idleUntil(nameScreen::isFinishing, 20000);

        assertEquals("Book club", ServerApp.server.groupTitle(groupId));
        Shadows.shadowOf(detail).receiveResult(request.intent, Shadows.shadowOf(nameScreen).getResultCode(),
                Shadows.shadowOf(nameScreen).getResultIntent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(nameScreen).getResultCode());
        assertTrue(AppDriver.visibleTexts(detail).contains("Book club"));
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(chat).contains("Book club(3)"), 20000);
    }
}
