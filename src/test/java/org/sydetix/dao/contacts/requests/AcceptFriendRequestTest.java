package org.sydetix.dao.contacts.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.dao.contacts.view.NewFriendActivity;

/** Dave asks Alice to be friends: the request shows in her new-friends screen; accepting makes them friends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AcceptFriendRequestTest.App.class)
public class AcceptFriendRequestTest {
    static final String PHONE_A = "13800000041";
    static long uidA;
    static long uidD;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidD = server.registerUser("13800000044", "86", "Dave");
        }
    }

    @Test
    public void incomingRequestAccepted() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);
        AppDriver.openTab(main, 1);
        View contacts = AppDriver.tabView(main, ContactsFragment.class);

        ServerApp.server.sendFriendRequest(uidD, uidA);
        TextView dot = contacts.findViewById(R.id.tv_new_friend_dot);
        AppDriver.idleUntil(() -> dot.isShown() && "1".equals(dot.getText().toString()), 20000);

        contacts.findViewById(R.id.layout_new_friends).performClick();
        NewFriendActivity newFriends = Robolectric.buildActivity(NewFriendActivity.class,
                AppDriver.nextStarted(main, 5000)).setup().get();
        RecyclerView list = newFriends.findViewById(R.id.list);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(newFriends).contains("Dave"), 20000);
        AppDriver.drain();
        list.getChildAt(1).findViewById(R.id.btn_add).performClick();

        AppDriver.idleUntil(() -> ServerApp.server.friends(uidA).contains(uidD), 20000);
        AppDriver.nextStarted(newFriends, 20000);
        assertEquals(Collections.singletonList(uidA), ServerApp.server.friends(uidD));
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(contacts.findViewById(R.id.lv_contacts)).contains("Dave"), 20000);
        assertTrue(ServerApp.server.pendingFriendRequests(uidA).isEmpty());
    }
}
