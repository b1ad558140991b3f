package org.sydetix.dao.dialogs.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.Screens;
import org.sydetix.ServerApp;
import org.sydetix.base.LaunchFlow;
import org.sydetix.base.core.SGApplication;
import org.sydetix.business.account.DialogManager;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.dialogs.ChatDetailActivity;
import org.sydetix.dao.dialogs.SGChatActivity;
import org.sydetix.dao.dialogs.view.GroupAdminActivity;
import org.sydetix.dao.dialogs.view.GroupManageActivity;
import org.sydetix.dao.dialogs.view.GroupUpNumActivity;
import org.sydetix.foundation.db.greendao.bean.LDialog;
import org.sydetix.foundation.utils.SharedPrefs;
import org.telegram.ui.Cells.TextCheckCell;

/**
 * The owner opens the group's details on a phone: the member grid shows the three members and the + and − tiles, the
 * management screen shows the owner's rows and settings, the member-limit upgrade its conditions, taking an admin's rights
 * away keeps the group, and "Delete and leave", scrolled to, takes her out of the group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GroupManageTest.App.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupManageTest {
    static final String PHONE_A = "13800000871";
    static long uidA;
    static long uidB;
    static long groupId;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000872", "86", "Bob");
            long uidC = server.registerUser("13800000873", "86", "Carol");
            server.makeFriends(uidA, uidB);
            server.makeFriends(uidA, uidC);
            groupId = createGroup(uidA, uidB, uidC);
            server.offerGroupUpgrade(uidA);
        }
    }

    @Test
    public void ownerSeesOwnerRows() throws Exception {
        ServerApp.server.makeGroupAdmin(groupId, uidA, uidB);
        // the admins page brought back from its intent before the group's detail is loaded (the process was killed) drops its loading dialog
        AppDriver.show(new AppIntent("org.sydetix.dao.dialogs.view.GroupAdminActivity").putExtra("dialogId", groupId), GroupAdminActivity.class);
        AppDriver.idleUntil(() -> Screens.dialogTexts().isEmpty(), LaunchFlow.WAIT);
        SGChatActivity chat = GroupChat.signInAndOpen(PHONE_A, groupId);
        AppDriver.idleUntil(() -> SharedPrefs.getBoolean(SGApplication.appContext, "KEY_VERIFY_UPDATE", false), LaunchFlow.WAIT);

        ChatDetailActivity detail = GroupChat.openDetail(chat, "Manage group");
        AppDriver.idleUntil(() -> ((RecyclerView) detail.findViewById(R.id.tv_chatdetail_avatar)).getAdapter().getItemCount() == 5, LaunchFlow.WAIT);
        AppDriver.draw(detail);
        View decor = detail.getWindow().getDecorView();
        RecyclerView grid = (RecyclerView) AppDriver.shown(decor, R.id.tv_chatdetail_avatar);
        assertNotNull("the member grid has no height", grid);
        assertEquals(5, grid.getChildCount()); // three members, +, −
        for (int i = 0; i < 5; i++) {
            assertTrue("grid cell " + i + " has no height", grid.getChildAt(i).getHeight() > 0);
        }
        List<String> gridTexts = AppDriver.visibleTexts(grid);
        assertTrue(gridTexts.toString(), gridTexts.contains("Bob") && gridTexts.contains("Carol"));
        assertEquals((byte) 2, tapTile(detail, grid.getChildAt(3)).getByteExtra("CONTACT_SELECT.KEY_ACTION", (byte) 0));
        assertEquals((byte) 10, tapTile(detail, grid.getChildAt(4)).getByteExtra("CONTACT_SELECT.KEY_ACTION", (byte) 0));

        ShadowActivity.IntentForResult request = GroupChat.tapForResult(detail, R.id.tic_chatdetail_groupmanage);
        assertEquals(GroupManageActivity.class.getName(), request.intent.getComponent().getClassName());
        GroupManageActivity manage = Robolectric.buildActivity(GroupManageActivity.class, request.intent).setup().get();
        AppDriver.idle();

        List<String> texts = AppDriver.visibleTexts(manage);
        assertTrue(texts.toString(), texts.contains("Group administrators"));
        assertTrue(texts.toString(), texts.contains("Transfer ownership"));
        assertTrue(texts.toString(), texts.contains("Copy to new group"));
        // owner only: the switch shows the group's setting (members may not add each other: the server's flag is off)
        assertTrue(((TextCheckCell) manage.findViewById(R.id.tcc_groupmanage_forbid_addfriend)).isChecked());
        // the member-limit upgrade shows its conditions on a phone's screen
        AppDriver.press(manage, R.id.layout_group_up);
        GroupUpNumActivity upgrade = AppDriver.next(manage, GroupUpNumActivity.class);
        AppDriver.idleUntil(() -> ((TextView) upgrade.findViewById(R.id.tv_verify_num)).length() > 0, LaunchFlow.WAIT);
        AppDriver.draw(upgrade);
        for (int row : new int[] {R.id.progressbar_create_day, R.id.progressbar_member_num, R.id.tv_member_num, R.id.progressbar_verify_num, R.id.tv_verify_num}) {
            AppDriver.reach(upgrade.getWindow().getDecorView(), row);
        }

        // taking Bob's admin rights away leaves the group's dialog in her chat list, not dropped and read back later
        LDialog dialog = DialogManager.getInstance().getCachedDialog(groupId);
        AppDriver.press(manage, R.id.layout_groupmanage_admin);
        GroupAdminActivity admins = AppDriver.next(manage, GroupAdminActivity.class);
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(admins).contains("Bob"), LaunchFlow.WAIT);
        Shadows.shadowOf(admins).clickMenuItem(R.id.toolbar_right_icon);
        AppDriver.press(admins, R.id.tv_groupadmin_list_item_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(() -> !AppDriver.visibleTexts(admins).contains("Bob"), LaunchFlow.WAIT);
        assertSame(dialog, DialogManager.getInstance().getCachedDialog(groupId));

        // "Delete and leave" lies below a phone's screen: the page scrolls to it
        View leave = detail.findViewById(R.id.tv_chatdetail_deleteexit);
        Rect onScreen = new Rect();
        assertFalse("fits without scrolling", leave.getGlobalVisibleRect(onScreen) && onScreen.height() == leave.getHeight());
        ScrollView page = (ScrollView) detail.findViewById(R.id.tv_chatdetail_avatar).getParent().getParent();
        page.requestChildRectangleOnScreen(leave, new Rect(0, 0, leave.getWidth(), leave.getHeight()), true);
        AppDriver.draw(detail);
        assertTrue("not scrolled into view", leave.getGlobalVisibleRect(onScreen) && onScreen.height() == leave.getHeight());
        AppDriver.click(leave);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(() -> !ServerApp.server.groupMembers(groupId).contains(uidA), LaunchFlow.WAIT);
    }

    /** Taps a + or − tile of the grid: the member picker it opens. */
    private static Intent tapTile(ChatDetailActivity detail, View tile) throws Exception {
        AppDriver.drain();
        AppDriver.click(tile);
        Intent picker = AppDriver.nextStarted(detail, LaunchFlow.WAIT);
        assertEquals("org.sydetix.dao.common.selectcontact.SelectContactActivity", picker.getComponent().getClassName());
        return picker;
    }
}
