/*
 * The owner publishes a notice through the chat's detail screen and its notice screen. The notice
 * screen's two toolbar clicks open the editor and then save. The test checks the notice on the
 * server, in B's received texts and in the screen's result code. It then hands that result back to
 * the detail screen by hand and expects the notice text there.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.GroupNoticeActivity;

/** The owner publishes a group notice from the chat's detail screen: the server stores it, members get it as an @all text, the detail screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupNoticeTest.App.class)
public class GroupNoticeTest {
    static final String PHONE_A = "13800000071";
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000072", "86", "Bob");
            long uidC = server.registerUser("13800000073", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
            groupId = createGroup(uidA, uidB, uidC);
        }
    }

    @Test
    public void publishNotice() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        // B's text puts the group chat into A's list, which openFirstChat needs.
        ServerApp.server.sendText(uidB, groupId, "Welcome");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Welcome"), 20000);
        SGChatActivity chat = AppDriver.openFirstChat(main);

        // The text "Untitled" appearing is taken as the sign that the detail screen has loaded.
        ChatDetailActivity detail = GroupChat.openDetail(chat, "Untitled");
        ShadowActivity.IntentForResult request = GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupnotice);
        assertEquals(GroupNoticeActivity.class.getName(), request.intent.getComponent().getClassName());
        GroupNoticeActivity noticeScreen = Robolectric.buildActivity(GroupNoticeActivity.class, request.intent).setup().get();
        // The first menu click brings up the edit field, which is why the field is waited for
        // before text is set; the second click saves.
        Shadows.shadowOf(noticeScreen).clickMenuItem(R.id.toolbar_right_icon);
        AppDriver.idleUntil(() -> noticeScreen.findViewById(R.id.et_groupnotice_edit_notice) != null, 5000);
        ((EditText) noticeScreen.findViewById(R.id.et_groupnotice_edit_notice)).setText("Meeting on Friday");
        Shadows.shadowOf(noticeScreen).clickMenuItem(R.id.toolbar_right_icon);
        // The notice screen finishing marks the save as done.
        AppDriver.idleUntil(noticeScreen::isFinishing, 20000);

        assertEquals("Meeting on Friday", ServerApp.server.groupNotice(groupId));
        // Members receive the notice as a text made of a fixed prefix, a space and a newline, then
        // the notice body.
        AppDriver.idleUntil(() -> ServerApp.server.receivedTexts(uidB).contains("@所有人 \nMeeting on Friday"), 20000);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(noticeScreen).getResultCode());
        // Activities built separately with Robolectric pass no results to each other, so the OK
        // result is handed to the detail screen directly, with no data intent; the detail screen
        // must then show the notice.
        Shadows.shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(AppDriver.visibleTexts(detail).contains("Meeting on Friday"));
    }
}
