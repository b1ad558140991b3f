package org.sydetix.business.search;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;

/** The link search narrows by keyword: a keyword that matches shows the link, one that matches nothing shows no link. */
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
    }

    /** The title of the link row the screen shows, or null when none is shown. */
    private static String linkTitle(ChatRecordSearchActivity search) {
        AppDriver.draw(search);
        View row = AppDriver.shown(search.getWindow().getDecorView(), R.id.tv_chat_link_title);
        return row == null ? null : ((TextView) row).getText().toString();
    }
}
