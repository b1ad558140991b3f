/*
 * Seeds a four-member group whose three non-owner members were last online 4, 10 and 40 days
 * before setup. It then signs in as the owner and walks from the chat to the detail screen, the
 * manage screen and the member-activity screen. For each bracket row, listed opens that bracket's
 * screen, waits for its loading bar to go and reads the names the list shows. Each assertion
 * expects exactly one member per bracket.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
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
import org.sydetix.dao.dialogs.view.GroupMemberActiveActivity;
import org.sydetix.dao.dialogs.view.InactiveGroupMemberActivity;

/** J34: the owner's member-activity screen lists each member under the bracket of its last time online (4 days, 10 days, 40 days ago). */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupInactiveMembersTest.App.class)
public class GroupInactiveMembersTest {
    static final String PHONE_A = "13800000881";
    /**
     * One day in milliseconds (86,400,000); the long literal makes products such as 40 * DAY =
     * 3,456,000,000 long arithmetic, beyond what int can hold.
     */
    static final long DAY = 24 * 3600 * 1000L;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            long uidB = server.registerUser("13800000882", "86", "Bob");
            long uidC = server.registerUser("13800000883", "86", "Carol");
            long uidD = server.registerUser("13800000884", "86", "Dan");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
            server.makeFriends(uidA, uidD);
            groupId = createGroup(uidA, uidB, uidC, uidD);
            // All three times are offsets from one clock reading. The owner gets none, so she is
            // expected in no bracket.
            long now = System.currentTimeMillis();
            server.setLastOnline(uidB, now - 4 * DAY);
            server.setLastOnline(uidC, now - 10 * DAY);
            server.setLastOnline(uidD, now - 40 * DAY);
        }
    }

    @Test
    public void membersListedByBracket() throws Exception {
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);
        // "Manage group" appearing marks the detail screen as loaded with the owner's rows.
        ChatDetailActivity detail = GroupChat.openDetail(chat, "Manage group");
        ShadowActivity.IntentForResult request = GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupmanage);
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, request.intent).setup().get();
        // The manage screen is idled, drawn and drained first so the click lands on a laid-out row
        // with no pending work ahead of it.
        AppDriver.idle();
        AppDriver.draw(manage);
        AppDriver.drain();
        AppDriver.click(manage.findViewById(R.id.layout_groupmember_active));
        GroupMemberActiveActivity active = AppDriver.next(manage, GroupMemberActiveActivity.class);

        // Each list must equal a single name exactly, so a member shown in two brackets, or the
        // owner shown in one, fails the test.
        assertEquals(Arrays.asList("Bob"), listed(active, R.id.layout_groupmember_inactive_three_day));
        assertEquals(Arrays.asList("Carol"), listed(active, R.id.layout_groupmember_inactive_a_week));
        assertEquals(Arrays.asList("Dan"), listed(active, R.id.layout_groupmember_inactive_a_month));
    }

    /** Opens a bracket and returns the members it lists. */
    private static List<String> listed(GroupMemberActiveActivity active, int bracket) throws Exception {
        // listed runs three times against the same activity; draining first lets work left from
        // the previous bracket's screen finish before the next click.
        AppDriver.drain();
        AppDriver.click(active.findViewById(bracket));
        InactiveGroupMemberActivity inactive = AppDriver.next(active, InactiveGroupMemberActivity.class);
        // The loading bar turning GONE signals the list has its data; reading earlier could return
        // an empty list.
        AppDriver.idleUntil(() -> inactive.findViewById(R.id.pb_inactive_groupmember_loading).getVisibility() == View.GONE, 20000);
        AppDriver.draw(inactive);
        // Only texts inside the list view are read. retainAll then drops every string that is not
        // one of the four names, such as headers or times, and keeps the order of what remains.
        List<String> names = new ArrayList<>(AppDriver.visibleTexts(inactive.findViewById(R.id.lv_inactive_groupmember_list)));
        names.retainAll(Arrays.asList("Alice", "Bob", "Carol", "Dan"));
        return names;
    }
}
