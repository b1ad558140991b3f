/*
 * Signs in as the invited user. The server then sends two invitations to one group from a friend,
 * one dated eight days back and one dated now, followed by a text. The test works through the
 * chat's invitation cards: the older card leads to the expired page, and the fresh one leads to
 * the join page. After joining, membership is read straight from the server. The test then returns
 * to the first chat to reopen the fresh card. The cards are found by walking the chat list for
 * shown texts that end in the invitation tip string, and the test treats the first card found as
 * the older invitation.
 */
package org.sydetix.dao.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.Screens;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.dialogs.SGChatActivity;

/** A friend's group invitation in the chat: an invitation over a week old has run out, and its page says so; a fresh one opens the join page, and joining makes a member, whose group chat names the friend who invited her; opened again, it says so and offers no Join button. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupInvitationTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupInvitationTest {
    /**
     * beforeStart fills these static fields before the app starts, and the test reads them.
     */
    static final String PHONE = "13800000221";
    static long uid;
    static long oli;
    /**
     * The group starts with two members, the inviting friend and a third user, so the joiner
     * brings it to three.
     */
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uid = server.registerUser(PHONE, "86", "Amy");
            oli = server.registerUser("13800000222", "86", "Oli");
            long pia = server.registerUser("13800000223", "86", "Pia");
            server.makeFriends(oli, uid);
            server.makeFriends(oli, pia);
            // createGroup makes the inviting friend and the third user the group, and the
            // signed-in user is not in it.
            groupId = createGroup(oli, pia);
        }
    }

    @Test
    public void freshInvitationJoinsTheGroup() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE);
        long now = System.currentTimeMillis();
        // The older invitation is dated 8 × 24 × 3600 × 1000 = 691,200,000 ms, or eight days,
        // before now, which is past the one-week limit.
        ServerApp.server.sendGroupInvitation(oli, uid, groupId, now - 8 * 24 * 3600 * 1000L);
        ServerApp.server.sendGroupInvitation(oli, uid, groupId, now);
        ServerApp.server.sendText(oli, uid, "Come along");
        // The wait keys on the text sent after both invitations, before the chat is opened.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Come along"), LaunchFlow.WAIT);
        AppDriver.drain();
        SGChatActivity chat = AppDriver.openFirstChat(main);
        String tap = chat.getString(R.string.GroupInvitationTips2);
        List<TextView> cards = new ArrayList<>();
        // Each poll redraws the chat and collects the cards afresh, until exactly the two
        // invitation cards are shown.
        AppDriver.idleUntil(() -> {
            AppDriver.draw(chat);
            cards.clear();
            collect(chat.findViewById(R.id.chat_list), tap, cards);
            return cards.size() == 2;
        }, LaunchFlow.WAIT);

        AppDriver.drain();
        tapCard(cards.get(0));
        InfoOverdueActivity overdue = Screens.started(InfoOverdueActivity.class);
        AppDriver.draw(overdue);
        assertNotNull(AppDriver.shown(overdue.getWindow().getDecorView(), R.id.tv_info_overdue_tips));
        assertTrue(AppDriver.visibleTexts(overdue).contains("This group invitation has expired"));

        Thread.sleep(600); // taps closer together count as one
        AppDriver.drain();
        tapCard(cards.get(1));
        JoinGroupActivity join = Screens.started(JoinGroupActivity.class);
        LaunchFlow.waitForText(join, ServerApp.server.groupTitle(groupId));
        // This group needs no approval, so the join page must not show the wait-for-approval tip.
        assertFalse(AppDriver.visibleTexts(join).contains(join.getString(R.string.AdminOpenGroupAuthFlagTips)));
        LaunchFlow.tap(join, R.id.btn_join_group_confirm);
        // Membership is polled on the server, because the join completes there.
        AppDriver.idleUntil(() -> ServerApp.server.groupMembers(groupId).contains(uid), LaunchFlow.WAIT);
        // The count is the two founding members plus the joiner.
        assertEquals(3, ServerApp.server.groupMembers(groupId).size());

        // the group's chat opens and tells her who invited her
        SGChatActivity group = AppDriver.next(join, SGChatActivity.class);
        AppDriver.idleUntil(() -> {
            AppDriver.draw(group);
            return AppDriver.visibleTexts(group.findViewById(R.id.chat_list)).contains("Oli invited you to the group");
        }, LaunchFlow.WAIT);

        Thread.sleep(600); // taps closer together count as one
        AppDriver.drain();
        // The first chat is drawn again and its cards are collected afresh, rather than reusing
        // the earlier list, before the fresh invitation is tapped a second time.
        AppDriver.draw(chat);
        cards.clear();
        collect(chat.findViewById(R.id.chat_list), tap, cards);
        tapCard(cards.get(1));
        JoinGroupActivity joined = Screens.started(JoinGroupActivity.class);
        LaunchFlow.waitForText(joined, joined.getString(R.string.JoinGroupInvitationJoined));
        AppDriver.draw(joined);
        // The user is now a member, so the join button must not be shown at all.
        assertNull(AppDriver.shown(joined.getWindow().getDecorView(), R.id.btn_join_group_confirm));
    }

    /**
     * Walks the view tree depth first and adds every shown TextView whose text ends with suffix,
     * in tree order. That order is what makes cards.get(0) the first card in the list.
     */
    private static void collect(View view, String suffix, List<TextView> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().endsWith(suffix)) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), suffix, found);
            }
        }
    }

    /**
     * The text sits inside the card, so the loop climbs to the nearest ancestor with a click
     * listener and taps that. Idling afterwards lets the started screen be recorded.
     */
    private static void tapCard(View text) {
        View view = text;
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.idle();
    }
}
