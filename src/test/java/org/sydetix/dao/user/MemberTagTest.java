/*
 * Sets up three users as mutual friends, puts them in one group, and has the group's creator make
 * the signed-in user an admin. After sign-in the test runs the started push service itself so that
 * a group message from another member reaches the app. It opens that member's page from her
 * avatar, opens the tag screen for a result, checks the clear button, adds a tag and waits until
 * the server holds exactly that tag. The tag screen's result is handed back to the member page,
 * whose label row must then show the tag; reopening the page must show it again. openMember and
 * tapForResult poll because the rows they need appear only after data arrives.
 */
package org.sydetix.dao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;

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
import org.sydetix.Screens;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.base.service.PushReviveService;
import org.sydetix.dao.dialogs.SGChatActivity;

/** A group admin opens a member from her message in the group chat and tags her: the server keeps the tag, and the member's page lists it when opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MemberTagTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MemberTagTest {
    /**
     * The signed-in user, who is made group admin in App.
     */
    static final String PHONE = "13800000201";
    /**
     * Static, like groupId, so the values set in beforeStart reach the test for sending the
     * message and reading tags.
     */
    static long bea;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long amy = server.registerUser(PHONE, "86", "Amy");
            bea = server.registerUser("13800000202", "86", "Bea");
            long oli = server.registerUser("13800000203", "86", "Oli");
            server.makeFriends(oli, amy);
            server.makeFriends(oli, bea);
            server.makeFriends(amy, bea);
            // Kept for sending the group message and for reading the member's tags from the
            // server.
            groupId = createGroup(oli, amy, bea);
            // makeGroupAdmin throws a checked exception, while beforeStart declares none, so any
            // failure is rethrown unchecked and stops the setup.
            try {
                server.makeGroupAdmin(groupId, oli, amy);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void tagAddedAndListedAgain() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        // Robolectric only records startService calls, so the test takes the service intent that
        // sign-in started and creates and starts PushReviveService itself, with flags 0 and start
        // id 1.
        Intent service = Shadows.shadowOf(RuntimeEnvironment.application).getNextStartedService();
        Robolectric.buildService(PushReviveService.class, service).create().startCommand(0, 1);
        // The message goes from the tagged member into the group, so the chat list and the chat
        // both get a row with her avatar.
        ServerApp.server.sendText(bea, groupId, "Hi, Bea here");
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Hi, Bea here"), LaunchFlow.WAIT);
        AppDriver.drain();
        SGChatActivity chat = AppDriver.openFirstChat(main);

        UserInfoActivity member = openMember(chat);
        View label = member.findViewById(R.id.tic_set_label);
        ShadowActivity.IntentForResult request = tapForResult(member, label);
        AddTagActivity tags = Robolectric.buildActivity(AddTagActivity.class, request.intent).setup().get();
        EditText input = tags.findViewById(R.id.edit_input);
        // A misspelt tag is typed and cleared first; the field must then be the empty string
        // before the real tag is typed.
        input.setText("Runer");
        AppDriver.press(tags, R.id.iv_clear);
        assertEquals("", input.getText().toString());
        input.setText("Runner");
        LaunchFlow.tap(tags, R.id.tv_add);
        // The list must equal a one-element list, so a second tag, or the misspelt one, fails the
        // wait.
        AppDriver.idleUntil(() -> Collections.singletonList("Runner").equals(ServerApp.server.memberTags(groupId, bea)), LaunchFlow.WAIT);
        AppDriver.draw(tags);
        assertTrue(AppDriver.visibleTexts(tags.findViewById(R.id.recycleView)).contains("Runner"));
        // Activities built separately are not linked, so the tag screen's result code and intent
        // are handed to the member page by hand, under the same request intent.
        Shadows.shadowOf(member).receiveResult(request.intent, Shadows.shadowOf(tags).getResultCode(), Shadows.shadowOf(tags).getResultIntent());
        assertTrue(AppDriver.visibleTexts(label).contains("Runner"));

        // Opening the page again from the same chat means the tag has to be loaded anew, not
        // carried over from the earlier page.
        UserInfoActivity again = openMember(chat);
        LaunchFlow.waitForText(again, "Runner");
    }

    /** Taps Bea's picture beside her message in the group chat: her page, with the tag row an admin sees. */
    private static UserInfoActivity openMember(SGChatActivity chat) throws Exception {
        // Each poll redraws the chat, so the message row is laid out before its text is looked
        // for.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            return AppDriver.visibleTexts(chat).contains("Hi, Bea here");
        }, LaunchFlow.WAIT);
        View cell = AppDriver.find(chat.findViewById(R.id.chat_list), "Hi, Bea here");
        // The view found holds only the message text; climbing parents stops at the first ancestor
        // that contains an avatar view, which is that message's cell.
        while (cell.findViewById(R.id.image_avatar) == null) {
            cell = (View) cell.getParent();
        }
        AppDriver.drain();
        AppDriver.click(cell.findViewById(R.id.image_avatar));
        UserInfoActivity member = Screens.started(UserInfoActivity.class);
        // The page is returned only once the tag row is VISIBLE, the admin-only row that the test
        // taps next.
        AppDriver.idleUntil(() -> member.findViewById(R.id.tic_set_label).getVisibility() == View.VISIBLE, LaunchFlow.WAIT);
        return member;
    }

    /** Taps the view until it starts a screen for a result (the tag row does so once the member's tags have come). */
    private static ShadowActivity.IntentForResult tapForResult(UserInfoActivity member, View view) throws Exception {
        // A one-element array lets the lambda store the request it finds.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        AppDriver.idleUntil(() -> {
            // Each poll clicks again and reads the next started-for-result request, so clicks made
            // before the tags arrive, which start nothing, are simply retried.
            view.performClick();
            request[0] = Shadows.shadowOf(member).getNextStartedActivityForResult();
            return request[0] != null;
        }, LaunchFlow.WAIT);
        // The request must target AddTagActivity, since its intent is used to build that screen.
        assertEquals(AddTagActivity.class.getName(), request[0].intent.getComponent().getClassName());
        return request[0];
    }
}
