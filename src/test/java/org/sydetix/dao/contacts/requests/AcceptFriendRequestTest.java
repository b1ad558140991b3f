package org.sydetix.dao.contacts.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import org.sydetix.dao.contacts.view.NewFriendActivity;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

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
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(PHONE_A, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, PHONE_A, "86", ServerApp.server.lastSmsCode(PHONE_A)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();
        ((TabLayout) main.findViewById(R.id.layout_tab)).getTabAt(1).select();
        View contacts = contactsTab(main);

        ServerApp.server.sendFriendRequest(uidD, uidA);
        TextView dot = contacts.findViewById(R.id.tv_new_friend_dot);
        AppDriver.idleUntil(() -> dot.isShown() && "1".equals(dot.getText().toString()), 20000);

        contacts.findViewById(R.id.layout_new_friends).performClick();
        NewFriendActivity newFriends = Robolectric.buildActivity(NewFriendActivity.class,
                AppDriver.nextStarted(main, 5000)).setup().get();
        RecyclerView list = newFriends.findViewById(R.id.list);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(newFriends).contains("Dave"), 20000);
        list.getChildAt(1).findViewById(R.id.btn_add).performClick();

        AppDriver.idleUntil(() -> ServerApp.server.friends(uidA).contains(uidD), 20000);
        AppDriver.nextStarted(newFriends, 20000);
        assertEquals(Collections.singletonList(uidA), ServerApp.server.friends(uidD));
        AppDriver.idleUntil(() -> texts(contacts.findViewById(R.id.lv_contacts)).contains("Dave"), 20000);
        assertTrue(ServerApp.server.pendingFriendRequests(uidA).isEmpty());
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
