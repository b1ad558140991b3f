package org.sydetix.dao.contacts.requests;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.sydetix.AppDriver;
import org.sydetix.R;
import org.sydetix.ServerApp;
import org.sydetix.base.MainActivity;
import org.sydetix.dao.common.AppIntent;
import org.sydetix.dao.setting.GeneralActivity;
import org.sydetix.dao.user.UserInfoActivity;
import org.telegram.messenger.LocaleController;

/** Alice blocks her friend Bob from his profile: the server stores the block and her blacklist shows Bob. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BlockFriendTest.App.class)
public class BlockFriendTest {
    static final String PHONE_A = "13800000061";
    static long uidA;
    static long uidB;

    public static class App extends ServerApp {
        @Override
        protected void beforeStart() {
            uidA = server.registerUser(PHONE_A, "86", "Alice");
            uidB = server.registerUser("13800000062", "86", "Bob");
            server.makeFriends(uidA, uidB);
        }
    }

    @Test
    public void friendBlocked() throws Exception {
        MainActivity main = AppDriver.signInBySms(PHONE_A);

        Intent profileIntent = new AppIntent("org.sydetix.dao.user.UserInfoActivity");
        profileIntent.putExtra("userId", uidB);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, profileIntent).setup().get();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(profile).contains("Bob"), 20000);
        profile.findViewById(R.id.tic_userinfo_more).performClick();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        int block = menu.getAdapter().getCount() - 1;
        while (!LocaleController.getString(R.string.BlockUser).equals(menu.getAdapter().getItem(block))) {
            block--;
        }
        menu.performItemClick(menu.getChildAt(block), block, block);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        AppDriver.idleUntil(() -> profile.findViewById(R.id.tv_userinfo_blockuser_tip).isShown(), 20000);
        assertEquals(Collections.singletonList(uidB), ServerApp.server.blocked(uidA));

        Intent privacy = new AppIntent("org.sydetix.dao.setting.GeneralActivity");
        privacy.putExtra("GeneralActivity", 3);
        GeneralActivity settings = Robolectric.buildActivity(GeneralActivity.class, privacy).setup().get();
        settings.findViewById(R.id.tv_privacy_blacklist).performClick();
        AppDriver.idleUntil(() -> AppDriver.visibleTexts(settings).contains("Bob"), 20000);
    }
}
