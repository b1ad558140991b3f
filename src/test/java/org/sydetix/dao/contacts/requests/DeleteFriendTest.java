package org.sydetix.dao.contacts.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.ContactsFragment;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Alice long-presses her friend Bob in the contacts tab and deletes him: gone on the server and from her list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DeleteFriendTest.App.class)
public class DeleteFriendTest {
    static final String PHONE_A = "13800000051";
    static long uidA;
    static long uidB;
    static long uidE;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000052", "86", "Bob");
            uidE = server.registerUser("13800000055", "86", "Eve");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidE);
        }
    }

    @Test
    public void friendDeleted() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.openTab(main, 1);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Bob"), 20000);

        ListView list = ((StickyListHeadersListView) AppDriver.tabView(main, ContactsFragment.class).findViewById(R.id.lv_contacts)).getWrappedList();
        View bobRow = rowOf(list, "Bob");
        int position = list.getPositionForView(bobRow);
        list.getOnItemLongClickListener().onItemLongClick(list, bobRow, position, list.getItemIdAtPosition(position));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        AppDriver.idleUntil(() -> !ServerApp.server.friends(uidA).contains(uidB), 20000);
        assertEquals(Collections.singletonList(uidE), ServerApp.server.friends(uidA));
        AppDriver.idleUntil(() -> !AppDriver.visibleTexts(list).contains("Bob"), 20000);
        assertTrue(AppDriver.visibleTexts(list).contains("Eve"));
    }

    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppDriver.visibleTexts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }
}
