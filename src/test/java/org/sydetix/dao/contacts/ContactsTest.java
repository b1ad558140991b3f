package org.sydetix.dao.contacts;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.dao.contacts.view.AddFriendActivity;
import org.sydetix.dao.contacts.view.SearchFriendActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.sydetix.dao.user.UserRequestActivity;
import org.telegram.net.SocketManager;

/** A friend shows in the contacts tab after login; a user found by phone number gets A's friend request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTest.App.class)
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
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(PHONE_A, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, PHONE_A, "86", ServerApp.server.lastSmsCode(PHONE_A)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();

        ((TabLayout) main.findViewById(R.id.layout_tab)).getTabAt(1).select();
        View contacts = contactsTab(main);
        AppDriver.idleUntil(() -> texts(contacts).contains("Bob"), 20000);

        contacts.findViewById(R.id.layout_add_friend).performClick();
        AddFriendActivity addScreen = Robolectric.buildActivity(AddFriendActivity.class, AppDriver.nextStarted(main, 5000)).setup().get();
        addScreen.findViewById(R.id.layout_search).performClick();
        SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class,
                AppDriver.nextStarted(addScreen, 5000)).setup().get();
        ((EditText) search.findViewById(R.id.et_search_friend)).setText(PHONE_C);
        RecyclerView results = search.findViewById(R.id.search_list);
        AppDriver.idleUntil(() -> texts(results).contains("Carol"), 20000);
        results.getChildAt(0).performClick();

        UserRequestActivity request = Robolectric.buildActivity(UserRequestActivity.class,
                AppDriver.nextStarted(search, 5000)).setup().get();
        View addButton = request.findViewById(R.id.btn_user_profile_add);
        addButton.performClick();
        AppDriver.idleUntil(() -> !addButton.isEnabled(), 20000);
        assertEquals(Collections.singletonList(uidA), ServerApp.server.pendingFriendRequests(uidC));
    }

    private static View contactsTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ContactsFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no contacts tab");
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
