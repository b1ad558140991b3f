/*
 * Drives group creation end to end against the ServerApp server. The App subclass seeds three
 * users before the app starts. The test then signs A in and opens the contact selector as if from
 * a private chat with B, ticks C and confirms. The intent the selector then starts, once past any
 * guide screens, carries the new group's id. The test checks that id against the server's member
 * set, the chat screen's title and the main list.
 */
package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.common.GuideActivity;
import org.sydetix.dao.common.selectcontact.SelectContactActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.foundation.db.greendao.bean.User;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** A picks a second friend in the contact selector of a private chat: the server holds the group, the chat list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupCreateTest.App.class)
public class GroupCreateTest {
    /**
     * Only A signs in; B and C exist only on the server.
     */
    static final String PHONE_A = "13800000041";
    static long uidA;
    static long uidB;
    static long uidC;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            // The ids go into static fields because beforeStart runs in the application, and the
            // test method reads them afterwards.
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000042", "86", "Bob");
            uidC = server.registerUser("13800000043", "86", "Carol");
            // A needs both friendships: B is the private chat the selector starts from, and C must
            // be in A's friend list to be picked.
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
        }
    }

    @Test
    public void createGroupWithFriends() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);

        // The selector as the "+" tile of a private chat's detail screen (MemberAdapter) opens it.
        Intent add = new AppIntent(".dao.common.selectcontact.SelectContactActivity");
        add.putExtra("dialogId", uidB);
        // The action byte picks the selector's mode; 1 together with B's id as dialogId is how
        // this flow opens it from a private chat.
        add.putExtra("CONTACT_SELECT.KEY_ACTION", (byte) 1);
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, add).setup().get();
        // Waiting for "Carol" makes sure the adapter has loaded before the loop scans it; scanning
        // earlier could match nothing and click nothing.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(select).contains("Carol"), 20000);
        StickyListHeadersListView list = select.findViewById(R.id.lv_contact_select_list);
        // Items are matched by uin, not position, so the order the list sorts friends in does not
        // matter; only C is ticked, since B comes from dialogId.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((User) list.getAdapter().getItem(i)).uin == uidC) {
                list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(i), i, i);
            }
        }
        Shadows.shadowOf(select).clickMenuItem(R.id.toolbar_right_icon);

        Intent open = AppDriver.nextStarted(select, 20000);
        // Guide screens can be started one after another ahead of the chat; each one is skipped,
        // with up to 20 seconds per wait, until an intent for another class arrives.
        while (open.getComponent().getClassName().equals(GuideActivity.class.getName())) { // first-run guides over the screens
            open = AppDriver.nextStarted(select, 20000);
        }
        // A missing extra yields 0, and the member check below then fails.
        long groupId = open.getLongExtra("dialogId", 0);
        // Both sides are sets, so order and duplicates do not matter; the creator A must be a
        // member along with B and C.
        assertEquals(new HashSet<>(Arrays.asList(uidA, uidB, uidC)), new HashSet<>(ServerApp.server.groupMembers(groupId)));
        String title = ServerApp.server.groupTitle(groupId);
        SGChatActivity chat = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        // The chat title is the group title followed by the member count in parentheses, here
        // "(3)".
        assertTrue(AppDriver.visibleTexts(chat).contains(title + "(3)"));
        // The main list updates asynchronously, so it is polled rather than checked once.
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains(title), 20000);
    }
}
