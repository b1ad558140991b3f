package org.sydetix.dao.contacts.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.base.core.BaseActivity;
import org.sydetix.base.fragment.ContactsFragment;
import org.sydetix.dao.login.model.LoginManager;
import org.telegram.net.SocketManager;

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
        Shadows.shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.idleUntil(() -> SocketManager.getInstance().isConnected(), 20000);
        LoginManager.sendLoginCode(PHONE_A, "86").blockingFirst();
        BaseActivity login = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LoginManager.loginBySmsCode(login, PHONE_A, "86", ServerApp.server.lastSmsCode(PHONE_A)).subscribe();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppDriver.nextStarted(login, 20000)).setup().get();
        ((TabLayout) main.findViewById(R.id.layout_tab)).getTabAt(1).select();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("Bob"), 20000);

        ListView list = ((StickyListHeadersListView) contactsTab(main).findViewById(R.id.lv_contacts)).getWrappedList();
        View bobRow = rowOf(list, "Bob");
        int position = list.getPositionForView(bobRow);
        list.getOnItemLongClickListener().onItemLongClick(list, bobRow, position, list.getItemIdAtPosition(position));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        AppDriver.idleUntil(() -> !ServerApp.server.friends(uidA).contains(uidB), 20000);
        assertEquals(Collections.singletonList(uidE), ServerApp.server.friends(uidA));
        AppDriver.idleUntil(() -> !texts(list).contains("Bob"), 20000);
        assertTrue(texts(list).contains("Eve"));
    }

    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(name)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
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
