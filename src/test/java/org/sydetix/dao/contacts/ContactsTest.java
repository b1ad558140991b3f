package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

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
import org.sydetix.dao.contacts.view.AddFriendActivity;
import org.sydetix.dao.contacts.view.SearchFriendActivity;
import org.sydetix.dao.user.UserRequestActivity;

/** A friend shows in the contacts tab after login; a user found by phone number gets A's friend request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactsTest {
    static final String PHONE_A = "13800000031";
    static final String PHONE_C = "13800000033";
    static long uidA;
    static long uidC;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            server.makeFriends(uidA, server.registerUser("13800000032", "86", "Bob"));
            uidC = server.registerUser(PHONE_C, "86", "Carol");
        }
    }

    @Test
    public void friendListedAndRequestSent() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);

        AppDriver.openTab(main, 1);
        View contacts = AppDriver.tabView(main, ContactsFragment.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(contacts).contains("Bob"), 20000);

        contacts.findViewById(R.id.layout_add_friend).performClick();
        AddFriendActivity addScreen = Robolectric.buildActivity(AddFriendActivity.class, AppDriver.nextStarted(main, 5000)).setup().get();
        addScreen.findViewById(R.id.layout_search).performClick();
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class,
                AppDriver.nextStarted(addScreen, 5000)).setup().get();
        EditText input = search.findViewById(R.id.et_search_friend);
        input.setText("13900000");
        AppDriver.press(search, R.id.img_search_del);
        assertEquals("", input.getText().toString());
        input.setText(PHONE_C);
        RecyclerView results = search.findViewById(R.id.search_list);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(results).contains("Carol"), 20000);
        results.getChildAt(0).performClick();

        UserRequestActivity request = Robolectric.buildActivity(UserRequestActivity.class,
                AppDriver.nextStarted(search, 5000)).setup().get();
        assertFalse(AppDriver.visibleTexts(request).contains(request.getString(R.string.GroupOwnerForbidAddFriend)));
        View addButton = request.findViewById(R.id.btn_user_profile_add);
        addButton.performClick();
        AppDriver.idleUntil(() -> !addButton.isEnabled(), 20000);
        assertEquals(Collections.singletonList(uidA), ServerApp.server.pendingFriendRequests(uidC));
    }
}
