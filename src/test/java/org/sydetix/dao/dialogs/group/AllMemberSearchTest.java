package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.AllMemberListActivity;

/** In a group of 24, the owner searches the all-members page: the clear button shows once she types and its tap brings back every member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AllMemberSearchTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class AllMemberSearchTest {
    static final String PHONE_A = "13800000881";
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            long uidA = server.registerUser(PHONE_A, "86", "Alice");
            Long[] members = new Long[23];
            for (int i = 0; i < members.length; i++) {
                members[i] = server.registerUser("138000009" + (10 + i), "86", i == 0 ? "Zoe" : "Member " + i);
            }
            groupId = createGroup(uidA, members);
        }
    }

    @Test
    public void clearButtonShowsOnTypingAndClears() throws Exception {
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);
        ChatDetailActivity detail = GroupChat.openDetail(chat, "Manage group");
        AppDriver.drain();
        AppDriver.click(detail.findViewById(R.id.layout_chatdetail_allmember));
        AllMemberListActivity all = AppDriver.next(detail, AllMemberListActivity.class);
        View list = all.findViewById(R.id.rv_allmember_list);
        AppDriver.draw(all);
        assertNull("clear shows before anything is typed", AppDriver.shown(all.getWindow().getDecorView(), R.id.iv_allmember_clear));

        EditText search = all.findViewById(R.id.et_allmember_search);
        search.setText("Zoe");
        AppDriver.idleUntil(() -> {
            AppDriver.draw(all);
            return AppDriver.find(list, "Member 1") == null;
        }, LaunchFlow.WAIT);
        AppDriver.press(all, R.id.iv_allmember_clear);
        assertEquals("", search.getText().toString());
        AppDriver.draw(all);
        AppDriver.idleUntil(() -> AppDriver.find(list, "Member 1") != null, LaunchFlow.WAIT);
    }
}
