/*
 * Checks two ways of finding records from Alice's chat with Bob, by link and by date.
 * RecordSearch.openWithLink yields the record search screen for the pair. The link search must
 * list a row titled "Trip plan" with the URL and Bob's name. After backing out, the date search
 * opens a calendar; the test waits for the current month's title, works out where today's cell
 * lies in that month's grid, touches it, and checks the chat that opens carries Bob's dialog id
 * and a message id and shows the expected text.
 */
package org.sydetix.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.dao.dialogs.SGChatActivity;

/** From a chat's "find chat records": the link search lists the link Bob sent, and the date search shows a calendar whose day with messages opens the chat there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinkAndDateSearchTest.App.class)
public class LinkAndDateSearchTest {
    static final String PHONE_A = "13800000191";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000192", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void linkSearchAndDateSearch() throws Exception {
        ChatRecordSearchActivity search = RecordSearch.openWithLink(PHONE_A, uidA, uidB);
        search.findViewById(R.id.search_link).performClick();
        AppDriver.idleUntil(() -> {
            AppDriver.draw(search);
            View row = AppDriver.shown(search.getWindow().getDecorView(), R.id.tv_chat_link_title);
            // The null check keeps the poll going until the title view exists after a draw.
            return row != null && "Trip plan".equals(((TextView) row).getText().toString());
        }, 10000);
        // The row is the parent of the content_text view, so its texts include the URL and the
        // sender.
        List<String> linkRow = AppDriver.visibleTexts((View) AppDriver.shown(search.getWindow().getDecorView(), R.id.content_text).getParent());
        assertTrue(linkRow.toString(), linkRow.contains("https://example.org/trip"));
        assertTrue(linkRow.contains("Bob"));

        // Back leaves the link results; idling lets that settle before the date search is tapped.
        search.onBackPressed();
        AppDriver.idle();
        search.findViewById(R.id.search_date).performClick();
        ChatDateRecordSearchActivity dates = Robolectric.buildActivity(ChatDateRecordSearchActivity.class,
                AppDriver.nextStarted(search, 5000)).setup().get();
        Calendar today = Calendar.getInstance();
        // The title is the year, 年, the month number, then 月; Calendar counts months from 0, so 0
        // becomes 1.
        String month = today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月";
        AppDriver.idleUntil(() -> {
            AppDriver.draw(dates);
            return AppDriver.visibleTexts(dates).contains(month);
        }, 10000);
        // No "no records" text, so the calendar found messages.
        assertFalse(AppDriver.visibleTexts(dates).contains(dates.getString(R.string.find_record_none2)));
        View monthView = monthShowing(dates.findViewById(R.id.month_pager), month);
        assertNotNull(monthView);
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid is taken to start on Sunday: DAY_OF_WEEK of the 1st minus 1 is the number of
        // blank cells before it. Example: the 1st on Wednesday (4) and today the 10th gives 3 + 9
        // = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + today.get(Calendar.DAY_OF_MONTH) - 1;
        // Centre of the column: cell 12 is column 5, so x is 5.5 sevenths of the width.
        float x = (cell % 7 + 0.5f) * monthView.getWidth() / 7;
        // Weeks needed, rounded up: a 31-day month with 3 blank cells gives (31 + 3 + 6) / 7 = 5
        // rows.
        int rows = (first.getActualMaximum(Calendar.DAY_OF_MONTH) + first.get(Calendar.DAY_OF_WEEK) - 1 + 6) / 7;
        // Centre of the row, taking the rows to share the height evenly: cell 12 is row 1, so y is
        // 1.5 fifths of the height.
        float y = (cell / 7 + 0.5f) * monthView.getHeight() / rows;
        AppDriver.touch(monthView, x, y);

        Intent open = AppDriver.nextStarted(dates, 5000);
        // The opened chat must be Bob's, at a nonzero message id.
        assertEquals(uidB, open.getLongExtra("dialogId", 0));
        assertNotEquals(0, open.getLongExtra(SGChatActivity.MESSAGE_ID, 0));
        SGChatActivity atDate = Robolectric.buildActivity(SGChatActivity.class, open).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(atDate).contains("See the plan"), 10000);
    }

    /** The month view under the title of this month in the calendar's month list. */
    private static View monthShowing(RecyclerView months, String title) {
        // Only months currently laid out as children are searched; null when none has this title.
        for (int i = 0; i < months.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) months.getChildAt(i);
            if (title.equals(((TextView) item.findViewById(R.id.date_text)).getText().toString())) {
                return item.findViewById(R.id.month_view);
            }
        }
        return null;
    }
}
