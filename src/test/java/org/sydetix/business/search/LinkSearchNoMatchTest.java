package org.sydetix.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.business.account.DbOperationCenter;

/** The link search narrows by keyword: a keyword that matches shows the link, one that matches nothing shows no link, and a link deleted under a keyword stays gone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinkSearchNoMatchTest.App.class)
public class LinkSearchNoMatchTest {
    static final String PHONE_A = "13800000901";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000902", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void keywordWithoutMatchShowsNoLink() throws Exception {
        ChatRecordSearchActivity search = RecordSearch.openWithLink(PHONE_A, uidA, uidB);
        search.findViewById(R.id.search_link).performClick();
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("Trip");
        AppDriver.idleUntil(() -> "Trip plan".equals(linkTitle(search)), 10000);

        input.setText("Holiday");
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && linkTitle(search) != null) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        assertNull("an old hit stayed on screen", linkTitle(search));

        // the link deleted while a keyword narrows the list does not come back under the next keyword
        input.setText("");
        AppDriver.idleUntil(() -> "Trip plan".equals(linkTitle(search)), 10000);
        input.setText("Trip");
        end = System.currentTimeMillis() + 1500; // the list already shows the link: give the keyword's search its time
        while (System.currentTimeMillis() < end) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        assertEquals("Trip plan", linkTitle(search));
        View row = AppDriver.shown(search.getWindow().getDecorView(), R.id.tv_chat_link_title);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        AppDriver.idle();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        AppDriver.draw(options.getRootView(), 864, 1920);
        int delete = 0;
        while (!search.getString(R.string.Delete).equals(options.getAdapter().getItem(delete))) {
            delete++;
        }
        assertTrue("Delete is not on screen", AppDriver.onScreen(options.getChildAt(delete)));
        options.performItemClick(options.getChildAt(delete), delete, delete);
        AppDriver.idleUntil(() -> DbOperationCenter.getInstance().getLinkMessages(uidB).isEmpty(), 10000);
        input.setText("plan");
        end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            AppDriver.idle();
            Thread.sleep(50);
        }
        assertNull("the deleted link came back", linkTitle(search));
    }

    /** The title of the link row the screen shows, or null when none is shown. */
    private static String linkTitle(ChatRecordSearchActivity search) {
        AppDriver.draw(search);
        View row = AppDriver.shown(search.getWindow().getDecorView(), R.id.tv_chat_link_title);
        return row == null ? null : ((TextView) row).getText().toString();
    }
}
